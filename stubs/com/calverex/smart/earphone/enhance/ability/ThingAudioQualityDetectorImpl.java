// Stand-in for the audio engine's native audio-quality detector: there is no native engine here, so
// initialize refuses and no scores are ever reported.
package com.calverex.smart.earphone.enhance.ability;

import com.calverex.smart.audioengine.api.QualityDetectionParams;
import com.calverex.smart.audioengine.api.ThingAudioQualityInterface;
import com.calverex.smart.audioengine.callback.QualityScoresCallback;

import java.nio.ByteBuffer;

public final class ThingAudioQualityDetectorImpl implements ThingAudioQualityInterface {
    private static final ThingAudioQualityDetectorImpl INSTANCE = new ThingAudioQualityDetectorImpl();

    public static ThingAudioQualityDetectorImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public int initialize(QualityDetectionParams params, QualityScoresCallback callback) {
        return -1;
    }

    @Override
    public int addAudioData(ByteBuffer data, int samples, ByteBuffer reference, int referenceSamples) {
        return -1;
    }

    @Override
    public int destroy() {
        return 0;
    }
}
