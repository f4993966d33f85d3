package com.calverex.smart.audiocodec.api;

/**
 * The PCM format the decoder outputs.
 */
public class ThingAudioOutputConfig {
    public int sampleRate;
    public int channels;
    public int bitsPerSample;
}
