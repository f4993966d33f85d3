// Stand-in for the native audio-processing library's manager: the library is not part of this build,
// so its processors pass audio through unchanged and detect no voice.
package com.calverex.smart.audioprocess;

import android.content.Context;

import com.calverex.smart.audioprocess.api.ThingAudioProcessorInterface;

public final class ThingAudioProcessorManager {
    /** What every call of the missing native library answers. */
    public static final int NOT_AVAILABLE = -1;

    private ThingAudioProcessorManager() {
    }

    public static void init(Context context) {
    }

    public static ThingAudioProcessorInterface createAudioProcessor(int sampleRate, int channels) {
        return new PassThroughProcessor();
    }

    private static final class PassThroughProcessor implements ThingAudioProcessorInterface {
        @Override
        public byte[] processStream(byte[] data, int length) {
            return null;
        }

        @Override
        public int voiceDetect(byte[] data, int length) {
            return 0;
        }

        @Override
        public int enableVad(boolean enable) {
            return NOT_AVAILABLE;
        }

        @Override
        public int setVadLevel(int level) {
            return NOT_AVAILABLE;
        }

        @Override
        public int setVadModelPath(String path) {
            return NOT_AVAILABLE;
        }

        @Override
        public int enableAudioArichmetic(String config) {
            return NOT_AVAILABLE;
        }

        @Override
        public int destroy() {
            return 0;
        }
    }
}
