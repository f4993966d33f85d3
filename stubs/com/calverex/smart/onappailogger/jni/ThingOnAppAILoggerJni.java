// Stand-in for the native on-app AI logger library's JNI binding: the library is not part of this build,
// so every call fails (-1, false or null).
package com.calverex.smart.onappailogger.jni;

import com.calverex.smart.onappailogger.api.ThingOnAppAILoggerListener;

public final class ThingOnAppAILoggerJni {
    private ThingOnAppAILoggerJni() {
    }

    public static int initOnAppAILogger(ThingOnAppAILoggerListener listener) {
        return -1;
    }

    public static int deInitOnAppAILogger() {
        return -1;
    }

    public static String GetVersion() {
        return null;
    }

    public static int enableLogReport(boolean enable) {
        return -1;
    }

    public static int enableFileDump(boolean enable) {
        return -1;
    }

    public static int setLogInterVal(int sec) {
        return -1;
    }

    public static int enableDebug(boolean debug) {
        return -1;
    }

    public static int setFileDumpFolder(String url) {
        return -1;
    }

    public static boolean getDumpStatus() {
        return false;
    }

    public static int enableLocalLogFileRecord(boolean bEnable) {
        return -1;
    }

    public static int setCacheFolder(String url) {
        return -1;
    }
}
