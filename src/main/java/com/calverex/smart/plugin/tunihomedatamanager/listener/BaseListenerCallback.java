package com.calverex.smart.plugin.tunihomedatamanager.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.android.common.utils.L;

/**
 * 监听器基类，统一管理日志输出与业务回调入口。
 * <p>
 * 子类实现 {@link #onDataChanged()} 即可在任意业务变更时获取统一回调，
 * 并可通过覆写 {@link #getLogTag()} / {@link #isLoggingEnabled()} 自定义日志行为。
 */
public abstract class BaseListenerCallback {

    /**
     * 默认日志 TAG。
     */
    private static final String DEFAULT_TAG = "BaseListenerCallback";

    /**
     * 获取默认日志 TAG，子类可覆写以使用自定义 TAG。
     *
     * @return 日志 TAG，不能为 null。
     */
    @NonNull
    public String getLogTag() {
        return DEFAULT_TAG;
    }

    /**
     * 判断当前监听器是否需要输出日志，默认开启。
     *
     * @return true 表示打印日志，false 表示关闭。
     */
    public boolean isLoggingEnabled() {
        return true;
    }

    /**
     * 打印日志的统一入口，根据 {@link #isLoggingEnabled()} 决定是否输出。
     *
     * @param message 日志内容。
     */
    public final void logIfEnabled(@NonNull String message) {
        // isLoggingEnabled is checked on every call, so a subclass can turn logging on or off at
        // runtime.
        if (isLoggingEnabled()) {
            L.i(getLogTag(), message);
        }
    }

    /**
     * 所有数据变更通知都会经由该方法统一回调，子类必须实现。
     */
    public abstract void onDataChanged();

    /**
     * 统一处理各监听回调的日志输出与业务通知。
     *
     * @param event   事件名称。
     * @param payload 事件携带的额外信息，可为空。
     */
    public final void onEventChanged(@NonNull String event, @Nullable String payload) {
        // A null payload logs only the event name, with no trailing space. The log line is written
        // before onDataChanged, so it appears even if the subclass throws.
        logIfEnabled(event + (payload != null ? " " + payload : ""));
        onDataChanged();
    }
}
