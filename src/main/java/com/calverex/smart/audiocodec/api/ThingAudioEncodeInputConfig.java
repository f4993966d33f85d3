package com.calverex.smart.audiocodec.api;

/**
 * The PCM format handed to the encoder.
 */
public class ThingAudioEncodeInputConfig {
    public int sampleRate;
    public int channels;
    public int bitsPerSample;
}
