// Stand-in for the native audio engine's route manager: the engine is not part of this build, so
// the route asked for is only kept, for the engine that isn't there.
package com.calverex.smart.audioengine;

import android.content.Context;

public final class AudioRouteManager {
    private static volatile int route = -1;

    private AudioRouteManager() {
    }

    public static void setAudioRoute(Context context, int audioRoute) {
        route = audioRoute;
    }

    /** The last route asked for, or -1. */
    public static int getAudioRoute() {
        return route;
    }
}
