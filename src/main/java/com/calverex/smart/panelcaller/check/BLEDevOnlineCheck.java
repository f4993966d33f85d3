/*
 * Runs as one node of a panel click chain: it checks that the app supports BLE and, for an offline
 * single-Bluetooth device, that coarse location permission is held, asking for it when missing.
 * PermissionChecker either sends the system request or shows a bottom dialog that leads to the
 * app's system settings page, where choosing skip continues the chain. Before the settings page
 * opens, this check is installed as the global ActivityCompat delegate. PermissionCompatDelegate,
 * rebuilt on each onDeal around the delegate that was current then, handles the returning result,
 * advances or interrupts the chain, and puts the earlier delegate back.
 */
package com.calverex.smart.panelcaller.check;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.home.proxy.api.AbsHomeProxyService;
import com.calverex.smart.home.proxy.api.PermissionResultCallback;
import com.calverex.smart.panelcaller.R;
import com.calverex.smart.panelcaller.api.IPanelCallerCallback;
import com.calverex.smart.panelcaller.utils.ConfigUtil;
import com.calverex.smart.panelcaller.utils.RNLog;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;
import com.calverex.stencil.utils.PermissionUtil;

import java.util.Locale;

/**
 * 1、判断是否支持BLE
 * 2、单蓝牙设备离线时，判断是否需要获取位置权限；
 */
public class BLEDevOnlineCheck extends BaseClickDeal<DeviceBean> implements ActivityCompat.PermissionCompatDelegate, ActivityCompat.OnRequestPermissionsResultCallback {

    private static final String TAG = "BLEDevOnlineCheck";
    /**
     * Used for the class-name test, the BLE-support test and all permission steps.
     */
    private Activity mActivity;
    /**
     * May be null; when it holds skipPermission=true the BLE and permission checks are skipped.
     */
    private Bundle launchParams;

    private static final String PAGE_HOME_ACTIVITY = "hometab.activity.FamilyHomeActivity";
    private static final String PAGE_DEVICELIST_ACTIVITY = "homepage.view.classic.activity.DeviceListActivity";

    private static final String REQ_PERMISSION = "android.permission.ACCESS_COARSE_LOCATION";
    /**
     * Shared with PermissionCompatDelegate, which treats an activity result with this code as the
     * return from the settings page.
     */
    private static final int REQUEST_CODE_FOR_PERMISSION = 222;

    /**
     * Holds the rationale dialog, so onCancel goes through it to dismiss that dialog.
     */
    private PermissionChecker mCheckPermission;


    /**
     * Returns 4 when BLE is unsupported (after reporting error 1003), the value of
     * requestPermission when an offline single-Bluetooth device lacks location permission, and 2
     * in every other case, including the excluded activities, the skipPermission flag and an
     * already granted permission.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public int onDeal(DeviceBean data) {
        
        RNLog.i(TAG, "i18nTime = " + data.getI18nTime());
        
        // A new delegate wraps the global delegate current at this moment (or, if that is this
        // check, the one it already wraps), so that one can be put back after the settings round
        // trip. It is built even when no check runs.
        ActivityCompat.PermissionCompatDelegate currentDelegate = ActivityCompat.getPermissionCompatDelegate();
        // Wrapping this check would make mDelegate forward to itself and recurse, so the earlier
        // wrapper's original delegate is reused.
        if (currentDelegate == this) {
            currentDelegate = mDelegate != null ? mDelegate.getOriginalDelegate() : null;
        }
        mDelegate = new PermissionCompatDelegate(
                currentDelegate, this, mCheckPermission, data);
        // The local class name is tested as a substring of the two constants, so an activity whose
        // name relative to the app package is, for example, hometab.activity.FamilyHomeActivity
        // skips every check and gets 2.
        String className = mActivity.getLocalClassName();
        if (!PAGE_HOME_ACTIVITY.contains(className) && 
                !PAGE_DEVICELIST_ACTIVITY.contains(className)) {
            if(launchParams == null || !launchParams.getBoolean("skipPermission", false)){
                //检查是否支持蓝牙
                if(!ConfigUtil.hasSupportBLE(mActivity)){
                    RNLog.e("error:", "app not support BLE device.");
                    onWaitingForNextInterrupted("1003", null, "BLEDevOnlineCheck app not support BLE device.", false);
                    return 4;
                }

                boolean isOnlyBluetooth = data.isSingleBle();
                RNLog.i(TAG, String.format("isOnlyBluetooth: %b", isOnlyBluetooth));
                boolean isOffline = !data.isOnline();
                RNLog.i(TAG, String.format("isOffline: %b", isOffline));

                // Only a device that is both single-Bluetooth and offline needs coarse location
                // here; other devices go on with 2.
                if(isOnlyBluetooth && isOffline){
                    //是否需要获取位置权限
                    if(!mCheckPermission.checkSinglePermission(mActivity, REQ_PERMISSION)) {
                        RNLog.i(TAG, String.format("no permission {%s}", REQ_PERMISSION));
                        // Its 0, 2 or 4 is passed through unchanged as this node's result.
                        return mCheckPermission.requestPermission(mActivity, REQ_PERMISSION, REQUEST_CODE_FOR_PERMISSION, data);
                    }
                }
            }
        }
        
        return 2;
    }

    /**
     * The checker gets this check so its dialog can continue the chain and install this check as
     * the global delegate.
     */
    public BLEDevOnlineCheck(Activity activity, @Nullable Bundle launchData, IPanelCallerCallback callback) {
        mActivity = activity;
        panelCallerCallback = callback;
        launchParams = launchData;
        mCheckPermission = new PermissionChecker(this);
    }

