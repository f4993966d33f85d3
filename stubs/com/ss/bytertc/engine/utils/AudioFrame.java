// Stand-in for the RTC SDK's AudioFrame: PCM audio to push into a call.
package com.ss.bytertc.engine.utils;

import com.ss.bytertc.engine.data.AudioChannel;
import com.ss.bytertc.engine.data.AudioSampleRate;

public class AudioFrame {
    public byte[] buffer;
    public int samples;
    public AudioChannel channel = AudioChannel.AUDIO_CHANNEL_MONO;
    public AudioSampleRate sampleRate = AudioSampleRate.AUDIO_SAMPLE_RATE_16000;
}
