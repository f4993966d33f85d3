package com.calverex.smart.audiocodec.api;

import java.nio.ByteBuffer;

/**
 * Told the data the encoder produces, the file it wrote and its errors.
 */
public interface ThingAudioEncoderListener {
    void onEncodedData(ByteBuffer data);

    void onComplete(String filePath);

    void onError(int errorCode, String errorMsg);
}
