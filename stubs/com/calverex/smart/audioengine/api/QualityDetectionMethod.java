// Stand-in for the audio engine's quality-detection methods (the score kinds a detector reports).
package com.calverex.smart.audioengine.api;

public enum QualityDetectionMethod {
    WADA_SNR
}
