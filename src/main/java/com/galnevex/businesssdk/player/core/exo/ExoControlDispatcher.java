package com.galnevex.businesssdk.player.core.exo;

import android.content.Context;

/**
 * The control dispatcher that the media session connector and the notification are handed on
 * ExoPlayer versions before 2.16, which have a ControlDispatcher type. The ExoPlayer in this build
 * has none, so this class implements nothing: the hooks that hand it over look for
 * setControlDispatcher by reflection, find none and skip it, and the session's transport actions go
 * through MediaSessionCallback and the notification's player proxy instead.
 */
public class ExoControlDispatcher {
    private final Context context;

    public ExoControlDispatcher(Context context) {
        this.context = context.getApplicationContext();
    }
}
