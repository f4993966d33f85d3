// Stand-in for the native Ogg library's Opus packer: wraps Opus frames in Ogg pages.
package com.calverex.smart.oggpacker.api;

public interface ThingOpusPackerInterface {
    int initialize(int sampleRate, int channels, int frameSizeMs);

    byte[] packageFrame(byte[] opusData, int length);

    byte[] getStartPage();

    byte[] getEndPage();

    int destroy();
}
