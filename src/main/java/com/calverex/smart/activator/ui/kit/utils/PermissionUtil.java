/*
 * Gathers permission and radio-state checks for device setup, and builds the runtime permission
 * request dialogs. Public request methods choose a permission set by device API level (31 and 36
 * are the thresholds) and sometimes by target SDK. They then pass it to one of two private
 * requestPermissions overloads, which build, show and remember a ThingPermissionUI. The last
 * dialog shown is kept in the static weakPermissionUi so dismissPermission can destroy it later.
 * The check methods keep no state and are built from checkSinglePermission, which returns false
 * for a null context.
 */
package com.calverex.smart.activator.ui.kit.utils;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.calverex.smart.activator.core.kit.utils.ThingActivatorLogKt;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.permission.ui.ThingPermissionUI;
import com.calverex.smart.permission.ui.callback.ClickConfirmAndIgnoreListener;
import com.calverex.smart.permission.ui.callback.LimitTimeCallBack;
import com.calverex.smart.permission.ui.callback.PermissionUIDismissListener;
import com.calverex.smart.permission.ui.callback.PermissionUIListener;
import com.calverex.stencil.utils.CheckPermissionUtils;

import java.lang.ref.WeakReference;

public final class PermissionUtil {
    private static final String TAG = "PermissionUtil";

    public static final String ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    public static final String ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;

    /**
     * Bluetooth and local-network runtime permissions; NEARBY_WIFI_DEVICES joins a request only on
     * API 36 with targetSdk 36, but checkLocalNetworkPermission checks it on any level.
     */
    private static final String BLUETOOTH_SCAN = Manifest.permission.BLUETOOTH_SCAN;
    private static final String BLUETOOTH_CONNECT = Manifest.permission.BLUETOOTH_CONNECT;
    private static final String BLUETOOTH_ADVERTISE = Manifest.permission.BLUETOOTH_ADVERTISE;

    private static final String NEARBY_WIFI_DEVICES = Manifest.permission.NEARBY_WIFI_DEVICES;

    /**
     * Android 12 API level: from here on the request methods ask for the Bluetooth runtime
     * permissions, and below it they ask for location alone or nothing.
     */
    public static final int VERSION_CODES_S = 31;

    /**
     * Android 16，API 36
     */
    public static final int VERSION_CODES_BAKLAVA = 36;

    /**
     * Created lazily by getInstance; none of the static methods here read it.
     */
    private static PermissionUtil instance = null;

    /**
     * Holds the most recently shown permission dialog without keeping it alive; each request made
     * with an Activity replaces it, and dismissPermission reads it.
     */
    public static WeakReference<ThingPermissionUI> weakPermissionUi;


    public static PermissionUtil getInstance() {
        // The null check and the creation both run under the class lock, so concurrent first calls
        // still end up with one instance.
        synchronized (PermissionUtil.class) {
            if (null == instance) {
                instance = new PermissionUtil();
            }
            return instance;
        }
    }

    /**
     * context must be an Activity, because it is cast to one before asking whether a rationale
     * should be shown.
     */
    public static boolean shouldShowRequestPermissionRationale(String permission, Context context) {
        return ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
    }

    public static boolean checkSinglePermission(String permission, Context context) {
        if (context == null) {
            L.e(TAG, "context is NULL!!!");
            return false;
        }

        // Stays 0 when the package lookup fails, which sends control to the second branch below.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        boolean hasPermission = false;
        // Both branches return true only when PermissionChecker reports PERMISSION_GRANTED for
        // this permission.
        if (targetSdkVersion >= Build.VERSION_CODES.M) {
            hasPermission = (PermissionChecker.
                    checkSelfPermission(context, permission)
                    == PermissionChecker.PERMISSION_GRANTED);
        } else {
            hasPermission = (PermissionChecker.
                    checkSelfPermission(context, permission)
                    == PermissionChecker.PERMISSION_GRANTED);
        }

        return hasPermission;
    }

