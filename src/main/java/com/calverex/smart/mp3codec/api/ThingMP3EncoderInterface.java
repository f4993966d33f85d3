package com.calverex.smart.mp3codec.api;

/**
 * Encodes PCM to MP3. initialize and destroy return 0 on success.
 */
public interface ThingMP3EncoderInterface {
    int initialize(int sampleRate, int channels, int encoderCompress);

    int encode(byte[] pcmData, byte[] encodeData);

    int destroy();

    byte[] encodeFrame(byte[] pcmData, int length);
}
