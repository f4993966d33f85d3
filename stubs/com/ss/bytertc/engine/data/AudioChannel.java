// Stand-in for the RTC SDK's AudioChannel: audio channel layouts.
package com.ss.bytertc.engine.data;

public enum AudioChannel {
    AUDIO_CHANNEL_AUTO, AUDIO_CHANNEL_MONO, AUDIO_CHANNEL_STEREO
}
