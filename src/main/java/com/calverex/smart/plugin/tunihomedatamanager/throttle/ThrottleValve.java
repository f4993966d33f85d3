/*
 * Limits how often a callback runs: a submit outside the time window runs it at once, while
 * submits inside the window are folded into one delayed run at the window's end. The last
 * execution time, kept in an AtomicLong, drives both cases, and every execution clears the pending
 * flag and removes any queued runnable. destroy stops all later submits and delayed runs; reset
 * clears timing so the next submit runs at once.
 */
package com.calverex.smart.plugin.tunihomedatamanager.throttle;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicLong;

public class ThrottleValve {

    // ========== 核心组件 ==========
    private final Handler mHandler;

    // ========== 节流控制变量 ==========
    private final AtomicLong mLastExecuteTime = new AtomicLong(0);

    /**
     * Set by submits inside the window and cleared by every execution; a delayed run does nothing
     * without it.
     */
    private volatile boolean mHasPendingCall = false;

    // ========== 配置参数 ==========
    private volatile long mThrottleDuration; // 节流时间窗口(毫秒)

    // ========== 回调接口 ==========
    private final ThrottleCallback mCallback;

    // ========== 状态标识 ==========
    private volatile boolean mIsDestroyed = false;

    private static final String TAG = "ThrottleValve";

    // ========== 回调接口定义 ==========
    /**
     * 节流回调接口
     */
    public interface ThrottleCallback {
        /**
         * 节流后的回调方法
         * 在节流时间窗口结束后执行
         */
        void onThrottle();
    }

    // ========== 内部Runnable ==========
    private final Runnable mPendingRunnable = this::executePending;

    // ========== 构造函数 ==========
    /**
     * 构造函数
     *
     * @param throttleDuration 节流时间(毫秒)
     * @param callback 节流回调接口
     */
    public ThrottleValve(long throttleDuration, @NonNull ThrottleCallback callback) {
        // Delayed runs created through this constructor execute on the main thread.
        this(throttleDuration, callback, Looper.getMainLooper());
    }

    /**
     * 构造函数
     *
     * @param throttleDuration 节流时间窗口(毫秒)，必须大于0
     * @param callback 节流回调接口
     * @param looper 用于创建Handler的Looper
     */
    public ThrottleValve(long throttleDuration, @NonNull ThrottleCallback callback, @NonNull Looper looper) {
        if (throttleDuration <= 0) {
            throw new IllegalArgumentException("throttleDuration must be greater than 0");
        }
        if (callback == null) {
            throw new IllegalArgumentException("callback cannot be null");
        }
        this.mThrottleDuration = throttleDuration;
        this.mCallback = callback;
        this.mHandler = new Handler(looper);
    }

    // ========== 公共API方法 ==========
    /**
     * 提交一次节流调用请求
     * 在节流时间窗口内多次调用，只有最后一次会被执行
     */
    public void submit() {
        // 检查是否已销毁
        if (mIsDestroyed) {
            return;
        }

        final long currentTime = System.currentTimeMillis();
        final long lastExecuteTime = mLastExecuteTime.get();
        // The time starts at 0, so the first submit sees a huge difference and runs at once.
        final long timeDiff = currentTime - lastExecuteTime;

        // 情况1：距离上次执行已超过节流时间，立即执行
        if (timeDiff >= mThrottleDuration) {
            // This path runs the callback on the thread calling submit, not on the handler's
            // looper.
            executeImmediate(currentTime);
            return;
        }

        // 情况2：在节流时间内，标记有待执行的调用，延迟执行
        mHasPendingCall = true;
        // Example: with a 500 ms window, a last run at 1000 and a submit at 1200, the difference
        // is 200 and the delay is 300, so the callback runs near 1500. Each such submit posts
        // another runnable; the first one to fire runs the callback and removes the rest.
        final long delay = mThrottleDuration - timeDiff;
        mHandler.postDelayed(mPendingRunnable, delay);
    }

    /**
     * 立即执行回调，不受节流限制
     * 但仍会更新最后执行时间
     */
    public void executeImmediate() {
        // 检查是否已销毁
        if (mIsDestroyed) {
            return;
        }

        final long currentTime = System.currentTimeMillis();
        executeImmediate(currentTime);
    }

    /**
     * 销毁节流阀，清理所有回调
     * 销毁后不能再使用
     */
    public void destroy() {
        mIsDestroyed = true;
        // Clears queued runs; executePending also checks the flag in case one has already been
        // dispatched.
        mHandler.removeCallbacks(mPendingRunnable);
    }

    // ========== Getter方法 ==========
    /**
     * 获取上次执行时间
     *
     * @return 上次执行的时间戳(毫秒)
     */
    public long getLastExecuteTime() {
        return mLastExecuteTime.get();
    }

    /**
     * 获取节流时间
     *
     * @return 节流时间(毫秒)
     */
    public long getThrottleDuration() {
        return mThrottleDuration;
    }

    /**
     * 是否有待执行的调用
     *
     * @return true表示有待执行的调用
     */
    public boolean hasPendingCall() {
        return mHasPendingCall;
    }

    /**
     * 是否已销毁
     *
     * @return true表示已销毁
     */
    public boolean isDestroyed() {
        return mIsDestroyed;
    }

    // ========== 工具方法 ==========
    /**
     * 立即执行回调的内部方法
     *
     * @param timestamp 执行时间戳
     */
    private void executeImmediate(long timestamp) {
        // 更新最后执行时间
        mLastExecuteTime.set(timestamp);

        // 重置待执行标记
        mHasPendingCall = false;

        // 移除所有待执行的回调
        mHandler.removeCallbacks(mPendingRunnable);

        // 执行回调
        try {
            // The time was stored before this call, so a callback that throws still opens a new
            // window; the exception is logged and swallowed.
            mCallback.onThrottle();
        } catch (Exception e) {
            // 捕获异常避免影响后续执行
            Log.e(TAG, "Error executing throttle callback", e);
        }
    }

    /**
     * 执行待处理的回调
     * 只有在有待执行调用时才执行
     */
    private void executePending() {
        if (mIsDestroyed) {
            return;
        }

        // Without a pending call, the last time is reset to 0, so the next submit runs at once.
        if (mHasPendingCall) {
            // 执行回调并更新时间
            long currentTime = System.currentTimeMillis();
            executeImmediate(currentTime);
        } else {
            // 没有待执行调用，重置最后执行时间
            mLastExecuteTime.set(0);
        }
    }

    // ========== 重置与配置 ==========
    /**
     * 重置节流阀状态
     * 清除所有待执行的回调和状态
     */
    public void reset() {
        mHasPendingCall = false;
        mLastExecuteTime.set(0);
        mHandler.removeCallbacks(mPendingRunnable);
    }

    /**
     * 设置新的节流时间
     *
     * @param newThrottleDuration 新的节流时间(毫秒)，必须大于0
     */
    public void setThrottleDuration(long newThrottleDuration) {
        if (newThrottleDuration <= 0) {
            throw new IllegalArgumentException("throttleDuration must be greater than 0");
        }
        // Only later submits use the new window; delays already posted keep their old length.
        this.mThrottleDuration = newThrottleDuration;
    }
}
