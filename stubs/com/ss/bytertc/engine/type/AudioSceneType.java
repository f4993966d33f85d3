// Stand-in for the RTC SDK's AudioSceneType: audio scenes.
package com.ss.bytertc.engine.type;

public enum AudioSceneType {
    AUDIO_SCENE_DEFAULT, AUDIO_SCENE_HIGH_QUALITY_CHATROOM
}
