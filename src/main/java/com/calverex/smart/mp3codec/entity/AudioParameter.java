package com.calverex.smart.mp3codec.entity;

/**
 * The result of decoding one MP3 frame; no caller reads its fields yet.
 */
public class AudioParameter {
}
