// Stand-in for the native audio engine's listener: told of the engine's errors by code.
package com.calverex.smart.audioengine.callback;

public abstract class ThingAudioEngineListener {
    public void onError(int code) {
    }
}
