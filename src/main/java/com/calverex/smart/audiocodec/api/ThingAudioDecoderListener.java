package com.calverex.smart.audiocodec.api;

import java.nio.ByteBuffer;

/**
 * Told the PCM the decoder produces, its progress, its end and its errors.
 */
public interface ThingAudioDecoderListener {
    /** Called when one packet has been decoded to PCM. */
    void onPCMDataReceived(ByteBuffer data);

    void onProgress(int percentage, long currentTimeMs, long totalTimeMs);

    void onComplete();

    void onError(int errorCode, String errorMsg);
}
