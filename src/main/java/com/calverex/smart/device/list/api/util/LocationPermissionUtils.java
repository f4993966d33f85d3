/*
 * Gathers Android runtime permissions for location, Bluetooth and nearby Wi-Fi devices, chosen by
 * caller flags and the device's SDK level, and shows them in a ThingPermissionUI dialog. The
 * public request methods all pass through requestPermissions. It builds a list without duplicates,
 * returns quietly if the list is empty, and otherwise hands an array to requestPermissionsUI.
 * SimplePermissionUIListener passes the UI's raw grant results back to the activity's
 * onRequestPermissionsResult under the caller's request code. The has* checks read the current
 * grant state without prompting, and the most recently shown UI is kept only through a weak
 * reference in a shared static field.
 */
package com.calverex.smart.device.list.api.util;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.calverex.smart.permission.ui.ThingPermissionUI;
import com.calverex.smart.permission.ui.callback.LimitTimeCallBack;
import com.calverex.smart.permission.ui.callback.PermissionUIDismissListener;
import com.calverex.smart.permission.ui.callback.PermissionUIListener;
import com.calverex.smart.utils.BLEUtil;
import com.calverex.stencil.utils.PermissionUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LocationPermissionUtils {

    /**
     * Holds a weak reference to the most recently created permission UI. Each shown request
     * replaces it, and get() may return null once that UI has been collected, so readers must
     * check for null.
     */
    public static WeakReference<ThingPermissionUI> sThingPermissionUI;

    /**
     * A convenience overload that sends results to the activity's onRequestPermissionsResult,
     * under requestCode, through SimplePermissionUIListener.
     */
    public static void requestLocationAndBlePermission(Activity activity, String sceneId, boolean isLimitForScene,
                                                       int requestCode, PermissionUIDismissListener dismissListener,
                                                       LimitTimeCallBack limitTimeCallBack) {
        requestLocationAndBlePermission(activity, sceneId, isLimitForScene,
                requestCode,dismissListener, limitTimeCallBack,
                new SimplePermissionUIListener(activity,requestCode));
    }

    /**
     * 显示附近设备权限页
     */
    public static void requestNearbyDevicePermission(Activity activity, String sceneId, boolean isLimitForScene, int requestCode,
                                                     PermissionUIDismissListener dismissListener,
                                                     LimitTimeCallBack limitTimeCallBack) {
        requestNearbyDevicePermission(activity, sceneId, isLimitForScene,
                requestCode, dismissListener, limitTimeCallBack,
                new SimplePermissionUIListener(activity, requestCode));
    }

    /**
     * Asks for all three groups: location, Bluetooth and nearby Wi-Fi. Which permissions actually
     * end up in the list still depends on the SDK level, as decided in requestPermissions.
     */
    public static void requestLocationAndBlePermission(Activity activity, String sceneId, boolean isLimitForScene,
                                                       int requestCode, PermissionUIDismissListener dismissListener,
                                                       LimitTimeCallBack limitTimeCallBack,
                                                       PermissionUIListener permissionUIListener) {
        requestPermissions(activity, sceneId, isLimitForScene, requestCode, dismissListener, limitTimeCallBack, permissionUIListener, true, true, true);
    }

    /**
     * Same as the location request except that needLocation is false. On a device at API 30 or
     * lower, neither Bluetooth nor nearby permissions are added. The list stays empty, no UI
     * appears, and the listener is never called.
     */
    public static void requestNearbyDevicePermission(Activity activity, String sceneId, boolean isLimitForScene,
                                                     int requestCode,
                                                     PermissionUIDismissListener dismissListener,
                                                     LimitTimeCallBack limitTimeCallBack,
                                                     PermissionUIListener permissionUIListener) {
        requestPermissions(activity, sceneId, isLimitForScene, requestCode, dismissListener, limitTimeCallBack, permissionUIListener, false, true, true);
    }

    /**
     * A linear contains check keeps each permission in the list only once, even if several groups
     * name it.
     */
    private static void addPermissionIfAbsent(List<String> permissionList, String permission) {
        if (!permissionList.contains(permission)) {
            permissionList.add(permission);
        }
    }

    /**
     * Fine location is always added when location is requested. Coarse location is added as well
     * only above Android R (API 30), that is, from API 31 on.
     */
    private static void appendLocationPermissions(List<String> permissionList, boolean needLocation) {
        if (!needLocation) {
            return;
        }
        addPermissionIfAbsent(permissionList, Manifest.permission.ACCESS_FINE_LOCATION);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            addPermissionIfAbsent(permissionList, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    /**
     * The three Bluetooth runtime permissions exist only from API 31, so below that level this
     * adds nothing.
     */
    private static void appendBlePermissions(List<String> permissionList, boolean needBle) {
        if (!needBle) {
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            addPermissionIfAbsent(permissionList, Manifest.permission.BLUETOOTH_SCAN);
            addPermissionIfAbsent(permissionList, Manifest.permission.BLUETOOTH_ADVERTISE);
            addPermissionIfAbsent(permissionList, Manifest.permission.BLUETOOTH_CONNECT);
        }
    }

    /**
     * A null activity adds nothing here. NEARBY_WIFI_DEVICES is added only when the device runs
     * API 36 or newer and the app also targets API 36 or newer.
     */
    private static void appendNearbyDevicePermissions(Activity activity, List<String> permissionList, boolean needNearbyDevice) {
        if (!needNearbyDevice || activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 36 && activity.getApplicationInfo().targetSdkVersion >= 36) {
            addPermissionIfAbsent(permissionList, Manifest.permission.NEARBY_WIFI_DEVICES);
        }
    }

    /**
     * Below API 31 this returns true without checking anything, since no Bluetooth runtime
     * permission applies there. From API 31 on, all three Bluetooth permissions must be granted.
     */
    public static boolean hasBlePermission(Activity activity) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            return PermissionUtil.hasPermission(activity, Manifest.permission.BLUETOOTH_SCAN)
                    && PermissionUtil.hasPermission(activity, Manifest.permission.BLUETOOTH_ADVERTISE)
                    && PermissionUtil.hasPermission(activity, Manifest.permission.BLUETOOTH_CONNECT);
        }
        return true;
    }


    /**
     * Checks fine location from API 31 on and coarse location below that.
     */
    public static boolean hasLocationPermission(Activity activity) {
         if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            return PermissionUtil.hasPermission(activity,Manifest.permission.ACCESS_FINE_LOCATION);
        }else {
             return PermissionUtil.hasPermission(activity,Manifest.permission.ACCESS_COARSE_LOCATION);
         }
    }

    /**
     * Returns true unless both the device and the app's target SDK are at API 36 or above. In that
     * case nearby Wi-Fi and all three Bluetooth permissions must be granted. It reads activity's
     * application info, so the activity must be non-null.
     */
    public static boolean hasNearbyDevicePermission(Activity activity) {
        if (Build.VERSION.SDK_INT < 36 || activity.getApplicationInfo().targetSdkVersion < 36) {
            return true;
        }
        return PermissionUtil.hasPermission(activity, Manifest.permission.NEARBY_WIFI_DEVICES)
                && PermissionUtil.hasPermission(activity, Manifest.permission.BLUETOOTH_SCAN)
                && PermissionUtil.hasPermission(activity, Manifest.permission.BLUETOOTH_ADVERTISE)
                && PermissionUtil.hasPermission(activity, Manifest.permission.BLUETOOTH_CONNECT);
    }

    /**
     * Uses the same API 36 gate as hasNearbyDevicePermission but checks only NEARBY_WIFI_DEVICES.
     */
    public static boolean hasNearbyWifiPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < 36 || activity.getApplicationInfo().targetSdkVersion < 36) {
            return true;
        }
        return PermissionUtil.hasPermission(activity, Manifest.permission.NEARBY_WIFI_DEVICES);
    }

    /**
     * The && short-circuits, so BLEUtil is consulted only when ConfigUtil reports BLE support.
     */
    public static boolean isBLEOpen(Activity activity) {
        return ConfigUtil.hasSupportBLE(activity) && BLEUtil.checkBLEEnabled(activity);
    }

    /**
     * The flags pick the permission groups and the SDK checks pick the actual permissions. For
     * example, on API 31, with a target below 36 and all flags true, the array holds fine
     * location, coarse location, scan, advertise and connect, in that order.
     */
    public static void requestPermissions(Activity activity, String sceneId, boolean isLimitForScene,
                                          int requestCode, PermissionUIDismissListener dismissListener,
                                          LimitTimeCallBack limitTimeCallBack,
                                          PermissionUIListener permissionUIListener,
                                          boolean needLocation,
                                          boolean needBle,
                                          boolean needNearbyDevice) {
        List<String> permissionList = new ArrayList<>();
        appendLocationPermissions(permissionList, needLocation);
        appendBlePermissions(permissionList, needBle);
        appendNearbyDevicePermissions(activity, permissionList, needNearbyDevice);

        if (permissionList.isEmpty()) {
            return;
        } else {
            String[] permissions = permissionList.toArray(new String[0]);
            requestPermissionsUI(permissions, activity, sceneId, isLimitForScene, requestCode, dismissListener,
                    limitTimeCallBack, permissionUIListener);
        }
    }

    /**
     * A null activity shows nothing. Scene limiting and the limit-time callback are set only when
     * sceneId is non-empty; otherwise limitTimeCallBack is ignored.
     */
    private static void requestPermissionsUI(String[] permissions, Activity activity, String sceneId, boolean
            isLimitForScene,
                                             int requestCode, PermissionUIDismissListener dismissListener,
                                             LimitTimeCallBack limitTimeCallBack,
                                             PermissionUIListener permissionUIListener) {
        if (activity == null) {
            return;
        }
        ThingPermissionUI.Builder builder = new ThingPermissionUI.Builder(activity)
                .addPermissions(permissions)
                .setListener(permissionUIListener)
                .setDismissListener(dismissListener);

        if (!TextUtils.isEmpty(sceneId)) {
            builder.addLimitForScene(sceneId, isLimitForScene);
            builder.setLimitTimeCallBack(limitTimeCallBack);
        }

        // The weak reference is stored before the UI is shown, so it already points at this UI
        // while it is on screen.
        ThingPermissionUI tpui = builder.create();
        sThingPermissionUI = new WeakReference<>(tpui);
        tpui.showPermissionUI();
    }

    /**
     * Keeps a strong reference to the activity for as long as the listener lives and passes the
     * raw results on. onGranted and onDenied are empty, so result handling happens in the
     * activity's callback.
     */
    public static class SimplePermissionUIListener implements PermissionUIListener {

        private final Activity mActivity;
        private final int requestCode;

        public SimplePermissionUIListener(Activity mActivity, int requestCode) {
            this.mActivity = mActivity;
            this.requestCode = requestCode;
        }

        @Override
        public void onPermissionOriginResult(String[] permissions, int[] grantResults) {
            setResult2Activity(mActivity, requestCode, permissions, grantResults);
        }

        @Override
        public void onGranted(List<String> permissions, boolean isAllGranted) {

        }

        @Override
        public void onDenied(List<String> permissions) {

        }
    }

    /**
     * Calls the activity's callback directly, using the request code chosen when the listener was
     * constructed. The activity must be non-null.
     */
    private static void setResult2Activity(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
