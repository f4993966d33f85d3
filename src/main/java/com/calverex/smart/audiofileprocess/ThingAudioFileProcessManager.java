/*
 * Each call returns a new splitter-decoder whose handle is still 0, so create() must run before
 * decode().
 */
package com.calverex.smart.audiofileprocess;

import com.calverex.smart.audiofileprocess.impl.ThingAudioFileSplitterDecoderImpl;

public class ThingAudioFileProcessManager {
    public static ThingAudioFileSplitterDecoderImpl createSplitterDecoder() {
        return new ThingAudioFileSplitterDecoderImpl();
    }
}
