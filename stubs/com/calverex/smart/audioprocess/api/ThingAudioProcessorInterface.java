// Stand-in for the native audio-processing library's processor (3A and VAD over PCM frames).
package com.calverex.smart.audioprocess.api;

public interface ThingAudioProcessorInterface {
    /** The processed frame, or null when nothing was processed (callers then keep their input). */
    byte[] processStream(byte[] data, int length);

    /** Greater than 0 when the frame holds voice. */
    int voiceDetect(byte[] data, int length);

    int enableVad(boolean enable);

    int setVadLevel(int level);

    int setVadModelPath(String path);

    int enableAudioArichmetic(String config);

    int destroy();
}
