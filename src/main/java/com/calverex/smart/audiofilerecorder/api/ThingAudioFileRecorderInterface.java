package com.calverex.smart.audiofilerecorder.api;

/**
 * Records audio to a file through the native recorder.
 */
public interface ThingAudioFileRecorderInterface {
    int initialize(String path);

    int startRecord(String path);

    int stopRecord();

    int deInitialize();

    int destroy();
}
