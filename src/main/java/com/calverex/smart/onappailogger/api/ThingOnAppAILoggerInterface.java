package com.calverex.smart.onappailogger.api;

/**
 * The on-app AI logger: collects the AI modules' logs, reports them and can dump them to files.
 * The int results are 0 on success.
 */
public interface ThingOnAppAILoggerInterface {
    int initOnAppAILogger(ThingOnAppAILoggerListener listener);

    int deInitOnAppAILogger();

    String getVersion();

    int enableLogReport(boolean enable);

    int enableFileDump(boolean enable);

    int setLogInterval(int sec);

    int enableDebug(boolean debug);

    int setFileDumpFolder(String url);

    boolean getDumpStatus();

    int enableLocalLogFileRecord(boolean bEnable);

    int setCacheFolder(String url);
}
