// Stand-in for the audio engine's playback callback: the engine asks for the next audio to play.
package com.calverex.smart.audioengine.callback;

import java.nio.ByteBuffer;

public interface ThingPlayerListener {
    /** Fills {@code playAudio} with up to {@code len} bytes of audio; returns how many were given. */
    int onGetPlayerAudioData(ByteBuffer playAudio, int len);
}
