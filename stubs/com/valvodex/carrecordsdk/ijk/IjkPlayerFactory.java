// Stand-in for the iPlayer video player library bundled in the car recorder SDK: the ijk decoder factory; here it hands out the system MediaPlayer decoder.
package com.valvodex.carrecordsdk.ijk;

import android.content.Context;

import com.valvodex.carrecordsdk.iplayer.base.AbstractMediaPlayer;
import com.valvodex.carrecordsdk.iplayer.media.SystemMediaPlayer;

public class IjkPlayerFactory {
    private static final IjkPlayerFactory INSTANCE = new IjkPlayerFactory();

    public static IjkPlayerFactory getInstance() {
        return INSTANCE;
    }

    /** The flag asks for hardware decoding; the system decoder chooses that itself. */
    public static IjkPlayerFactory create(boolean hardwareDecode) {
        return INSTANCE;
    }

    public AbstractMediaPlayer createPlayer(Context context) {
        return new SystemMediaPlayer();
    }
}
