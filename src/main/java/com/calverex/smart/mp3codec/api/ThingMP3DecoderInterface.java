package com.calverex.smart.mp3codec.api;

import com.calverex.smart.mp3codec.entity.AudioParameter;

/**
 * Decodes MP3 frames to PCM. initialize and destroy return 0 on success.
 */
public interface ThingMP3DecoderInterface {
    int initialize();

    int destroy();

    AudioParameter decodeData(byte[] data, int length);
}
