/*
 * A router module that opens LocationAccessSettingsActivity for the "location_access_settings"
 * path and passes the caller's bundle on as extras. When called from an Activity it starts the
 * screen for a result through ActivityUtils; from any other context it starts the screen in a new
 * task.
 */
package com.calverex.smart.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.calverex.smart.api.module.ModuleApp;
import com.calverex.smart.location.ui.LocationAccessSettingsActivity;
import com.calverex.smart.thingmodule_annotation.ThingRouter;
import com.calverex.stencil.utils.ActivityUtils;

@ThingRouter("location_access_settings")
public class LocationApp extends ModuleApp {

    @Override
    public void route(Context context, String urlPath, Bundle bundle, int requestCode) {
        // A null context or any other path is ignored and nothing is opened.
        if (context != null && TextUtils.equals("location_access_settings", urlPath)) {
            Intent intent = new Intent(context, LocationAccessSettingsActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(context, intent, requestCode);
        }
    }

    /**
     * Helper function for intent navigation
     */
    private void startActivityForResult(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) {
            ActivityUtils.startActivityForResult((Activity) context, intent, requestCode, 0, false);
        } else {
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK. setFlags replaces any flags
            // already set, and the request code is not used on this path.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextCompat.startActivity(context, intent, null);
        }
    }
}
