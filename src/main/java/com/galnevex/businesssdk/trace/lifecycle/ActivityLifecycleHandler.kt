/*
 * Tracks whether the app is in the foreground or the background by keeping an ordered,
 * de-duplicated queue of started activities. Activities whose simple class name matches the ignore
 * rule are left out of the queue. The first resume after a background state flips the shared flag
 * and stamps the start time with TimeProvider. When the last queued activity stops outside a
 * configuration change, the flag flips back and the whole seconds in the foreground are worked
 * out. If that duration is in range, a Background event carrying the session ID is uploaded
 * through TraceApi.
 */
package com.galnevex.businesssdk.trace.lifecycle

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.os.Bundle

import com.galnevex.businesssdk.trace.TraceApi
import com.galnevex.businesssdk.trace.model.TraceEvent
import com.galnevex.businesssdk.trace.time.TimeProvider
import com.galnevex.businesssdk.utils.Logger

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Activity生命周期处理器
 *
 * 用于跟踪应用的前后台状态和Activity栈管理
 */
class ActivityLifecycleHandler : Application.ActivityLifecycleCallbacks,
    ComponentCallbacks {

    // 使用线程安全的集合管理Activity栈
    private val activityStack = ConcurrentLinkedQueue<Activity>()

    // 使用原子操作管理前后台状态
    private val isInBackground = AtomicBoolean(true)

    /**
     * Millisecond timestamp from TimeProvider of the last background-to-foreground flip; 0 means
     * no flip has happened yet.
     */
    private val foregroundTime = AtomicLong(0)

    // 获取当前Activity
    val currentActivity: Activity?
        get() = activityStack.lastOrNull()

    // 检查是否已隐私合规
    private fun isPrivacyCompliant(): Boolean {
        // A null configuration makes the let yield null, and null != false is true, so compliance
        // is treated as granted unless the flag is explicitly false.
        return TraceApi.configuration?.let { it.enablePrivacyCompliance } != false
    }

    /**
     * Creation already queues the activity, so currentActivity can point to it before it is
     * started.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: android.os.Bundle?) {
        Logger.d("ActivityLifecycleHandler", "Activity创建: ${activity.javaClass.simpleName}")
        if (!isServiceActivity(activity)) {
            addToStack(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        Logger.d("ActivityLifecycleHandler", "Activity启动: ${activity.javaClass.simpleName}")
        if (!isServiceActivity(activity)) {
            addToStack(activity)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        Logger.d(
            "ActivityLifecycleHandler",
            "Activity恢复: ${activity.javaClass.simpleName}, 是否在后台: ${isInBackground.get()}"
        )
        if (!isServiceActivity(activity)) {
            addToStack(activity)
            // The flag starts as true, so the first resume counts as coming to the foreground;
            // later resumes while already in the foreground fail the compare-and-set and do not
            // reset the timer.
            if (isInBackground.compareAndSet(true, false)) {
                val now = TimeProvider.currentTimeMillis()
                foregroundTime.set(now)
                Logger.d("ActivityLifecycleHandler", "应用来到前台: $now")
                onAppForeground()
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        Logger.d("ActivityLifecycleHandler", "Activity暂停: ${activity.javaClass.simpleName}")
    }

    override fun onActivityStopped(activity: Activity) {
        Logger.d("ActivityLifecycleHandler", "Activity停止: ${activity.javaClass.simpleName}")
        if (!isServiceActivity(activity)) {
            // The activity is removed on stop, so the queue holds only activities between start
            // and stop; during a rotation the old instance stops with isChangingConfigurations
            // true, and no background transition is reported.
            removeFromStack(activity)
            // 检查是否所有Activity都已停止
            if (activityStack.isEmpty() && !activity.isChangingConfigurations &&
                isInBackground.compareAndSet(false, true)) {
                // Example: resumed at 1,000,000 ms and stopped at 1,125,500 ms gives 125,500 /
                // 1000 = 125 seconds.
                val foregroundDuration = calculateForegroundDuration(TimeProvider.currentTimeMillis())
                Logger.d("ActivityLifecycleHandler", "应用退到后台, 前台时长: ${foregroundDuration}秒")
                // Durations of 0 (under a second or no recorded start) or 3600 and above only log
                // a warning and send no event.
                if (isValidDuration(foregroundDuration)) {
                    onAppBackground(foregroundDuration)
                } else {
                    Logger.w("ActivityLifecycleHandler", "前台时长异常: ${foregroundDuration}秒")
                }
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: android.os.Bundle) {
        Logger.d("ActivityLifecycleHandler", "Activity保存状态: ${activity.javaClass.simpleName}")
    }

    override fun onActivityDestroyed(activity: Activity) {
        Logger.d("ActivityLifecycleHandler", "Activity销毁: ${activity.javaClass.simpleName}")
        if (!isServiceActivity(activity)) {
            // Removing again on destroy covers activities that were created but never stopped
            // after starting.
            removeFromStack(activity)
        }
    }

    /**
     * 添加Activity到栈
     */
    private fun addToStack(activity: Activity) {
        // Removing before offering keeps one entry per activity and moves it to the tail, so
        // lastOrNull returns the most recently created, started or resumed one.
        activityStack.remove(activity)
        activityStack.offer(activity)
    }

    /**
     * 从栈中移除Activity
     */
    private fun removeFromStack(activity: Activity) {
        activityStack.remove(activity)
    }

    /**
     * 检查是否是需要忽略的Activity
     */
    private fun isServiceActivity(activity: Activity): Boolean {
        // The match is a case-insensitive substring test on the simple name, so any class
        // containing "Service" is skipped, which also covers "PlayService".
        val className = activity.javaClass.simpleName
        return className.contains("PlayService", ignoreCase = true) ||
                className.contains("AVActivity", ignoreCase = true) ||
                className.contains("Service", ignoreCase = true)
    }

    /**
     * 计算前台时长
     */
    private fun calculateForegroundDuration(now: Long): Int {
        val foreground = foregroundTime.get()
        // Integer division truncates, so 1,999 ms becomes 1 second.
        return if (foreground > 0) {
            ((now - foreground) / 1000).toInt()
        } else {
            0
        }
    }

    /**
     * 处理应用回到前台
     */
    private fun onAppForeground() {

    }

    /**
     * 处理应用退到后台
     */
    private fun onAppBackground(duration: Int) {
        try {
            if (isPrivacyCompliant()) {
                val endEvent = TraceEvent.Background(
                    sessionId = TraceApi.getSessionId(),
                    duration = duration
                )
                // If no uploader is available the event is dropped; any exception is caught so the
                // lifecycle callback never throws.
                TraceApi.getUploader()?.uploadEvent(endEvent)
            }
        } catch (e: Exception) {
            Logger.e("ActivityLifecycleHandler", "发送后台事件失败", e)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        Logger.d("ActivityLifecycleHandler", "系统配置变化")
    }

    override fun onLowMemory() {
        Logger.w("ActivityLifecycleHandler", "系统内存不足")
    }

    /**
     * 检查时长是否合理
     */
    private fun isValidDuration(duration: Int): Boolean {
        // Accepts 1 to 3599 seconds inclusive.
        return duration in 1 until 3600 // 小于1小时
    }

    private companion object
}
