package com.calverex.smart.audiocodec.impl;

import com.calverex.smart.audiocodec.api.ThingAudioCodecConstants.ThingAudioCodecErrCode;
import com.calverex.smart.audiocodec.api.ThingAudioEncodeInputConfig;
import com.calverex.smart.audiocodec.api.ThingAudioEncodeOutputConfig;
import com.calverex.smart.audiocodec.api.ThingAudioEncoderInterface;
import com.calverex.smart.audiocodec.api.ThingAudioEncoderListener;
import com.calverex.smart.audiocodec.jni.ThingAudioEncoderJni;

/**
 * Audio encoder implementation class
 * 
 * This class implements the encoding interface defined by ThingAudioEncoderInterface
 * by delegating to the native encoder.
 * 
 */
public class ThingAudioEncoderImpl implements ThingAudioEncoderInterface {
    
    /** Native handle for JNI communication */
    private long nativeHandle = 0;
    
    /**
     * Constructor
     * 
     * @param listener Encoder event listener for encoding completion, error notifications, etc.
     */
    public ThingAudioEncoderImpl(ThingAudioEncoderListener listener) {
        // Call JNI to create native encoder instance
        nativeHandle = ThingAudioEncoderJni.create(listener);
    }
    
    /**
     * Set callback listener
     * 
     * @param listener Encoder event listener
     */
    @Override
    public void setCallback(ThingAudioEncoderListener listener) {
        // Not implemented; the listener is passed in through the constructor
    }
    
    /**
     * Initialize encoder - Use structured configuration
     * 
     * @param inputConfig Input configuration
     * @param outputConfig Output configuration
     * @return Return value 0 indicates success, non-zero indicates error
     */
    @Override
    public int initializeWithConfig(ThingAudioEncodeInputConfig inputConfig, ThingAudioEncodeOutputConfig outputConfig) {
        // A zero handle, from failed creation or an earlier destroy, makes every method here
        // return AUDIO_CODEC_ERROR_INIT_FAILED.
        if (nativeHandle != 0) {
            return ThingAudioEncoderJni.initializeWithConfig(nativeHandle, inputConfig, outputConfig);
        }
        return ThingAudioCodecErrCode.AUDIO_CODEC_ERROR_INIT_FAILED.value();
    }
    
    /**
     * Stream encoding - Input PCM data
     * 
     * @param pcmData PCM data buffer
     * @param size Data size
     * @param isLastFrame Whether last frame
     * @return Return value 0 indicates success, non-zero indicates error
     */
    @Override
    public int encodeStream(byte[] pcmData, int size, boolean isLastFrame) {
        if (nativeHandle != 0) {
            // Passes all three arguments straight through. The demo ends a stream with pcmData
            // null, size 0 and isLastFrame true.
            return ThingAudioEncoderJni.encodeStream(nativeHandle, pcmData, size, isLastFrame);
        }
        return ThingAudioCodecErrCode.AUDIO_CODEC_ERROR_INIT_FAILED.value();
    }
    
    /**
     * Stop encoding
     * 
     * @return Return value 0 indicates success, non-zero indicates error
     */
    @Override
    public int stopEncode() {
        if (nativeHandle != 0) {
            // stopEncode leaves the handle set. Only destroy clears it, so the encoder still has
            // to be destroyed after stopping.
            return ThingAudioEncoderJni.stopEncode(nativeHandle);
        }
        return ThingAudioCodecErrCode.AUDIO_CODEC_ERROR_INIT_FAILED.value();
    }
    
    /**
     * Destroy encoder and release resources
     * 
     * @return Return value 0 indicates success, non-zero indicates error
     */
    @Override
    public int destroy() {
        if (nativeHandle != 0) {
            // The handle is zeroed whatever the result, so a repeated destroy returns the error
            // code without touching native code.
            int result = ThingAudioEncoderJni.destroy(nativeHandle);
            nativeHandle = 0; // Clear handle after destruction
            return result;
        }
        return ThingAudioCodecErrCode.AUDIO_CODEC_ERROR_INIT_FAILED.value();
    }
}
