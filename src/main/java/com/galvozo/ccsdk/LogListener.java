/*
 * Callback that receives a log priority, tag, message and optional throwable.
 */
package com.galvozo.ccsdk;

public interface LogListener {
    void onLog(int priority, String tag, String message, Throwable throwable);
}
