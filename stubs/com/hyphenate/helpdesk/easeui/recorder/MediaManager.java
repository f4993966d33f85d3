// Stand-in for the customer-service chat SDK's MediaManager: the player of voice messages.
package com.hyphenate.helpdesk.easeui.recorder;

import android.media.MediaPlayer;

public class MediaManager {
    private static MediaPlayer mediaPlayer;

    private MediaManager() {
    }

    /** Releases the voice-message player, if one was made. */
    public static synchronized void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