    /**
     * All work, including restoring the earlier delegate, is done by the wrapper from the latest
     * onDeal; false is returned when onDeal never ran.
     */
    @Override
    public boolean onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
        RNLog.i(TAG, "onActivityResult");
        return mDelegate != null && mDelegate.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Only dismisses the rationale dialog if it is showing.
     */
    @Override
    public void onCancel() {
        RNLog.w(TAG, "onCancel");
        mCheckPermission.finishCheck();
    }

    /**
     * Rebuilt on every onDeal, so results are handled with the device of the latest call.
     */
    private PermissionCompatDelegate mDelegate;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }


    /**
     * Forwards to the wrapper, which passes the request to the earlier delegate; a false return
     * lets ActivityCompat send the request itself.
     */
    @Override
    public boolean requestPermissions(@NonNull Activity activity,@NonNull String[] permissions, int requestCode) {
        RNLog.i(TAG, "requestPermissions");
        return mDelegate != null && mDelegate.requestPermissions(activity, permissions, requestCode);
    }


    /**
     * 权限检测
     */
    public static class PermissionChecker {
        private static final String TAG = "PermissionChecker";

        /**
         * The chain node this checker serves: skip continues it, and it is installed as the global
         * delegate when it implements that interface.
         */
        private BaseClickDeal mBaseClickDeal;

        /**
         * Last rationale dialog shown, kept so finishCheck can dismiss it.
         */
        private Dialog   dialog;

        public PermissionChecker(BaseClickDeal baseClickDeal) {
            mBaseClickDeal = baseClickDeal;
        }

        /**
         * 找出对应权限所在下标
         */
        private int findPermissionIndex(String[] permissions, String permission) {
            // Returns the first match, or -1 when either argument is null or the name is absent;
            // e.g. ["a", REQ_PERMISSION] gives 1.
            if(permissions != null && permission != null){
                for(int i = 0; i < permissions.length; i++){
                    if(permission.equals(permissions[i])){
                        return i;
                    }
                }
            }
            return -1;
        }

        /**
         * 是否具有权限
         */
        @SuppressLint("JavaChineseString")
        public boolean checkSinglePermission(Activity activity, String permission){
            return PermissionUtil.hasPermission(activity, permission);
        }

        /**
         * 结束流程
         */
        public void finishCheck() {
            RNLog.i(TAG, "finishCheck");
            if(dialog != null && dialog.isShowing()){
                RNLog.i(TAG, "dismiss dialog.");
                dialog.dismiss();
            }
        }


        /**
         * 发起权限请求
         * @param activity 上下文
         * @param permission 请求的权限
         * @param reqCode 权限回调code
         * @return  2：条件不满足，无需请求权限
         *         0：已弹出权限说明弹窗
         *         4：已发起权限请求，等待结果
         */
        @SuppressLint("JavaChineseString")
        public int requestPermission(Activity activity, String permission, int reqCode, DeviceBean data){
            // Returns 2 without asking when the activity is gone or finishing, or the device or
            // its product bean is missing.
            if(activity == null || activity.isFinishing()
                    || data == null || data.getProductBean() == null){
                return 2;
            }

            // True after an earlier denial without "don't ask again"; the dialog is shown instead
            // of the system prompt and 0 is returned.
            if(ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    permission)){
                RNLog.i(TAG, "shouldShowRationale.");
                shouldShowRationale(activity, reqCode, data);
                return 0;
            }else{
                if(activity instanceof FragmentActivity){
                    // The result is received through the home proxy service's callback registry,
                    // and only for a FragmentActivity; without the service the request is still
                    // sent.
                    AbsHomeProxyService homepageTriggerService = (AbsHomeProxyService) MicroContext.findServiceByInterface(AbsHomeProxyService.class.getName());
                    if (homepageTriggerService != null) {
                        homepageTriggerService.registerPermissionCallback(new PermissionResultCallback() {
                            @Override
                            public void onRequestPermissionsResult(FragmentActivity resultActivity, int requestCode, String[] permissions, int[] grantResults) {
                                RNLog.i(TAG, "onRequestPermissionsResult.");
                                // Unregistered on the first result it receives, whatever its code,
                                // so it reacts at most once per request.
                                homepageTriggerService.unregisterPermissionCallback(this);

                                //如果不对应, 无效
                                if(reqCode != requestCode){
                                    RNLog.i(TAG, String.format("permission{%s} GRANTED", permission));
                                    return;
                                }
                                // A denial shows the settings dialog again, which can still
                                // continue the chain via skip; any other outcome, including the
                                // permission not being in the array, is only logged.
                                int permissionIndex = findPermissionIndex(permissions, permission);
                                if(permissionIndex >=0 && permission.equals(permissions[permissionIndex])
                                        && grantResults[permissionIndex] == PackageManager.PERMISSION_DENIED){
                                    RNLog.i(TAG, String.format("permission{%s} DENIED", permission));
                                    shouldShowRationale(activity, reqCode, data);
                                }else{
                                    RNLog.i(TAG, String.format("permission{%s} GRANTED", permission));
                                }


                            }
                        });
                    } else {
                        RNLog.e(TAG, "error: what? that's so crazy, why can't find AbsHomepageTriggerService? pls check it.");
                    }
                }
                // Sent for both activity kinds; 4 then tells the caller the result is still
                // pending.
                ActivityCompat.requestPermissions(activity, new String[]{
                        permission
                }, reqCode);
            }

            return 4;
        }

        /**
         * The dialog is stored so finishCheck can dismiss it; confirm opens this app's details
         * page in system settings, cancel continues the chain with the same device.
         */
        public void shouldShowRationale(Activity activity, int reqCode, DeviceBean data){

            String title = activity.getString(R.string.panel_caller_location_permission_check_title);
            String tip = activity.getString(R.string.panel_caller_location_permission_check_tip);
            String confirm = activity.getString(R.string.panel_caller_location_permission_check_settings);
            String cancel = activity.getString(R.string.panel_caller_location_permission_check_skip);
                dialog = FamilyDialogUtils.showBottomConfirmAndCancelDialog(activity, title, tip, confirm, cancel,
                        ContextCompat.getColor(activity, R.color.thing_panelcaller_theme_color_b4_n2),
                        ContextCompat.getColor(activity, R.color.thing_panelcaller_theme_color_b4_n2), true, new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onConfirm(Object value) {
                        RNLog.i(TAG, "shouldShowRationale onConfirm");
                        //见 requestPermissions
                        if(mBaseClickDeal instanceof ActivityCompat.PermissionCompatDelegate) {
                            RNLog.i(TAG, "setPermissionCompatDelegate");
                            // Done before startActivityForResult so the returning result can be
                            // handled by this check's onActivityResult.
                            ActivityCompat.setPermissionCompatDelegate((ActivityCompat.PermissionCompatDelegate) mBaseClickDeal);
                        }

                        try{
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            // From onDeal the request code is REQUEST_CODE_FOR_PERMISSION, the
                            // code the wrapper looks for; if starting fails the error is only
                            // printed.
                            activity.startActivityForResult(intent, reqCode);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }

                        return true;
                    }

                    @Override
                    public boolean onCancel(Object value) {
                        RNLog.i(TAG, "shouldShowRationale onCancel");
                        //取消设置则继续后续流程
                        mBaseClickDeal.dealNext(data);
                        return true;
                    }
                });

        }
    }

    /**
     * 权限处理
     */
    public static class PermissionCompatDelegate implements ActivityCompat.PermissionCompatDelegate {
        private static final String TAG = "PermissionCompatDelegate";

        private PermissionChecker mCheckPermission;

        /**
         * 原有的权限代理，处理结束后还原
         */
        private ActivityCompat.PermissionCompatDelegate mOriginalDelegate;
        /**
         * Node and device captured when onDeal built this wrapper; a grant runs the node after it
         * with this device.
         */
        private BaseClickDeal mBaseClickDeal;
        private DeviceBean mData;

        /**
         * Lets a later onDeal unwrap to this delegate instead of wrapping its own check.
         */
        public ActivityCompat.PermissionCompatDelegate getOriginalDelegate() {
            return mOriginalDelegate;
        }

        public PermissionCompatDelegate(ActivityCompat.PermissionCompatDelegate originalDelegate,
                                        BaseClickDeal baseClickDeal, PermissionChecker checker, DeviceBean data) {
            mOriginalDelegate = originalDelegate;
            mBaseClickDeal = baseClickDeal;
            mCheckPermission =  checker;
            mData = data;
        }


        /**
         * For the settings request code, re-reads the permission: granted runs the next node's
         * deal directly with the stored device, denied interrupts the chain with 1001.
         */
        @Override
        public boolean onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
            RNLog.i(TAG, String.format(Locale.ENGLISH, "onActivityResult, reqCode: %d, resultCode: %d", requestCode, resultCode));

            if(requestCode == REQUEST_CODE_FOR_PERMISSION) {
                boolean granted = mCheckPermission.checkSinglePermission(activity, REQ_PERMISSION);
                RNLog.i(TAG, String.format("permission{%s} granted? %b", REQ_PERMISSION, granted));
                if (granted) {
                    try{
                        // If getNextDeal returns null, the resulting NullPointerException is
                        // caught and logged like any other error.
                        mBaseClickDeal.getNextDeal().deal(mData);

                    }catch (Exception e){
                        RNLog.e(TAG, "error: deal() " + e.getMessage());
                    }
                } else {
                    mBaseClickDeal.onWaitingForNextInterrupted("1001", null, "PermissionCompatDelegate granted == false", true);
                }

            }

            // Every result, whatever its code, is also offered to the earlier delegate, and its
            // answer is returned.
            boolean handler = false;
            if (mOriginalDelegate != null) {
                handler = mOriginalDelegate.onActivityResult(activity, requestCode, resultCode, data);
            }

            //还原
            RNLog.i(TAG, "reset ActivityCompat.PermissionCompatDelegate.");
            // Restored after any result, so the first activity result after installation
            // uninstalls this check, whether or not it came from settings.
            ActivityCompat.setPermissionCompatDelegate(mOriginalDelegate);

            return handler;
        }


        @Override
        public boolean requestPermissions(@NonNull Activity activity, @NonNull String[] permissions, int requestCode) {
            RNLog.i(TAG, String.format("requestPermissions, reqCode: %d", requestCode));
            // Only forwards; with no earlier delegate it returns false, so ActivityCompat sends
            // the request normally.
            return mOriginalDelegate != null && mOriginalDelegate.requestPermissions(activity, permissions, requestCode);
        }

    }
}
