// Stand-in for the audio engine's audio controller API: recording and playback of one device's audio.
package com.calverex.smart.audioengine.api;

import com.calverex.smart.audioengine.callback.ThingAudioControllerListener;

public interface ThingAudioControllerInterface {
    boolean initialize(ThingAudioControllerListener listener);

    void deInitialize();

    int setRecordParameters(int sampleRate, int channels);

    int getRecordSampleRateHz();

    int startRecord();

    int stopRecorc();

    boolean isRecording();

    int setPlaybackParameters(int sampleRate, int channels);

    int getPlaybackSampleRateHz();

    int startPlayback();

    int stopPlayback();

    boolean isPlaying();

    int enableMockCapture(String filePath, int sampleRate, int channels);

    void disableMockCapture();

    int enableMockPlayback(String filePath, int sampleRate, int channels);

    void disableMockPlayback();
}
