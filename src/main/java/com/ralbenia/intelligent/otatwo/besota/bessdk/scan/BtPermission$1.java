/*
 * Dialog button handler that dismisses the dialog and then asks for coarse location permission.
 */
package com.ralbenia.intelligent.otatwo.besota.bessdk.scan;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/*获取位置信息权限的监听事件*/
class BtPermission$1 implements DialogInterface.OnClickListener{
    public BtPermission owner;
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // owner.context must be an Activity or this cast throws; request code 1 identifies the
        // reply in the permission result callback.
        ActivityCompat.requestPermissions((Activity) owner.context,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
    }
}
