// Stand-in for the native audio-processing library's constants; the VAD levels are the ones the tree's
// ThingVoiceDetectorJni gives.
package com.calverex.smart.audioprocess.api;

public final class ThingAudioProcessConstants {
    private ThingAudioProcessConstants() {
    }

    public static final class VAD_LEVEL {
        public static final int VAD_LEVEL_VERYLOW = 0;
        public static final int VAD_LEVEL_LOW = 1;
        public static final int VAD_LEVEL_MEDIUM = 2;
        public static final int VAD_LEVEL_HIGH = 3;

        private VAD_LEVEL() {
        }
    }
}
