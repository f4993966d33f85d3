/*
 * One shared instance opens the system details screen for this app. If that screen cannot be
 * started, it falls back to the general settings screen. The other public methods are alternate
 * names that all do the same thing.
 */
package com.base.baseus.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system page where the user grants this app its permissions (the app's details page).
 */
public class JumpPermissionManagement {
    private static final JumpPermissionManagement INSTANCE = new JumpPermissionManagement();

    public static JumpPermissionManagement getInstance() {
        return INSTANCE;
    }

    public void goPermissionSetting(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: Uri with this app's own package name selects this app's details page rather
        // than another app's.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a context that is not an Activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // The fallback always adds FLAG_ACTIVITY_NEW_TASK, which an Activity context also
            // accepts.
            Intent fallback = new Intent(Settings.ACTION_SETTINGS);
            fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(fallback);
        }
    }

    public void goToPermissionSetting(Context context) {
        goPermissionSetting(context);
    }

    public void goToSetting(Context context) {
        goPermissionSetting(context);
    }

    public void openPermissionSetting(Context context) {
        goPermissionSetting(context);
    }

    public void jumpToPermissionSettings(Context context) {
        goPermissionSetting(context);
    }
}
