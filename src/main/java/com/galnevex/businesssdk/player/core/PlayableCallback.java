package com.galnevex.businesssdk.player.core;

import com.galnevex.businesssdk.player.entity.Playable;

/**
 * Answers the player's current item, or null when nothing is selected.
 */
public interface PlayableCallback {
    void onPlayable(Playable playable);
}
