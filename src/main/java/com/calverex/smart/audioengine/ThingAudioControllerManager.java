/*
 * Each call creates a new, uninitialized controller. The device id becomes the controller's name,
 * which is passed to native code when initialize runs.
 */
package com.calverex.smart.audioengine;

import androidx.annotation.Keep;

import com.calverex.smart.audioengine.api.ThingAudioControllerInterface;

/**
 * 音频控制器工厂类
 * 负责创建音频控制器实例
 *
 */
@Keep
public class ThingAudioControllerManager {
    private static final String TAG = "ThingCameraAudioControllerManager";

    public static ThingAudioControllerInterface createAudioController(String deviceId){
        return new AudioControllerImpl(deviceId);
    }
    
}
