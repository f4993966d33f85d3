// Stand-in for the native audio engine's interface: the engine is set up once for a recording or a
// playback and torn down after it.
package com.calverex.smart.audioengine.api;

import com.calverex.smart.audioengine.callback.ThingAudioEngineListener;

public interface ThingAudioEngineInterface {
    int initAudioEngine(ThingAudioEngineListener listener);

    int deInitAudioEngine();
}
