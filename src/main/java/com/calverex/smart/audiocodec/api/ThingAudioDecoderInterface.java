package com.calverex.smart.audiocodec.api;

/**
 * Decodes an audio file or stream to PCM. The int results are 0 on success, otherwise a
 * {@link ThingAudioCodecConstants.ThingAudioCodecErrCode} value.
 */
public interface ThingAudioDecoderInterface {
    int initialize();

    int decodeFromFile(String filePath);

    int decodeFromStream(byte[] data, int size);

    int stopDecode();

    boolean isDecoding();

    ThingAudioFileInfo parseFileInfo(String filePath);

    ThingAudioOutputConfig getOutputConfig();

    int setOutputConfig(ThingAudioOutputConfig outputConfig);

    int destroy();
}
