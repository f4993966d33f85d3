// Stand-in for the audio engine's quality-score callback.
package com.calverex.smart.audioengine.callback;

import com.calverex.smart.audioengine.api.QualityDetectionMethod;

import java.util.Map;

public interface QualityScoresCallback {
    void onQualityScores(Map<QualityDetectionMethod, Float> scores, long timestamp);
}
