// Stand-in for the audio engine's audio controller callback; the native engine calls it, nothing here does.
package com.calverex.smart.audioengine.callback;

public interface ThingAudioControllerListener {
}
