package com.calverex.smart.audiocodec.api;

/**
 * Encodes PCM to a compressed audio file. The int results are 0 on success, otherwise a
 * {@link ThingAudioCodecConstants.ThingAudioCodecErrCode} value.
 */
public interface ThingAudioEncoderInterface {
    void setCallback(ThingAudioEncoderListener listener);

    int initializeWithConfig(ThingAudioEncodeInputConfig inputConfig, ThingAudioEncodeOutputConfig outputConfig);

    int encodeStream(byte[] pcmData, int size, boolean isLastFrame);

    int stopEncode();

    int destroy();
}
