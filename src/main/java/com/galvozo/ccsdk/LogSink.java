/*
 * Destination to which Logger2 hands each record that passes its level filter.
 */
package com.galvozo.ccsdk;

public interface LogSink {
    void onLog(int level, String tag, String msg, Throwable tr);
}
