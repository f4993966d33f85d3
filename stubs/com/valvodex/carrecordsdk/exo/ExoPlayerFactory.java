// Stand-in for the iPlayer video player library bundled in the car recorder SDK: the exo decoder factory; here it hands out the system MediaPlayer decoder.
package com.valvodex.carrecordsdk.exo;

import android.content.Context;

import com.valvodex.carrecordsdk.iplayer.base.AbstractMediaPlayer;
import com.valvodex.carrecordsdk.iplayer.media.SystemMediaPlayer;

public class ExoPlayerFactory {
    private static final ExoPlayerFactory INSTANCE = new ExoPlayerFactory();

    public static ExoPlayerFactory getInstance() {
        return INSTANCE;
    }

    public static ExoPlayerFactory create() {
        return INSTANCE;
    }

    public AbstractMediaPlayer createPlayer(Context context) {
        return new SystemMediaPlayer();
    }
}
