package com.calverex.smart.audiocodec.api;

/**
 * What the decoder found in an audio file; no caller reads its fields yet.
 */
public class ThingAudioFileInfo {
}
