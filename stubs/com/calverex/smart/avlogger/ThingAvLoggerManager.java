// Stand-in for the audio/video logger SDK's manager: debug logging and file dumps of the native audio
// layers, which are not part of this build; the settings are kept and nothing is dumped.
package com.calverex.smart.avlogger;

public final class ThingAvLoggerManager {
    private static final ThingAvLoggerManager INSTANCE = new ThingAvLoggerManager();
    private boolean debug;
    private boolean logReport;
    private boolean fileDump;
    private String fileDumpFolder;

    private ThingAvLoggerManager() {
    }

    public static void init() {
    }

    public static ThingAvLoggerManager getInstance() {
        return INSTANCE;
    }

    public void enableDebug(boolean enable) {
        debug = enable;
    }

    public void enableLogReport(boolean enable) {
        logReport = enable;
    }

    public void setFileDumpFolder(String folder) {
        fileDumpFolder = folder;
    }

    public void enableFileDump(boolean enable) {
        fileDump = enable;
    }
}
