/*
 * Listens for wired headset plug broadcasts and logs whether the headset was plugged in or out. In
 * both of those cases it re-applies audio route 3 through AudioRouteManager, using the engine's
 * stored context.
 */
package com.calverex.smart.audioengine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class HeadsetReceiver extends BroadcastReceiver {
    public static HeadsetReceiver instance;
    public static boolean headsetConnected = false;
    public String tag = "HeadsetReceiver";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // Android sets the state extra to 0 for unplugged and 1 for plugged. The -1 default
            // covers a missing extra and falls into the unknown branch, which changes no route.
            int state = intent.getIntExtra("state", -1);
            if (state == 0) {
                AudioLogs.getLog().i(tag, "Headset status: Plugged out");
                AudioRouteManager.setAudioRoute(ThingAudioEngineManager.getContext(), 3);
            } else if (state != 1) {
                AudioLogs.getLog().i(tag, "Headset status: unknown ");
            } else {
                AudioLogs.getLog().i(tag, "Headset status: Plugged in");
                AudioRouteManager.setAudioRoute(ThingAudioEngineManager.getContext(), 3);
            }
        }
    }
}
