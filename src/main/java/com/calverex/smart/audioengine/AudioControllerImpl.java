/*
 * Wraps a native audio controller behind ThingAudioControllerInterface for recording, playback,
 * and file-backed mock capture and playback. initialize creates the native instance and stores its
 * handle. Every call other than initialize and deInitialize checks the handle first and returns
 * -1, false or nothing when it is 0, so calls before initialize or after deInitialize do not reach
 * native code. The name given to the constructor is passed to native code when the instance is
 * created.
 */
package com.calverex.smart.audioengine;

import com.calverex.smart.audioengine.api.ThingAudioControllerInterface;
import com.calverex.smart.audioengine.callback.ThingAudioControllerListener;
import com.calverex.smart.audioengine.jni.ThingAudioControllerJni;

/**
 * 
 * 录音和播放控制实现类
 * 实现ThingAudioControllerInterface接口，提供录音和播放功能
 */
public final class AudioControllerImpl implements ThingAudioControllerInterface {
    
    /**
     * Zero means no native instance exists; initialize sets it and deInitialize clears it.
     */
    public long nativeHandle = 0;
    public String controllerName;
    
    /**
     * 构造函数
     * 
     * @param controllerName 控制器名称，用于标识
     */
    public AudioControllerImpl(String controllerName) {
        this.controllerName = controllerName;
    }
    
    /**
     * 初始化音频控制器
     * 
     * @param listener 控制器事件监听器
     * @return 初始化是否成功
     */
    @Override
    public final boolean initialize(ThingAudioControllerListener listener) {
        // The listener and the controller name go to native code together. A returned handle of 0
        // means creation failed, and the controller then answers every call with its -1 or false
        // fallback.
        nativeHandle = ThingAudioControllerJni.create(listener, controllerName);
        return nativeHandle != 0;
    }

    /**
     * 反初始化音频控制器
     */
    @Override
    public final void deInitialize() {
        // After the destroy call the handle is reset, so later calls take their fallback path
        // instead of using a released instance.
        ThingAudioControllerJni.destroy(nativeHandle);
        nativeHandle = 0;
    }
    
    /**
     * 设置录音参数
     * 
     * @param sampleRate 采样率
     * @param channels 声道数
     * @return 设置是否成功
     */
    @Override
    public final int setRecordParameters(int sampleRate, int channels) {
        if (nativeHandle != 0) {
            return ThingAudioControllerJni.setRecordParameters(nativeHandle, sampleRate, channels);
        }
        // -1 here means no native instance exists, apart from whatever code the native side itself
        // returns.
        return -1;
    }

    @Override
    public final int getRecordSampleRateHz(){
        if(nativeHandle != 0){
            return ThingAudioControllerJni.getRecordSampleRateHz(nativeHandle);
        }
        return -1;
    }

    /**
     * 开始录音
     * 
     * @return 是否成功启动录音
     */
    @Override
    public final int startRecord() {
        if (nativeHandle != 0) {
            return ThingAudioControllerJni.startRecord(nativeHandle);
        }
        return -1;
    }
    
    /**
     * 停止录音
     */
    @Override
    public final int stopRecorc() {
        if (nativeHandle != 0) {
            // The native stop result is not used; 0 is returned whenever a native instance exists.
            ThingAudioControllerJni.stopRecord(nativeHandle);
            return 0;
        }
        return -1;
    }
    
    /**
     * 查询是否正在录音
     * 
     * @return 是否正在录音
     */
    @Override
    public final boolean isRecording() {
        if (nativeHandle != 0) {
            return ThingAudioControllerJni.isRecording(nativeHandle);
        }
        return false;
    }
    
    /**
     * 设置播放参数
     * 
     * @param sampleRate 采样率
     * @param channels 声道数
     * @return 设置是否成功
     */
    @Override
    public final int setPlaybackParameters(int sampleRate, int channels) {
        if (nativeHandle != 0) {
            // The native result is not used here either; 0 only means a native instance existed.
            ThingAudioControllerJni.setPlaybackParameters(nativeHandle, sampleRate, channels);
            return 0;
        }
        return -1;
    }

    @Override
    public final int getPlaybackSampleRateHz(){
        if(nativeHandle != 0){
            return ThingAudioControllerJni.getPlaybackSampleRateHz(nativeHandle);
        }
        return -1;
    }

    /**
     * 开始播放
     * 
     * @return 是否成功启动播放
     */
    @Override
    public final int startPlayback() {
        if (nativeHandle != 0) {
            // Same pattern: 0 reports that the call reached native code, not the outcome of
            // starting playback.
            ThingAudioControllerJni.startPlayback(nativeHandle);
            return 0;
        }
        return -1;
    }
    
    /**
     * 停止播放
     */
    @Override
    public final int stopPlayback() {
        if (nativeHandle != 0) {
            return ThingAudioControllerJni.stopPlayback(nativeHandle);
        }
        return -1;
    }
    
    /**
     * 查询是否正在播放
     * 
     * @return 是否正在播放
     */
    @Override
    public final boolean isPlaying() {
        if (nativeHandle != 0) {
            return ThingAudioControllerJni.isPlaying(nativeHandle);
        }
        return false;
    }
    @Override
    public final int enableMockCapture(String filePath, int sampleRate, int channels){
        // A null path is rejected with -1 before native code sees it.
        if (nativeHandle != 0 && filePath != null) {
            return ThingAudioControllerJni.enableMockCapture(nativeHandle, filePath, sampleRate, channels);
        }
        return -1;
    }
    
    @Override
    public final void disableMockCapture() {
        // Does nothing when no native instance exists.
        if (nativeHandle != 0) {
            ThingAudioControllerJni.disableMockCapture(nativeHandle);
        }
    }
    
    @Override
    public final int enableMockPlayback(String filePath, int sampleRate, int channels) {
        if (nativeHandle != 0 && filePath != null) {
            return ThingAudioControllerJni.enableMockPlayback(nativeHandle, filePath, sampleRate, channels);
        }
        return -1;
    }
    
    @Override
    public final void disableMockPlayback() {
        if (nativeHandle != 0) {
            ThingAudioControllerJni.disableMockPlayback(nativeHandle);
        }
    }
}