    public static void requestBlueScanPermission(Context context, String preTips,
                                                 boolean isUseDefaultNoLongerSetting,
                                                 PermissionUIListener permissionUIListener,
                                                 PermissionUIDismissListener permissionUIDismissListener,
                                                 LimitTimeCallBack limitTimeCallBack) {
        // Below API 31 this returns without showing anything or calling any listener, since the
        // Bluetooth runtime permissions start at that level.
        if (Build.VERSION.SDK_INT >= VERSION_CODES_S) {
            String[] blueScanPermissions = getBlueScanPermissions(context);
            // A null priTitle makes requestPermissions skip setTitleTextInfo.
            requestPermissions(blueScanPermissions, preTips,
                    isUseDefaultNoLongerSetting, context, null, permissionUIListener,
                    permissionUIDismissListener, limitTimeCallBack);
        }
    }

    public static void requestLocationAndBluePermission(Context context, String preTips,
                                                        boolean isUseDefaultNoLongerSetting,
                                                        PermissionUIListener permissionUIListener,
                                                        PermissionUIDismissListener permissionUIDismissListener,
                                                        LimitTimeCallBack limitTimeCallBack) {
        // From API 31 the set comes from getLocationAndBluePermissions, which may drop location;
        // below it only fine location is requested, so on API 30 the dialog asks for
        // ACCESS_FINE_LOCATION alone.
        if (Build.VERSION.SDK_INT >= VERSION_CODES_S) {
            String[] blueScanAndLocationPermissions = getLocationAndBluePermissions(context);
            requestPermissions(blueScanAndLocationPermissions, preTips,
                    isUseDefaultNoLongerSetting, context, null, permissionUIListener,
                    permissionUIDismissListener, limitTimeCallBack);
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, preTips,
                    isUseDefaultNoLongerSetting, context, null, permissionUIListener,
                    permissionUIDismissListener, limitTimeCallBack);
        }
    }

    public static void requestLocationPermission(Context context, String preTips,
                                                 boolean isUseDefaultNoLongerSetting,
                                                 PermissionUIListener permissionUIListener,
                                                 PermissionUIDismissListener permissionUIDismissListener,
                                                 LimitTimeCallBack limitTimeCallBack) {
        // From API 31 coarse is listed beside fine, matching checkOneLocationPermission, which
        // accepts either grant there.
        if (Build.VERSION.SDK_INT >= VERSION_CODES_S) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, preTips,
                    isUseDefaultNoLongerSetting, context, null, permissionUIListener,
                    permissionUIDismissListener, limitTimeCallBack);
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, preTips,
                    isUseDefaultNoLongerSetting, context, null, permissionUIListener,
                    permissionUIDismissListener, limitTimeCallBack);
        }
    }

    /**
     * Chooses permissions the same way as the other overload, but also passes priTitle and a
     * confirm/ignore listener, so it goes to the nine-argument requestPermissions.
     */
    public static void requestLocationPermission(Context context, String preTips,
                                                 boolean isUseDefaultNoLongerSetting, String priTitle,
                                                 PermissionUIListener permissionUIListener,
                                                 PermissionUIDismissListener permissionUIDismissListener,
                                                 LimitTimeCallBack limitTimeCallBack,
                                                 ClickConfirmAndIgnoreListener clickConfirmAndIgnoreListener) {
        if (Build.VERSION.SDK_INT >= VERSION_CODES_S) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, preTips,
                    isUseDefaultNoLongerSetting, context, priTitle, permissionUIListener,
                    permissionUIDismissListener, limitTimeCallBack, clickConfirmAndIgnoreListener);
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, preTips,
                    isUseDefaultNoLongerSetting, context, priTitle, permissionUIListener,
                    permissionUIDismissListener, limitTimeCallBack, clickConfirmAndIgnoreListener);
        }
    }

    /**
     * Bluetooth scan permission
     *
     * @return BLE permissions for scanning and connecting
     */
    private static String[] getBlueScanPermissions(Context context) {
        String[] bleScanPermissions;
        // Example: a device on API 36 with targetSdk 36 gets four entries ending with
        // NEARBY_WIFI_DEVICES, while API 36 with targetSdk 35 gets only the three Bluetooth
        // permissions.
        if (isAndroid16WithTargetSdk36OrAbove(context)) {
            bleScanPermissions = new String[]{
                    BLUETOOTH_SCAN,
                    BLUETOOTH_CONNECT,
                    BLUETOOTH_ADVERTISE,
                    NEARBY_WIFI_DEVICES
            };
        } else {
            bleScanPermissions = new String[]{
                    BLUETOOTH_SCAN,
                    BLUETOOTH_CONNECT,
                    BLUETOOTH_ADVERTISE
            };
        }
        // Logged on every call, including when getLocationAndBluePermissions falls back to this
        // method.
        ThingActivatorLogKt.logi("[BleLocationDecoupling] getBlueScanPermissions (BLE-only): "
                + java.util.Arrays.toString(bleScanPermissions), TAG);
        return bleScanPermissions;
    }

    /**
     * 是否需要定位权限才能扫描 BLE。
     * <p>
     * - Android 12 以下 (API &lt; 31)：始终需要
     * - Android 12+：由 BlueScanPermissionUtil.isNeedLocationPermission 决定
     */
    public static boolean isLocationPermissionRequiredForBlueScan() {
        if (Build.VERSION.SDK_INT < VERSION_CODES_S) {
            return true;
        }
        return BlueScanPermissionUtil.isNeedLocationPermission();
    }

    /**
     * Location permission and Bluetooth scan permission
     * <p>
     * 仅在需要定位时才合并 ACCESS_FINE_LOCATION 与 ACCESS_COARSE_LOCATION，否则只返回蓝牙权限
     *
     * @param context 上下文
     * @return BLE permissions, plus location permissions when required
     */
    private static String[] getLocationAndBluePermissions(Context context) {
        // When location is not needed the result equals getBlueScanPermissions, so a caller of
        // requestLocationAndBluePermission may get a dialog with no location entry.
        if (!isLocationPermissionRequiredForBlueScan()) {
            ThingActivatorLogKt.logi("[BleLocationDecoupling] getLocationAndBluePermissions "
                    + "fallback to BLE-only (location not required on Android 12+)", TAG);
            return getBlueScanPermissions(context);
        }
        String[] blueScanAndLocationPermissions;
        // Location entries come first, then the Bluetooth set; for example, API 33 with targetSdk
        // 34 yields five permissions, and API 36 with targetSdk 36 yields six.
        if (isAndroid16WithTargetSdk36OrAbove(context)) {
            blueScanAndLocationPermissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    BLUETOOTH_SCAN,
                    BLUETOOTH_CONNECT,
                    BLUETOOTH_ADVERTISE,
                    NEARBY_WIFI_DEVICES
            };
        } else {
            blueScanAndLocationPermissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    BLUETOOTH_SCAN,
                    BLUETOOTH_CONNECT,
                    BLUETOOTH_ADVERTISE
            };
        }
        ThingActivatorLogKt.logi("[BleLocationDecoupling] getLocationAndBluePermissions: "
                + java.util.Arrays.toString(blueScanAndLocationPermissions), TAG);
        return blueScanAndLocationPermissions;
    }

    public static boolean isAndroid16WithTargetSdk36OrAbove(Context context) {
        // Both the running device and the app's targetSdk must be 36 or higher; a device on API 36
        // with targetSdk 35 returns false, and a device on API 35 returns false without reading
        // targetSdk.
        if (Build.VERSION.SDK_INT < VERSION_CODES_BAKLAVA) {
            return false;
        }
        int targetSdk;
        try {
            // Any exception here, including one from a null context, is treated as not targeting
            // 36.
            targetSdk = context.getApplicationInfo().targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return targetSdk >= VERSION_CODES_BAKLAVA;
    }

    /**
     * 检查蓝牙是否已开启
     *
     */
    public static boolean checkBLEEnabled(Context context) {
        // A missing Bluetooth service or adapter reports disabled instead of throwing.
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return false;
        }
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Check if bluetooth permissions are granted
     *
     * @return true for yes, false for no
     */
    public static boolean checkBluePermission(Context context) {
        // All three Bluetooth runtime permissions must be granted, and evaluation stops at the
        // first one missing.
        return checkSinglePermission(BLUETOOTH_SCAN, context)
                && checkSinglePermission(BLUETOOTH_CONNECT, context)
                && checkSinglePermission(BLUETOOTH_ADVERTISE, context);
    }

    /**
     * Check if LocalNetwork permissions are granted
     *
     * @return true for yes, false for no
     */
    public static boolean checkLocalNetworkPermission(Context context) {
        return checkSinglePermission(NEARBY_WIFI_DEVICES, context);
    }

    /**
     * 是否可使用 BLE：
     * Android 16+ 且 targetSdk 36+ 时检查附近设备权限，Android 12+ 检查蓝牙权限，
     * 否则检查蓝牙权限声明及 android.hardware.bluetooth_le。
     */
    public static boolean isBleSupported(Context context) {
        // The API 36 test must come before the API 31 test, because any device that passes the
        // first also passes the second and would otherwise skip the NEARBY_WIFI_DEVICES
        // requirement.
        if (isAndroid16WithTargetSdk36OrAbove(context)) {
            return hasNearbyDevicePermission(context);
        }
        if (Build.VERSION.SDK_INT >= VERSION_CODES_S) {
            return checkBluePermission(context);
        }
        // Below API 31 nothing is checked at runtime; it only confirms BLUETOOTH_ADMIN and
        // BLUETOOTH are declared and the device reports FEATURE_BLUETOOTH_LE.
        return CheckPermissionUtils.checkIsRegistPer(context, android.Manifest.permission.BLUETOOTH_ADMIN)
                && CheckPermissionUtils.checkIsRegistPer(context, android.Manifest.permission.BLUETOOTH)
                && context.getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Check if system GPS location is enabled.
     * Warning: LocationManager can be null.
     *
     * @return true if location service is enabled, false otherwise
     */
    public static boolean checkSystemGPSLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            ThingActivatorLogKt.logi("checkSystemGPSLocation locationManager=null", TAG);
            return false;
        }

        // Each provider query has its own try block, so a failing provider reads as disabled
        // without hiding the other one's result.
        boolean isGpsEnabled = false;
        boolean isNetworkEnabled = false;
        try {
            isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Throwable throwable) {
            // ignore
        }
        try {
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Throwable throwable) {
            // ignore
        }

        boolean on = true;
        // From API 28 the system-wide location switch decides; if that call throws, or on older
        // levels, either provider being on counts, so gps=false with network=true gives true.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                on = locationManager.isLocationEnabled();
            } catch (Throwable throwable) {
                on = isGpsEnabled || isNetworkEnabled;
            }
        } else {
            on = isGpsEnabled || isNetworkEnabled;
        }
        ThingActivatorLogKt.logi("checkSystemGPSLocation = " + on + " (gps=" + isGpsEnabled
                + ", network=" + isNetworkEnabled + ", apiLevel=" + Build.VERSION.SDK_INT + ")", TAG);
        return on;
    }

    /**
     * Whether fine location permission is granted.
     */
    public static boolean checkLocationPermission(Context context) {
        // A coarse-only grant fails this check; checkOneLocationPermission accepts either grant on
        // API 31 and up.
        return checkSinglePermission(ACCESS_FINE_LOCATION, context);
    }

    /**
     * Support android 12
     *
     * @return true for has one permission, false for no
     */
    public static boolean checkOneLocationPermission(Context context) {
        // Fine is checked on every level, but coarse only counts from API 31, so on API 30 a
        // coarse-only grant returns false.
        boolean fineResult = checkSinglePermission(ACCESS_FINE_LOCATION, context);
        if (Build.VERSION.SDK_INT >= VERSION_CODES_S) {
            boolean coarseResult = checkSinglePermission(ACCESS_COARSE_LOCATION, context);
            return fineResult || coarseResult;
        } else {
            return fineResult;
        }
    }

    /**
     * Check whether should show permission dialog when request location permission
     * Support android 12
     *
     * @return true for yes, false for no
     */
    public static Boolean shouldShowLocationRequestPermissionRationale(Context context) {
        // Boxed, but this method never returns null: a null context returns false.
        Boolean shouldShow = false;
        if (context == null) {
            L.e(TAG, "shouldShowLocationRequestPermissionRationale context is null!!!");
            return shouldShow;
        }
        boolean fineResult = shouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, context);
        if (Build.VERSION.SDK_INT >= VERSION_CODES_S) {
            boolean coarseResult = shouldShowRequestPermissionRationale(ACCESS_COARSE_LOCATION, context);
            // From API 31 both fine and coarse must call for a rationale; fine true with coarse
            // false gives false.
            shouldShow = fineResult && coarseResult;
        } else {
            shouldShow = fineResult;
        }
        return shouldShow;
    }

    /**
     * Local network and BLE are both fully granted (no connect-only tolerance).
     */
    public static boolean hasNearbyDevicePermission(Context context) {
        // Needs all three Bluetooth grants plus NEARBY_WIFI_DEVICES; isBleSupported uses this for
        // API 36 devices when the app targets 36.
        return checkBluePermission(context) && checkLocalNetworkPermission(context);
    }

    private static void requestPermissions(String[] permissions, String preTips,
                                           boolean isUseDefaultNoLongerSetting, Context context,
                                           String priTitle, PermissionUIListener listener,
                                           PermissionUIDismissListener permissionUIDismissListener, LimitTimeCallBack limitTimeCallBack) {
        // A non-Activity context shows nothing, calls no listener and leaves weakPermissionUi
        // pointing at the previous dialog.
        if (context instanceof Activity) {
            ThingPermissionUI.Builder builder = new ThingPermissionUI.Builder((Activity) context);
            // Every request gets the ignore button and the same fixed title gravity value of 1.
            builder.addPermissions(permissions)
                    .setListener(listener)
                    .setTitleGravity(1)
                    .setShowIgnoreBtn(true)
                    .setDismissListener(permissionUIDismissListener);
            // The limit scene and its time callback are attached only when preTips is non-empty,
            // so limitTimeCallBack is ignored when preTips is null or empty.
            if (!TextUtils.isEmpty(preTips)) {
                builder.addLimitForScene(preTips, isUseDefaultNoLongerSetting);
                builder.setLimitTimeCallBack(limitTimeCallBack);
            }
            if (!TextUtils.isEmpty(priTitle)) {
                builder.setTitleTextInfo(priTitle);
            }
            ThingPermissionUI tuiCameraAudioPermissionUI = builder.create();
            tuiCameraAudioPermissionUI.showPermissionUI();
            // Stored after showing so dismissPermission can reach this dialog; the next request
            // with an Activity overwrites it.
            weakPermissionUi = new WeakReference<>(tuiCameraAudioPermissionUI);
        }
    }

    private static void requestPermissions(String[] permissions, String preTips,
                                           boolean isUseDefaultNoLongerSetting, Context context,
                                           String priTitle, PermissionUIListener listener,
                                           PermissionUIDismissListener permissionUIDismissListener, LimitTimeCallBack limitTimeCallBack,
                                           ClickConfirmAndIgnoreListener clickConfirmAndIgnoreListener) {
        if (context instanceof Activity) {
            ThingPermissionUI.Builder builder = new ThingPermissionUI.Builder((Activity) context);
            builder.addPermissions(permissions)
                    .setListener(listener)
                    .setTitleGravity(1)
                    .setShowIgnoreBtn(true)
                    .setDismissListener(permissionUIDismissListener);
            if (!TextUtils.isEmpty(preTips)) {
                builder.addLimitForScene(preTips, isUseDefaultNoLongerSetting);
                builder.setLimitTimeCallBack(limitTimeCallBack);
            }
            if (!TextUtils.isEmpty(priTitle)) {
                builder.setTitleTextInfo(priTitle);
            }
            // This step is the only one the other overload lacks; it runs before create so the
            // built dialog carries the listener.
            builder.setConfirmAndIgnoreListener(clickConfirmAndIgnoreListener);
            ThingPermissionUI tuiCameraAudioPermissionUI = builder.create();
            tuiCameraAudioPermissionUI.showPermissionUI();
            weakPermissionUi = new WeakReference<>(tuiCameraAudioPermissionUI);
        }
    }

    public static void dismissPermission() {
        // Destroys the last shown dialog if it is still reachable; with no earlier request or a
        // cleared reference this does nothing, and the reference itself is not reset.
        if (null != weakPermissionUi) {
            ThingPermissionUI tuiCameraAudioPermissionUI = weakPermissionUi.get();
            if (null != tuiCameraAudioPermissionUI) {
                tuiCameraAudioPermissionUI.onDestroy();
            }
        }
    }
}
