// Stand-in for the audio engine's voice-detector manager: the native engine is not part of this build,
// so its detector cannot be set up and never captures.
package com.calverex.smart.audioengine;

import com.calverex.smart.audioengine.api.ThingVoiceDetectorInterface;
import com.calverex.smart.audioengine.callback.ThingVoiceDetectorListener;

public final class ThingVoiceDetectorManager {
    /** What every call of the missing native engine answers. */
    public static final int NOT_AVAILABLE = -1;

    private ThingVoiceDetectorManager() {
    }

    public static ThingVoiceDetectorInterface getVoiceDetector() {
        return new ThingVoiceDetectorInterface() {
            @Override
            public int create() {
                return NOT_AVAILABLE;
            }

            @Override
            public int initialize(String config) {
                return NOT_AVAILABLE;
            }

            @Override
            public int enableAudioArichmetic(String config) {
                return NOT_AVAILABLE;
            }

            @Override
            public int setPreferredInputDevice(int input) {
                return NOT_AVAILABLE;
            }

            @Override
            public int start(ThingVoiceDetectorListener listener) {
                if (listener != null) {
                    listener.onErrorHappened(NOT_AVAILABLE);
                }
                return NOT_AVAILABLE;
            }

            @Override
            public int stop() {
                return 0;
            }

            @Override
            public int destroy() {
                return 0;
            }
        };
    }
}
