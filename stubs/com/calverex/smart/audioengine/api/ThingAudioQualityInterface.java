// Stand-in for the audio engine's audio-quality detector.
package com.calverex.smart.audioengine.api;

import com.calverex.smart.audioengine.callback.QualityScoresCallback;

import java.nio.ByteBuffer;

public interface ThingAudioQualityInterface {
    /** 0 on success. */
    int initialize(QualityDetectionParams params, QualityScoresCallback callback);

    int addAudioData(ByteBuffer data, int samples, ByteBuffer reference, int referenceSamples);

    int destroy();
}
