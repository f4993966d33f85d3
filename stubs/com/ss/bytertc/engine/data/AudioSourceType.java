// Stand-in for the RTC SDK's AudioSourceType: where pushed audio comes from.
package com.ss.bytertc.engine.data;

public enum AudioSourceType {
    AUDIO_SOURCE_TYPE_EXTERNAL, AUDIO_SOURCE_TYPE_INTERNAL
}
