/*
 * Posts events into a ThingLiveBus channel private to one TUNIContext. Each sendEvent overload
 * wraps or takes a TUNIEvent and reports it through TUNIReportUtils on the caller's thread. It
 * then sends the event on the main thread. From any other thread the send is posted through a
 * shared main-looper Handler, so delivery happens after the call returns.
 */
package com.calverex.android.universal.base;

import android.os.Handler;
import android.os.Looper;

import com.calverex.android.eventbus.ThingLiveBus;

public class TUNIEventBus {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());


    public static <T> void sendEvent(TUNIContext tuniContext, String eventName, String taskId, T data) {

        // A missing context or a null payload drops the event without reporting or sending it.
        if (tuniContext == null || data == null) {
            return;
        }
        String channelName = channelName(tuniContext);
        TUNIEvent<T> event = new TUNIEvent<T>();
        event.data = data;
        event.eventName = eventName;
        event.taskId = taskId;
        TUNIReportUtils.reportTTTEventPush(tuniContext,channelName,event);
        if (isMainThread()) {
            ThingLiveBus.with(channelName).send(event);
        } else {
            // Runs the send on the main looper; the lambda captures the channelName and event
            // computed above.
            mainHandler.post(() -> {
                ThingLiveBus.with(channelName).send(event);
            });

        }

    }

    /**
     * Same as the taskId overload, but the event's taskId stays unset.
     */
    public static <T> void sendEvent(TUNIContext tuniContext, String eventName, T data) {
        if (tuniContext == null || data == null) {
            return;
        }
        String channelName = channelName(tuniContext);
        TUNIEvent<T> event = new TUNIEvent<T>();
        event.data = data;
        event.eventName = eventName;
        TUNIReportUtils.reportTTTEventPush(tuniContext,channelName,event);
        if (isMainThread()) {
            ThingLiveBus.with(channelName).send(event);
        } else {
            mainHandler.post(() -> {
                ThingLiveBus.with(channelName).send(event);
            });

        }

    }

    public static <T> void sendEvent(TUNIContext tuniContext, TUNIEvent<T> event) {
        if (tuniContext == null || event == null) {
            return;
        }
        String channelName = channelName(tuniContext);
        TUNIReportUtils.reportTTTEventPush(tuniContext,channelName,event);
        if (isMainThread()) {
            ThingLiveBus.with(channelName).send(event);
        } else {
            mainHandler.post(() -> {
                ThingLiveBus.with(channelName).send(event);
            });

        }

    }

    /**
     * The channel key is the decimal text of the context's hashCode, so senders and receivers must
     * derive it from the same TUNIContext instance.
     */
    public static String channelName(TUNIContext tuniContext) {
        return String.valueOf(tuniContext.hashCode());
    }

    private static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
