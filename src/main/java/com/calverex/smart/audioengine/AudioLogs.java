/*
 * Returns the logger set on the engine builder, or a new DefaultLog when none is set.
 */
package com.calverex.smart.audioengine;

import com.calverex.smart.audioengine.toolkit.api.ILog;

public final class AudioLogs {
    public static ILog getLog(){
        ILog log = ThingAudioEngineManager.Builder().getILog();
        return log == null ? new DefaultLog() : log;
    }
}
