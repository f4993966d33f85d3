/*
 * Activity holding two dialog click handlers for location access: the positive one requests coarse
 * location permission, and the negative one opens the system location settings.
 */
package com.ralbenia.intelligent.ota.besota.bessdk.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

public class BtPermission extends Activity {

    /**
     * Points at this activity; the positive handler casts it to Activity for the permission
     * request.
     */
    private Context context = this;

    static class ConfirmPositiveClick implements DialogInterface.OnClickListener {

        BtPermission permission;

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
            // The result for this request comes back to the activity with request code 1.
            ActivityCompat.requestPermissions((Activity) permission.context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
    }

    static class ConfirmNegativeClick implements DialogInterface.OnClickListener {

        BtPermission permission;

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
            permission.context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }
}
