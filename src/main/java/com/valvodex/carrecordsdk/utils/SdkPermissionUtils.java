/*
 * Checks runtime permissions and, when any is missing, shows an explanation popup before asking
 * the system through PermissionX. The listener runs at once if everything is already granted, or
 * after the request only when all permissions are granted; cancelling the popup or denying any
 * permission calls nothing.
 */
package com.valvodex.carrecordsdk.utils;

import android.content.pm.PackageManager;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.base.baseus.widget.popwindow.AuthorityPopWindow;
import com.permissionx.guolindev.PermissionX;

public class SdkPermissionUtils {
    public static volatile SdkPermissionUtils instance;


    /**
     * Lazy singleton with double-checked locking; instance is volatile so another thread never
     * sees a partly built object.
     */
    public static SdkPermissionUtils getInstance() {
        if (instance == null) {
            synchronized (SdkPermissionUtils.class) {
                if (instance == null) {
                    instance = new SdkPermissionUtils();
                }
            }
        }
        return instance;
    }


    /**
     * 检测是否有未授予的权限
     */
    public boolean isPermissionNeeded(FragmentActivity context, String... permissions) {
        boolean isNeed = false;
        // Stops at the first permission not granted; a permission whose check throws is logged and
        // treated as granted, and an empty list gives false.
        for (String pem : permissions) {
            try {
                if (context.checkSelfPermission(pem) != PackageManager.PERMISSION_GRANTED) {
                    isNeed = true;
                    break;
                }
            } catch (Exception e) {
                Log.e("car_record_log", "[method:isNeedRelevantAuthority]-->" + e.getMessage());
            }
        }
        return isNeed;
    }


    /**
     * 弹窗提示,然后请求权限
     */
    public void requestPermission(FragmentActivity activity, String msg, OnPermissionSuccessListener listener, String... permissions) {
        try {
            if (isPermissionNeeded(activity, permissions)) {
                SdkPopWindowUtils.showAuthorityPopWindow(activity, msg, new AuthorityPopWindow.OnSureListener() {
                    @Override
                    public void onSure() {
                        // The system request starts only after the user confirms the popup.
                        PermissionX.init(activity)
                                .permissions(permissions)
                                .request((allGranted, grantedList, deniedList) -> {
                                    if (allGranted && listener != null) {
                                        listener.onSuccess();
                                    }
                                });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        } catch (Exception e) {
            // Exceptions thrown while building the popup are logged, and the listener is not
            // called.
            Log.e("car_record_log", e.toString());
        }
    }



    public interface OnPermissionSuccessListener {
        void onSuccess();
    }


}
