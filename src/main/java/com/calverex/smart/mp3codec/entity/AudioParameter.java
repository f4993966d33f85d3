package com.calverex.smart.mp3codec.entity;

/**
 * The result of decoding one MP3 frame: its PCM bytes.
 */
public class AudioParameter {
    public byte[] packetData;
}
