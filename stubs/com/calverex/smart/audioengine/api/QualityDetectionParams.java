// Stand-in for the audio engine's quality-detection parameters: the audio format, the methods and
// how often scores are reported.
package com.calverex.smart.audioengine.api;

import java.util.ArrayList;
import java.util.List;

public class QualityDetectionParams {
    public int sampleRate;
    public int channels;
    public List<QualityDetectionMethod> methods = new ArrayList<>();
    public int callbackIntervalMs;
}
