/*
 * Dialog button handler that dismisses the dialog and opens the system location settings screen.
 */
package com.ralbenia.intelligent.otatwo.besota.bessdk.scan;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class BtPermission$2 implements DialogInterface.OnClickListener{
    public BtPermission owner;
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The owner's context must be set before this runs.
        owner.context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
