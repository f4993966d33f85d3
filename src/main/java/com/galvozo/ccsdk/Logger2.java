/*
 * Static logging front end: a record reaches the sink only when a sink is set and its level is at
 * least minLevel, which is INFO by default.
 */
package com.galvozo.ccsdk;

import android.util.Log;

public abstract class Logger2 {
    public static LogSink sink;
    public static int minLevel = Log.INFO;

    public static void warn(String tag, String msg) { log(Log.WARN, tag, msg, null);

    }

    public static void log(int level, String tag, String msg, Exception tr) {
        // The field is read once, so a concurrent reassignment cannot null it between the check
        // and the call.
        LogSink sink = Logger2.sink;
        if (sink != null && level >= minLevel) {
            sink.onLog(level, tag, msg, tr);
        }
    }

}
