// Stand-in for the iPlayer video player library bundled in the car recorder SDK: the callbacks a VideoPlayer asks its owner for.
package com.valvodex.carrecordsdk.iplayer.listener;

import com.valvodex.carrecordsdk.iplayer.base.AbstractMediaPlayer;
import com.valvodex.carrecordsdk.iplayer.interfaces.IRenderView;
import com.valvodex.carrecordsdk.iplayer.model.PlayerState;

public interface OnPlayerEventListener {

    /** The decoder to play with; null lets the VideoPlayer use the system MediaPlayer. */
    default AbstractMediaPlayer createMediaPlayer() {
        return null;
    }

    /** A custom surface; null lets the VideoPlayer use its own TextureView. */
    default IRenderView createRenderView() {
        return null;
    }

    default void onPlayerState(PlayerState state, String message) {
    }

    default void onMute(boolean isMute) {
    }
}
