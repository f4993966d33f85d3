/*
 * Routes log text to a pluggable ILogger; when no logger is set, info and infoError do nothing.
 * logEnabled is a separate switch that callers read before writing through LogUtils.
 */
package com.ralbenia.intelligent.otatwo.besota.sdk.core;

/**
 * Ota 日志
 */
public class OtaLog {

    public static boolean logEnabled = true;

    public static boolean traceEnabled = true;

    public static ILogger logger;

    public interface ILogger {
        void logI(String tag);

        void logE(String tag);

    }

    public static void info(String tag) {
        if (logger != null) {
            logger.logI(tag);
        }
    }

    public static void infoError(String tag) {
        if (logger != null) {
            logger.logE(tag);
        }
    }
}
