package com.calverex.smart.audiocodec.impl;

import com.calverex.smart.audiocodec.api.ThingAudioCodecConstants.ThingAudioCodecErrCode;
import com.calverex.smart.audiocodec.api.ThingAudioDecoderInterface;
import com.calverex.smart.audiocodec.api.ThingAudioDecoderListener;
import com.calverex.smart.audiocodec.api.ThingAudioFileInfo;
import com.calverex.smart.audiocodec.api.ThingAudioOutputConfig;
import com.calverex.smart.audiocodec.jni.ThingAudioDecoderJni;

/**
 * Audio decoder implementation class
 * 
 * This class implements the decoding interface defined by ThingAudioDecoderInterface
 * by delegating to the native decoder.
 * 
 */
public class ThingAudioDecoderImpl implements ThingAudioDecoderInterface {
    
    /** Native handle for JNI communication */
    private long nativeHandle = 0;
    
    /**
     * Constructor
     * 
     * @param listener Decoder event listener for decoding completion, error notifications, etc.
     */
    public ThingAudioDecoderImpl(ThingAudioDecoderListener listener) {
        // Call JNI to create native decoder instance
        nativeHandle = ThingAudioDecoderJni.create(listener);
    }
    
    /**
     * Decode audio file
     * 
     * @param filePath Input audio file path
     * @return Return value 0 indicates success, non-zero indicates error
     */
    @Override
    public int decodeFromFile(String filePath) {
        // A zero handle means native creation returned 0 or destroy already ran. Every method
        // checks it, so no call reaches native code without a handle.
        if (nativeHandle != 0) {
            return ThingAudioDecoderJni.decodeFromFile(nativeHandle, filePath);
        }
        // With no handle, every int-returning method here reports AUDIO_CODEC_ERROR_INIT_FAILED.
        return ThingAudioCodecErrCode.AUDIO_CODEC_ERROR_INIT_FAILED.value();
    }
    
    /**
     * Stream decoding - Add compressed data
     * 
     * @param data Compressed data buffer
     * @param size Data size
     * @return Return value 0 indicates success, non-zero indicates error
     */
    @Override
    public int decodeFromStream(byte[] data, int size) {
        if (nativeHandle != 0) {
            // Forwards data and size unchanged. This class checks neither value.
            return ThingAudioDecoderJni.decodeFromStream(nativeHandle, data, size);
        }
        return ThingAudioCodecErrCode.AUDIO_CODEC_ERROR_INIT_FAILED.value();
    }
    
    /**
     * Stop decoding
     * 
     * @return Return value 0 indicates success, non-zero indicates error
     */
    @Override
    public int stopDecode() {
        if (nativeHandle != 0) {
            return ThingAudioDecoderJni.stopDecode(nativeHandle);
        }
        return ThingAudioCodecErrCode.AUDIO_CODEC_ERROR_INIT_FAILED.value();
    }
    
    /**
     * Query whether currently decoding
     * 
     * @return true means currently decoding, false means not decoding
     */
    @Override
    public boolean isDecoding() {
        if (nativeHandle != 0) {
            return ThingAudioDecoderJni.isDecoding(nativeHandle);
        }
        // Having no handle reads as "not decoding", not as an error.
        return false;
    }
    
    /**
     * Initialize decoder
     * 
     * @return Return value 0 indicates success, non-zero indicates error
     */
    @Override
    public int initialize() {
        if (nativeHandle != 0) {
            return ThingAudioDecoderJni.initialize(nativeHandle);
        }
        return ThingAudioCodecErrCode.AUDIO_CODEC_ERROR_INIT_FAILED.value();
    }
    
    /**
     * Destroy decoder and release resources
     * 
     * @return Return value 0 indicates success, non-zero indicates error
     */
    @Override
    public int destroy() {
        if (nativeHandle != 0) {
            // The handle is cleared whatever destroy returns, so a second destroy returns the
            // error code instead of reaching native code again.
            int result = ThingAudioDecoderJni.destroy(nativeHandle);
            nativeHandle = 0; // Clear handle after destruction
            return result;
        }
        return ThingAudioCodecErrCode.AUDIO_CODEC_ERROR_INIT_FAILED.value();
    }
    
    /**
     * Parse audio file information
     * 
     * @param filePath Audio file path
     * @return File information object
     */
    @Override
    public ThingAudioFileInfo parseFileInfo(String filePath) {
        if (nativeHandle != 0) {
            return ThingAudioDecoderJni.parseFileInfo(nativeHandle, filePath);
        }
        // Returns null rather than an empty info object when there is no handle, so callers must
        // check for null.
        return null;
    }
    
    /**
     * Get decoder output configuration
     * 
     * @return Output configuration parameters
     */
    @Override
    public ThingAudioOutputConfig getOutputConfig() {
        if (nativeHandle != 0) {
            return ThingAudioDecoderJni.getOutputConfig(nativeHandle);
        }
        // Returns null when there is no handle, the same as parseFileInfo.
        return null;
    }
    
    /**
     * Set decoder output configuration
     * 
     * @param outputConfig Output configuration parameters
     * @return Return value 0 indicates success, non-zero indicates error
     */
    @Override
    public int setOutputConfig(ThingAudioOutputConfig outputConfig) {
        if (nativeHandle != 0) {
            // outputConfig is passed as given. A null config is not rejected here.
            return ThingAudioDecoderJni.setOutputConfig(nativeHandle, outputConfig);
        }
        return ThingAudioCodecErrCode.AUDIO_CODEC_ERROR_INIT_FAILED.value();
    }
}
