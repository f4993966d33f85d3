package com.galnevex.businesssdk.player.util;

import android.content.Context;
import android.content.Intent;

/**
 * The intent that the player's notification and media session open: the activity set through
 * PlayerSetting.setNotificationClickActivity, or else the app's launcher activity; null when the
 * app has neither.
 */
public final class LaunchIntent {

    private LaunchIntent() {
    }

    public static Intent get(Context context) {
        Intent intent;
        Class<?> activity = PlayerSetting.getNotificationClickActivity();
        if (activity != null) {
            intent = new Intent(context, activity);
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                return null;
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
