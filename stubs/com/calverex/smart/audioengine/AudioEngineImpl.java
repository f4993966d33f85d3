// Stand-in for the native audio engine: its library is not part of this build, so setting it up
// reports the engine's absence to the listener and fails; tearing it down has nothing to do.
package com.calverex.smart.audioengine;

import com.calverex.smart.audioengine.api.ThingAudioEngineInterface;
import com.calverex.smart.audioengine.callback.ThingAudioEngineListener;

public class AudioEngineImpl implements ThingAudioEngineInterface {
    /** The engine's error code when its native library is missing. */
    public static final int ERROR_NO_ENGINE = -1;

    static AudioEngineImpl instance;

    @Override
    public int initAudioEngine(ThingAudioEngineListener listener) {
        if (listener != null) {
            listener.onError(ERROR_NO_ENGINE);
        }
        return ERROR_NO_ENGINE;
    }

    @Override
    public int deInitAudioEngine() {
        return 0;
    }
}
