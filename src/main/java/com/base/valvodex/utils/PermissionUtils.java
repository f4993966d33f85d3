/*
 * Singleton helper that checks Android runtime permissions, can explain them in a pop window,
 * requests the missing ones through PermissionX and reports the outcome to listener callbacks.
 * Every request entry point first calls isAnyPermissionMissing. When nothing is missing it calls
 * onGranted synchronously; otherwise it shows a pop window (or, in requestPermissions, requests
 * directly) and requests on confirm. Refusals become one localized sentence from
 * buildDeniedPermissionsText, posted as a ToastBean over EventBus for a subscriber to show. The
 * permission sets and description texts depend on the SDK level, split at TIRAMISU (API 33) and S
 * (API 31).
 */
package com.base.valvodex.utils;


import com.base.baseus.utils.LanguageUtils;
import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.base.valvodex.R;
import com.base.baseus.base.application.BaseApplication;
import com.base.baseus.widget.popwindow.AuthorityPopWindow;
import com.base.baseus.widget.popwindow.ValvodexAuthorityPopWindow;
import com.base.baseus.widget.popwindow.HomeAuthorityPopWindow;
import com.valvodex.model.constant.ValvodexConstant;
import com.valvodex.model.home.ToastBean;
import com.orhanobut.logger.Logger;
import com.permissionx.guolindev.PermissionX;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PermissionUtils {
    /**
     * volatile is required by the double-checked locking in getInstance, so a thread that skips
     * the lock never sees a reference to a half-constructed object.
     */
    public static volatile PermissionUtils instance;

    /**
     * Static access to {@link #shouldShowAnyRationale(FragmentActivity, List)} for other classes.
     */
    public static boolean shouldShowRationale(PermissionUtils utils, FragmentActivity activity, List<String> permissionListStr) {
        // utils must be non-null; PermissionUtils$1 passes its own utils field here.
        return utils.shouldShowAnyRationale(activity, permissionListStr);
    }

    /**
     * The outer null check avoids taking the lock once the instance exists. The inner check stops
     * a second thread, which passed the outer check during the race, from creating another
     * instance.
     */
    public static PermissionUtils getInstance() {
        if (instance == null) {
            synchronized (PermissionUtils.class) {
                if (instance == null) {
                    instance = new PermissionUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Picks the same texts as showHomeAuthorityPopWindow, but without the isLocateService
     * override. On API 33+ with isNotificationLanguage() true, the result is numbered, e.g.
     * "1.<near-device text>\n2.<notification text>". On API 31–32, or on 33+ otherwise, it is only
     * the near-device text; below 31 it is only the location text.
     */
    public String getPermissionDescription(Context context) {
        StringBuilder builder = new StringBuilder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (LanguageUtils.isNotificationLanguage()) {
                builder.append("1.").append(context.getResources().getString(R.string.str_permission_des_for_near_device)).append("\n")
                        .append("2.").append(context.getResources().getString(R.string.str_permission_des_for_notify));
            } else {
                builder.append(context.getResources().getString(R.string.str_permission_des_for_near_device));
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.append(context.getResources().getString(R.string.str_permission_des_for_near_device));
        } else {
            builder.append(context.getResources().getString(R.string.str_permission_des_for_location));
        }
        return builder.toString();
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices get true
     * without a check. On 33+ a null context gives false.
     */
    public boolean isNotificationGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (context == null) {
                return false;
            }
            return PermissionX.isGranted(context, Manifest.permission.POST_NOTIFICATIONS);
        } else {
            return true;
        }
    }

    /**
     * Bluetooth scan permissions are requested at runtime only from API 31, so older levels return
     * false. On 31+ the result is true when any entry of PERMISSIONS_BLUETOOTH_SCAN is not
     * granted.
     */
    public boolean needsBluetoothScanPermission(FragmentActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return isAnyPermissionMissing(activity, ValvodexConstant.Permission.PERMISSIONS_BLUETOOTH_SCAN);
        }
        return false;
    }


    /**
     * 判断一组权限 是否被永久拒绝
     *
     * @param activity          activity
     * @param permissionListStr 权限List
     * @return true 已经永久拒绝  false 还可以继续申请
     */
    public final boolean shouldShowAnyRationale(FragmentActivity activity, List<String> permissionListStr) {
        // A null or empty list returns false. Otherwise the first permission whose rationale flag
        // is false ends the loop with true, so one such permission marks the whole group. activity
        // must be non-null once the list has items.
        if (permissionListStr != null && permissionListStr.size() > 0) {
            for (int i = 0; i < permissionListStr.size(); i++) {
                String s = permissionListStr.get(i);
                boolean shouldShow = activity.shouldShowRequestPermissionRationale(s);
                if (!shouldShow) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true at the first permission that is not granted. A null activity returns false,
     * meaning nothing is reported missing, and so does an empty array. A permission whose check
     * throws is logged and skipped rather than counted as missing.
     */
    public boolean isAnyPermissionMissing(FragmentActivity activity, String... permissionsStr) {
        for (String per : permissionsStr) {
            if (activity == null) {
                return false;
            }
            try {
                if (activity.checkSelfPermission(per) != PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            } catch (Exception e) {
                Logger.d("[method:isNeedRelevantAuthority]-->" + e.getMessage());
            }
        }
        return false;
    }

    /**
     * 权限回调
     */
    public interface OnPermissionResultListener {
        /**
         * 授权通过
         */
        void onGranted();

        /**
         * 授权失败
         */
        void onDenied();

        /**
         * Does nothing by default so implementers may ignore it. The pop windows from
         * showHomeAuthorityPopWindow and showPermissionPopWindow call it on cancel, instead of
         * onDenied.
         */
        default void onCancel2() {
        }

    }

    /**
     * 权限回调
     */
    public interface OnPermissionSuccessListener {
        /**
         * 授权通过
         */
        void onGranted();
    }

    /**
     * Used by requestPermissions. A refusal posts the toast text and then calls onDenied; success
     * calls onGranted.
     */
    public final void processPermissionResult(OnPermissionResultListener listener, boolean isOk, List<String> permissionListSuc, List<String> permissionListFail) {
        if (!isOk) {
            String permissionResultStr = buildDeniedPermissionsText(permissionListFail);
            EventBus.getDefault().post(new ToastBean(ToastBean.ToastSource.STR, permissionResultStr, 0));
            if (listener != null) {
                listener.onDenied();
            }
        } else {
            if (listener != null) {
                listener.onGranted();
            }
        }
    }

    /**
     * Builds one sentence: the deny_access string followed by a label for each refused category
     * (camera, storage, location, Bluetooth, notification, nearby Wi-Fi), joined by "、". Each
     * label appears at most once, so fine and coarse location, or the three Bluetooth permissions,
     * collapse into one label. Names that match no category add nothing, and a null or empty list
     * yields only the deny_access text.
     */
    public String buildDeniedPermissionsText(List<String> permissionListFail) {
        Logger.d("PermissionUtils processPermissionResultStr = ???");
        // The strings come from the application context, so no activity is needed. Labels are
        // appended directly after the deny_access prefix.
        StringBuffer sb = new StringBuffer(BaseApplication.getCompanionContext().getString(R.string.deny_access));
        if (permissionListFail != null && permissionListFail.size() > 0) {
            for (int i = 0; i < permissionListFail.size(); i++) {
                String s = permissionListFail.get(i);
                // This is String.contains on the constant, so it matches when s equals the full
                // permission name or a part of it.
                if (Manifest.permission.CAMERA.contains(s)) {
                    if (!sb.toString().contains(BaseApplication.getCompanionContext().getString(R.string.authority_camera))) {
                        sb.append(BaseApplication.getCompanionContext().getString(R.string.authority_camera));
                        // The separator is skipped only after the last list item. If a later item
                        // adds no label, a trailing "、" is left for the trim at the end.
                        if (i != permissionListFail.size() - 1) {
                            sb.append("、");
                        }
                        // Once a label is added, continue skips the remaining category tests. If
                        // the label was already present, the code falls through to later tests,
                        // none of which match this name, so neither a label nor a separator is
                        // added.
                        continue;
                    }
                }
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.contains(s)) {
                    if (!sb.toString().contains(BaseApplication.getCompanionContext().getString(R.string.authority_storage))) {
                        sb.append(BaseApplication.getCompanionContext().getString(R.string.authority_storage));
                        if (i != permissionListFail.size() - 1) {
                            sb.append("、");
                        }
                        continue;
                    }
                }
                if (Manifest.permission.ACCESS_COARSE_LOCATION.contains(s) ||
                        Manifest.permission.ACCESS_FINE_LOCATION.contains(s)) {
                    if (!sb.toString().contains(BaseApplication.getCompanionContext().getString(R.string.authority_location))) {
                        sb.append(BaseApplication.getCompanionContext().getString(R.string.authority_location));
                        if (i != permissionListFail.size() - 1) {
                            sb.append("、");
                        }
                        continue;
                    }
                }
                if (Manifest.permission.BLUETOOTH_SCAN.contains(s) ||
                        Manifest.permission.BLUETOOTH_ADVERTISE.contains(s) ||
                        Manifest.permission.BLUETOOTH_CONNECT.contains(s)) {
                    if (!sb.toString().contains(BaseApplication.getCompanionContext().getString(R.string.authority_bluetooth))) {
                        sb.append(BaseApplication.getCompanionContext().getString(R.string.authority_bluetooth));
                        if (i != permissionListFail.size() - 1) {
                            sb.append("、");
                        }
                        continue;
                    }
                }
                if (Manifest.permission.POST_NOTIFICATIONS.contains(s)) {
                    if (!sb.toString().contains(BaseApplication.getCompanionContext().getString(R.string.authority_notification))) {
                        sb.append(BaseApplication.getCompanionContext().getString(R.string.authority_notification));
                        if (i != permissionListFail.size() - 1) {
                            sb.append("、");
                        }
                        continue;
                    }
                }
                if (Manifest.permission.NEARBY_WIFI_DEVICES.contains(s)) {
                    if (!sb.toString().contains(BaseApplication.getCompanionContext().getString(R.string.authority_wifi_nearby))) {
                        sb.append(BaseApplication.getCompanionContext().getString(R.string.authority_wifi_nearby));
                        if (i != permissionListFail.size() - 1) {
                            sb.append("、");
                        }
                        continue;
                    }
                }
            }
        }
        String permissionResultStr = sb.toString();
        // Example: refused [CAMERA, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION] builds prefix +
        // camera + "、" + location + "、", because the coarse item adds nothing. This removes that
        // single trailing "、".
        if (permissionResultStr.endsWith("、")) {
            permissionResultStr = permissionResultStr.substring(0, permissionResultStr.length() - 1);
        }
        return permissionResultStr;
    }

    /**
     * Chooses the home permission set and matching description for the SDK level. If any
     * permission is missing it shows a HomeAuthorityPopWindow and returns it; otherwise it calls
     * onGranted at once and returns null. With isComplete true, confirming counts as granted
     * without asking the system. Cancelling calls onCancel2, not onDenied.
     */
    public HomeAuthorityPopWindow showHomeAuthorityPopWindow(boolean isLocateService, FragmentActivity activity, OnPermissionResultListener listener, boolean isComplete) {
        StringBuilder builder = new StringBuilder();
        try {
            String[] permissions;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // isLocateService forces the set that includes notifications on API 33+. The
                // two-item numbered text belongs to that set, so the array and the text are chosen
                // together.
                if (isLocateService || LanguageUtils.isNotificationLanguage()) {
                    permissions = ValvodexConstant.Permission.REQUEST_PERMISSIONS_FOR_HOME;
                    builder.append("1.").append(activity.getResources().getString(R.string.str_permission_des_for_near_device)).append("\n")
                            .append("2.").append(activity.getResources().getString(R.string.str_permission_des_for_notify));
                } else {
                    permissions = ValvodexConstant.Permission.REQUEST_PERMISSIONS_FOR_HOME_WITHOUT_NOTIFICATION;
                    builder.append(activity.getResources().getString(R.string.str_permission_des_for_near_device));
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissions = ValvodexConstant.Permission.REQUEST_PERMISSIONS_FOR_HOME_WITHOUT_NOTIFICATION;
                builder.append(activity.getResources().getString(R.string.str_permission_des_for_near_device));
            } else {
                // Below API 31 only the location permissions are requested.
                permissions = ValvodexConstant.Permission.LOCATION_PERMISSIONS;
                builder.append(activity.getResources().getString(R.string.str_permission_des_for_location));
            }

            if (isAnyPermissionMissing(activity, permissions)) {
                return com.base.baseus.widget.popwindow.PopWindowUtils
                        .showHomeAuthorityPopWindow(activity, builder.toString(),
                                new HomeAuthorityPopWindow.OnSureListener() {
                                    @Override
                                    public void onSure() {
                                        if (isComplete) {
                                            if (listener != null) {
                                                listener.onGranted();
                                            }
                                        } else {
                                            if (activity != null) {
                                                PermissionX.init(activity).permissions(permissions).request((b, list, list2) -> {
                                                    // Java resolves this call to the anonymous class's
                                                    // own processPermissionResult, because it is the
                                                    // innermost class declaring that name. The outer
                                                    // overloads are shadowed here.
                                                    processPermissionResult(listener, b, list, list2);
                                                });
                                            }
                                        }

                                    }

                                    // Same steps as the outer four-argument overload: a refusal
                                    // posts the toast and calls onDenied, and success calls
                                    // onGranted. buildDeniedPermissionsText still resolves to the
                                    // enclosing instance.
                                    public final void processPermissionResult(OnPermissionResultListener listener,
                                                                              boolean isOk,
                                                                              List<String> permissionListSuc,
                                                                              List<String> permissionListFail) {
                                        if (!isOk) {
                                            String permissionResultStr = buildDeniedPermissionsText(permissionListFail);
                                            EventBus.getDefault().post(new ToastBean(ToastBean.ToastSource.STR, permissionResultStr, 0));
                                            if (listener != null) {
                                                listener.onDenied();
                                            }
                                        } else {
                                            if (listener != null) {
                                                listener.onGranted();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        if (listener != null) {
                                            listener.onCancel2();
                                        }
                                    }
                                });
            } else {
                // Nothing is missing, so the listener is told synchronously and no window is
                // created; the caller then receives null.
                if (listener != null) {
                    listener.onGranted();
                }
            }
        } catch (Exception e) {
            // Any exception is only logged. The method then returns null and no listener method is
            // called.
            Logger.d(e.toString());
        }
        return null;
    }

    /**
     * When a permission is missing, shows a ValvodexAuthorityPopWindow with the caller's tips and
     * requests on confirm. Because the listener reports success only, a refusal produces just the
     * toast, and cancelling produces nothing.
     */
    public void requestPermissionsWithAuthority(FragmentActivity activity,
                                                String tipsStr,
                                                OnPermissionSuccessListener listener,
                                                String... permissions) {
        try {
            if (isAnyPermissionMissing(activity, permissions)) {
                com.base.baseus.widget.popwindow.PopWindowUtils
                        .showValvodexAuthorityPopWindow(activity,
                                tipsStr,
                                new ValvodexAuthorityPopWindow.OnSureListener() {
                                    @Override
                                    public void onSure() {
                                        if (activity == null) {
                                            return;
                                        }
                                        // Resolves to the private OnPermissionSuccessListener
                                        // overload. The anonymous class declares no method of that
                                        // name, so lookup reaches the enclosing class and picks
                                        // the overload by argument type.
                                        PermissionX.init(activity).permissions(permissions).request((b, list, list2) ->
                                                processPermissionResult(listener, b, list, list2));
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
            } else {
                if (listener != null) {
                    listener.onGranted();
                }
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }
    }

    /**
     * A refusal posts the toast and tells the listener nothing, since OnPermissionSuccessListener
     * only has onGranted.
     */
    private void processPermissionResult(OnPermissionSuccessListener listener, boolean isOk, List<String> permissionListSuc, List<String> permissionListFail) {
        if (!isOk) {
            String permissionResultStr = buildDeniedPermissionsText(permissionListFail);
            EventBus.getDefault().post(new ToastBean(ToastBean.ToastSource.STR, permissionResultStr, 0));
        } else {
            if (listener != null) {
                listener.onGranted();
            }
        }
    }

    /**
     * 申请权限
     *
     * @param activity    activity
     * @param tipsStr     tips
     * @param titleStr    title
     * @param sureStr     sure title
     * @param cancelStr   cancel title
     * @param listener    permission listener
     * @param permissions permissions
     */
    public void requestPermissionsWithDialog(FragmentActivity activity,
                                             String tipsStr,
                                             String titleStr,
                                             String sureStr,
                                             String cancelStr,
                                             OnPermissionResultListener listener,
                                             String... permissions) {
        try {
            // Same flow as requestPermissionsWithAuthority, but it uses a full AuthorityPopWindow
            // with title and button texts, and its listener can also receive onDenied.
            if (isAnyPermissionMissing(activity, permissions)) {
                com.base.baseus.widget.popwindow.PopWindowUtils
                        .showFullAuthorityPopWindow(activity,
                                tipsStr,
                                titleStr,
                                sureStr,
                                cancelStr,
                                new AuthorityPopWindow.OnSureListener() {
                                    @Override
                                    public void onSure() {
                                        if (activity == null) {
                                            return;
                                        }
                                        PermissionX.init(activity).permissions(permissions).request((b, list, list2) ->
                                                processPermissionResult(activity,
                                                        permissions,
                                                        listener,
                                                        b,
                                                        list,
                                                        list2));
                                    }

                                    // Cancelling this dialog calls no listener method.
                                    @Override
                                    public void onCancel() {
                                    }
                                });
            } else {
                if (listener != null) {
                    listener.onGranted();
                }
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }
    }

    /**
     * Used by requestPermissionsWithDialog. A refusal always posts the toast, but onDenied is
     * called only when the ActivityCompat rationale check below returns false; success calls
     * onGranted.
     */
    private void processPermissionResult(FragmentActivity activity,
                                         String[] permissions,
                                         OnPermissionResultListener listener,
                                         boolean isOk,
                                         List<String> permissionListSuc,
                                         List<String> permissionListFail) {
        if (!isOk) {
            String permissionResultStr = buildDeniedPermissionsText(permissionListFail);
            EventBus.getDefault().post(new ToastBean(ToastBean.ToastSource.STR, permissionResultStr, 0));
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Arrays.toString(permissions))) {
                if (listener != null) {
                    listener.onDenied();
                }
            }
        } else {
            if (listener != null) {
                listener.onGranted();
            }
        }
    }

    /**
     * Same flow as showHomeAuthorityPopWindow, except the caller supplies the permissions and text
     * and there is no isComplete shortcut. Returns the shown window, or null when nothing was
     * missing (after onGranted) or an exception was logged.
     */
    public HomeAuthorityPopWindow showPermissionPopWindow(FragmentActivity activity,
                                                          String tipsStr,
                                                          OnPermissionResultListener resultListener,
                                                          String... permissions) {
        try {
            if (isAnyPermissionMissing(activity, permissions)) {
                return com.base.baseus.widget.popwindow.PopWindowUtils
                        .showHomeAuthorityPopWindow(activity, tipsStr,
                                new HomeAuthorityPopWindow.OnSureListener() {
                                    @Override
                                    public void onSure() {
                                        if (activity == null) {
                                            return;
                                        }
                                        PermissionX.init(activity).permissions(permissions).request((b, list, list2) -> {
                                            // Resolves to this anonymous class's private method
                                            // below, which shadows the outer overloads.
                                            processPermissionResult(resultListener,
                                                    b, list, list2);
                                        });
                                    }

                                    @Override
                                    public void onCancel() {
                                        if (resultListener != null) {
                                            resultListener.onCancel2();
                                        }
                                    }

                                    private void processPermissionResult(OnPermissionResultListener listener,
                                                                         boolean isOk,
                                                                         List<String> permissionListSuc,
                                                                         List<String> permissionListFail) {
                                        if (!isOk) {
                                            String permissionResultStr = buildDeniedPermissionsText(permissionListFail);
                                            EventBus.getDefault().post(new ToastBean(ToastBean.ToastSource.STR, permissionResultStr, 0));
                                            if (listener != null) {
                                                listener.onDenied();
                                            }
                                        } else {
                                            if (listener != null) {
                                                listener.onGranted();
                                            }
                                        }
                                    }
                                });
            } else {
                if (resultListener != null) {
                    resultListener.onGranted();
                }
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }
        return null;
    }

    /**
     * Requests missing permissions directly, with no explaining pop window. The result goes to the
     * public four-argument processPermissionResult.
     */
    public void requestPermissions(FragmentActivity activity,
                                   OnPermissionResultListener listener,
                                   String... permissions) {
        try {
            if (isAnyPermissionMissing(activity, permissions)) {
                // A null activity makes isAnyPermissionMissing return false, which leads to
                // onGranted instead, so PermissionX.init is not reached with null on that path.
                PermissionX.init(activity).permissions(permissions).request((b, list, list2) -> {
                    processPermissionResult(listener, b, list, list2);
                });
            } else {
                if (listener != null) {
                    listener.onGranted();
                }
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }
    }
}
