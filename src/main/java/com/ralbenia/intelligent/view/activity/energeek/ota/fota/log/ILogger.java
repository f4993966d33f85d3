/*
 * Sink receiving each message Logger lets through, with optional throwable.
 */
package com.ralbenia.intelligent.view.activity.energeek.ota.fota.log;

public interface ILogger {
    void log(int priority, String tag, String message, Throwable throwable);
}
