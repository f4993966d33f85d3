// Stand-in for the native Ogg library's Opus unpacker: takes Opus frames out of Ogg pages.
package com.calverex.smart.oggpacker.api;

public interface ThingOpusUnPackerInterface {
    /** An AudioParameter whose statusCode is 0 on success. */
    Object unPackerData(byte[] oggData, int length);
}
