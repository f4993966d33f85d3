/*
 * Bridges a React Native app to a BLE manager taken from a plugin service and to a message-push
 * service that handles phone, SMS and notification permissions. JS calls connect or disconnect
 * devices, send transparent data or packs, and post big-data-channel commands; single results go
 * back through JS callbacks, while repeated updates (connection status, received data, progress)
 * are emitted as RCTDeviceEventEmitter events. Subscriptions store their listener in
 * RCTBleHelper's cache keyed by devId, so the matching unsubscribe can unregister that same
 * instance. Permission requests keep their JS callbacks in fields until onRequestPermissionsResult
 * or onActivityResult routes the result by request code.
 */
package com.calverex.smart.rnplugin.trctblemanager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.calverex.sdk.ble.core.protocol.entity.ChannelDataDps;
import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.android.ble.IThingBleManager;
import com.calverex.smart.android.ble.api.BleConnectStatusListener;
import com.calverex.smart.android.ble.api.DataChannelListener;
import com.calverex.smart.android.ble.api.DataCustom2ChannelListener;
import com.calverex.smart.android.ble.api.DataCustomChannelListener;
import com.calverex.smart.android.ble.api.DeviceDataBean;
import com.calverex.smart.android.ble.api.OnBleDataTransferListener;
import com.calverex.smart.android.ble.api.OnBleSendChannelListener;
import com.calverex.smart.android.ble.api.OnBleToDeviceListener;
import com.calverex.smart.android.ble.builder.BleConnectBuilder;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.businessinject.BusinessInjectManager;
import com.calverex.smart.interior.api.IThingBlePlugin;
import com.calverex.smart.messagepush.api.AbsWearMessagePushService;
import com.calverex.smart.panel.reactnative.utils.TRCTCommonUtil;
import com.calverex.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ActivityEventListener so the constructor can register it for activity results, and
 * PermissionListener so it can pass itself to requestPermissions and receive the grant results.
 */
public class TRCTBLEManager extends ReactContextBaseJavaModule implements ITRCTBLEManagerSpec, ActivityEventListener, PermissionListener {
    private final String TAG = "TRCTBLEManager";
    /**
     * Pending JS callbacks kept between a permission request and its result; there is one slot per
     * kind, so a second request made before the first is answered overwrites the stored callbacks.
     */
    private Callback mCallPhoneCallback;
    private Callback mCallPhoneFail;
    private Callback mNotifyCallback;
    private Callback mSMSCallback;
    private Callback mSMSFail;
    /**
     * Request codes let onActivityResult and onRequestPermissionsResult tell which flow a result
     * belongs to; they must differ from each other.
     */
    private static final int REQUEST_CALL_PHONE = 10001;
    private static final int REQUEST_NOTIFICATION = 10002;
    private static final int REQUEST_SMS = 10003;

    /**
     * Stays null when the plugin service is not found; the BLE methods check it, and when it is
     * null most of them return without invoking any callback.
     */
    @Nullable
    private IThingBleManager mThingBleManager;

    /**
     * The activity listener is added before the plugin lookup, so notification-setting results
     * still arrive even when no BLE manager is available.
     */
    public TRCTBLEManager(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(this);
        IThingBlePlugin iThingBlePlugin = PluginManager.service(IThingBlePlugin.class);
        if (iThingBlePlugin == null) {
            return;
        }
        mThingBleManager = iThingBlePlugin.getThingBleManager();
    }

    @Override
    public String getName() {
        // JS looks the module up by this string, which is not the class name.
        return "TYRCTBLEManager";
    }

    /**
     * Exposed to JS and also called from the connection-status listener registered in
     * subscribeBleConnectStatus to forward changes as a device event.
     */
    @Override
    @ReactMethod
    public void bleConnectStatusChange(ReadableMap device) {
        // Without a React context there is nowhere to emit, so the event is dropped.
        if (getReactApplicationContext() == null) {
            return;
        }
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("bleConnectStatusChange", device);
    }

    /**
     * Called from the listener in subscribeBleTransparentDataReport with a map of devId and hex
     * data.
     */
    @Override
    @ReactMethod
    public void bleTransparentDataReport(ReadableMap data) {
        if (getReactApplicationContext() == null) {
            return;
        }
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("bleTransparentDataReport", data);
    }

    /**
     * Called from the filtered listener in subscribeBleTransparentPackReport with a map of devId
     * and hex data.
     */
    @Override
    @ReactMethod
    public void bleTransparentPackReport(ReadableMap data) {
        if (getReactApplicationContext() == null) {
            return;
        }
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("bleTransparentPackReport", data);
    }

    @Override
    @ReactMethod
    public void connectBleDevice(String devId, final Callback success, final Callback failed) {
        // A devId unknown to the device cache fails at once with "error" and no connection attempt
        // is made.
        if (null == BusinessInjectManager.getInstance().getDeviceCoreCache().getDeviceBean(devId)) {
            failed.invoke("error");
            return;
        }
        // Starts a forced direct connection; the success or failure reported to JS comes from the
        // online check below, not from this call.
        startConnectBleDevice(devId);

        // The wait is in milliseconds: 40000 means up to 40 seconds for the device to come online
        // locally.
        long timeout = 40000;
        // The check's boolean decides the callback: true gives success with an empty string, false
        // gives failed with "error".
        ThingAutoCheckHelper.getInstance().checkoutLocalOnline(timeout, devId, new ThingBluetoothDeviceOnlineCheck.OnlineCheckCallback() {
            @Override
            public void onResult(boolean connectResult) {
                if (connectResult) {
                    success.invoke("");
                } else {
                    failed.invoke("error");
                }
            }
        });
    }

    @Override
    @ReactMethod
    public void disconnectBleDevice(String devId, final Callback success, final Callback failed) {
        if (null == BusinessInjectManager.getInstance().getDeviceCoreCache().getDeviceBean(devId)) {
            failed.invoke("error");
            return;
        }
        // When the device is known but no BLE manager exists, neither callback is invoked.
        if (mThingBleManager != null) {
            List<BleConnectBuilder> builderList = new ArrayList<>(1);
            // A disconnect request needs only the devId, unlike the connect request in
            // startConnectBleDevice.
            BleConnectBuilder builder = new BleConnectBuilder().setDevId(devId);
            builderList.add(builder);
            mThingBleManager.disconnectBleDevice(builderList);
            // Success is reported as soon as the request is handed to the manager, not after the
            // link is confirmed down.
            success.invoke("");
        }
    }

    @Override
    @ReactMethod
    public void getBLEOnlineState(String devId, Callback callback) {
        L.i(TAG, "getBLEOnlineState");
        // With no BLE manager the callback is never invoked.
        if (mThingBleManager != null) {
            boolean bleOnlineState = mThingBleManager.isBleLocalOnline(devId);
            L.i(TAG, "BLEOnlineState: " + bleOnlineState);
            callback.invoke(bleOnlineState);
        }
    }

    @Override
    @ReactMethod
    public void getEncryptLocalKeyWithDevId(String devId, String nonce, Callback callback) {
        // The key lookup and encryption, and how the callback is answered, are left entirely to
        // RCTBleHelper.
        RCTBleHelper.getInstance().getEncryptLocalKeyWithDevId(devId, nonce, callback);
    }

    @Override
    @ReactMethod
    public void getLocalSupportAppList(Callback callback) {
        // The service is looked up before the activity check; when either the activity or the
        // service is missing, the callback is never invoked.
        AbsWearMessagePushService pushService = (AbsWearMessagePushService) MicroContext.findServiceByInterface(AbsWearMessagePushService.class.getName());
        if (getCurrentActivity() == null) {
            return;
        }
        if (pushService == null) {
            return;
        }

        // The integer codes are copied in order into a JS array, which is the only argument passed
        // to the callback.
        List<Integer> localSupportAppList = pushService.getLocalSupportAppList(getCurrentActivity());
        WritableArray supportAppList = Arguments.createArray();
        for (Integer supportApp : localSupportAppList) {
            supportAppList.pushInt(supportApp);
        }
        callback.invoke(supportAppList);
    }

    @Override
    @ReactMethod
    public void isCallPhoneGranted(Callback callback) {
        AbsWearMessagePushService pushService = (AbsWearMessagePushService) MicroContext.findServiceByInterface(AbsWearMessagePushService.class.getName());
        if (getCurrentActivity() == null) {
            return;
        }
        if (pushService == null) {
            return;
        }
        L.d("TRCTBLEManager", "isCallPhoneGranted");
        // isPermissionPhone and isPermissionExist are asked about declared permissions, not
        // runtime grants; the runtime state is checked afterwards.
        boolean hasCallPermission = pushService.isPermissionPhone();
        boolean hasContactsPermission = pushService.isPermissionExist("android.permission.READ_CONTACTS");
        // Traced: phone true and contacts false checks only the CALL_PHONE runtime grant; phone
        // false answers true whatever contacts is; only when both are true is the push service
        // asked via isPhoneGranted.
        if (!hasCallPermission || !hasContactsPermission) {
            if (hasCallPermission) {
                int granted = ContextCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.CALL_PHONE);
                callback.invoke(granted == PackageManager.PERMISSION_GRANTED);
                return;
            }
            callback.invoke(true);
            return;
        }
        boolean isGranted = pushService.isPhoneGranted(getCurrentActivity());
        L.d("TRCTBLEManager", "isGranted:" + isGranted);
        callback.invoke(isGranted);
    }

    @Override
    @ReactMethod
    public void isNotificationGranted(Callback callback) {
        AbsWearMessagePushService pushService = (AbsWearMessagePushService) MicroContext.findServiceByInterface(AbsWearMessagePushService.class.getName());
        if (getCurrentActivity() == null) {
            return;
        }
        if (pushService == null) {
            return;
        }
        // The answer comes only from the push service's notification-listener state, not from a
        // runtime permission check.
        boolean isNotificationListenerEnabled = pushService.isNotificationListenerEnabled();
        callback.invoke(isNotificationListenerEnabled);
    }

    @Override
    @ReactMethod
    public void isPermissionPhoneSMSExist(Callback callback) {
        L.d("TRCTBLEManager", "isPermissionPhoneSMSExist");
        AbsWearMessagePushService pushService = (AbsWearMessagePushService) MicroContext.findServiceByInterface(AbsWearMessagePushService.class.getName());
        // Unlike the sibling checks this needs no activity, and a null callback is tolerated.
        if (pushService == null) {
            return;
        }
        // Both phone and SMS must report true; for example, phone true and SMS false gives false.
        boolean isExist = pushService.isPermissionPhone() && pushService.isPermissionSMS();
        if (callback != null) {
            callback.invoke(isExist);
        }
    }

    @Override
    @ReactMethod
    public void isSMSGranted(Callback callback) {
        L.d("TRCTBLEManager", "isSMSGranted");
        AbsWearMessagePushService pushService = (AbsWearMessagePushService) MicroContext.findServiceByInterface(AbsWearMessagePushService.class.getName());
        if (getCurrentActivity() == null) {
            return;
        }
        if (pushService == null) {
            return;
        }
        // When the SMS permission is not reported by the service the answer is true without a
        // runtime check; otherwise it is whether RECEIVE_SMS is granted.
        if (!pushService.isPermissionSMS()) {
            callback.invoke(true);
            return;
        }
        int granted = ContextCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.RECEIVE_SMS);
        callback.invoke(granted == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    @ReactMethod
    public void openAppSettingPage() {
        AbsWearMessagePushService pushService = (AbsWearMessagePushService) MicroContext.findServiceByInterface(AbsWearMessagePushService.class.getName());
        if (getCurrentActivity() == null) {
            return;
        }
        if (pushService == null) {
            return;
        }

        // Nothing is returned to JS; any change is seen on a later permission check.
        pushService.openAppSettingPage(getCurrentActivity());
    }

    @Override
    @ReactMethod
    public void openNotificationSettingPage(Callback callback) {
        AbsWearMessagePushService pushService = (AbsWearMessagePushService) MicroContext.findServiceByInterface(AbsWearMessagePushService.class.getName());
        if (getCurrentActivity() == null) {
            return;
        }
        if (pushService == null) {
            return;
        }
        // Stored so onActivityResult can answer it with the notification-listener state when
        // REQUEST_NOTIFICATION comes back; it is not cleared there.
        mNotifyCallback = callback;
        pushService.openNotificationSettingPage(getCurrentActivity(), REQUEST_NOTIFICATION);
    }

    @Override
    @ReactMethod
    public void postBleBigDataChannel(String devId, ReadableMap data, final Callback success, final Callback failed) {
        if (mThingBleManager != null) {
            // The channel request is a plain map of command, type and devId; data must carry a
            // "command" string and a "type" integer.
            Map<String, Object> channelData = new HashMap<>();
            channelData.put("command", data.getString("command"));
            channelData.put("type", data.getInt("type"));
            channelData.put("devId", devId);

            // The success string is passed to JS unchanged; on failure only the message reaches JS
            // and the numeric code is dropped.
            mThingBleManager.postDataChannel(channelData, new DataChannelListener() {
                @Override
                public void onSuccess(String data) {
                    success.invoke(data);
                }

                @Override
                public void onFail(int code, String msg) {
                    failed.invoke(msg);
                }
            });
        }
    }

    @Override
    @ReactMethod
    public void postBleBigDataChannelWithProgress(String devId, ReadableMap data, final Callback success, final Callback failed) {
        if (mThingBleManager != null) {
            Map<String, Object> channelData = new HashMap<>();
            channelData.put("command", data.getString("command"));
            channelData.put("type", data.getInt("type"));
            channelData.put("devId", devId);

            // Progress is streamed as events while the transfer runs; on finish JS gets an empty
            // map and the finished data map is not forwarded.
            mThingBleManager.postDataChannel(channelData, new DataCustomChannelListener() {
                @Override
                public void onDataFinish(Map<String, Object> data) {
                    success.invoke(Arguments.createMap());
                }

                @Override
                public void onProgress(int progress) {
                    // The progress event carries devId so JS can tell transfers to different
                    // devices apart under the shared event name.
                    WritableMap progressMap = Arguments.createMap();
                    progressMap.putInt("progress", progress);
                    progressMap.putString("devId", devId);
                    TRCTBLEManager.this.onBleBigDataChannelProgress(progressMap);
                }

                @Override
                public void onFail(int code, String msg) {
                    failed.invoke(msg);
                }
            });
        }
    }

    @Override
    @ReactMethod
    public void postBleBigDataChannelWithUploadCloudProgress(String devId, ReadableMap data, final Callback success, final Callback failed) {
        if (mThingBleManager != null) {
            Map<String, Object> channelData = new HashMap<>();
            channelData.put("command", data.getString("command"));
            channelData.put("type", data.getInt("type"));
            channelData.put("devId", devId);

            // This listener feeds three event streams (received dps, device progress, upload
            // progress) in addition to the final success or failure callback.
            mThingBleManager.postDataChannel(channelData, new DataCustom2ChannelListener() {
                @Override
                public void onDpsReceived(List<ChannelDataDps> dpsList) {
                    // A null or empty dps list still emits an event, with "data" set to an empty
                    // array.
                    WritableArray channelDataDpsList = Arguments.createArray();
                    if (dpsList != null && dpsList.size() > 0) {
                        for (ChannelDataDps channelDataDps : dpsList) {
                            WritableMap channelDataDpsMap = Arguments.createMap();
                            // Each entry becomes a map of dpsTime and the dps converted by
                            // TRCTCommonUtil, e.g. a list of two items yields a "data" array of
                            // two such maps.
                            channelDataDpsMap.putString("dpsTime", channelDataDps.getDpsTime());
                            WritableMap dps = TRCTCommonUtil.parseToWritableMap(channelDataDps.getDps());
                            channelDataDpsMap.putMap("dps", dps);
                            channelDataDpsList.pushMap(channelDataDpsMap);
                        }
                    }
                    WritableMap channelDataDpsListMap = Arguments.createMap();
                    channelDataDpsListMap.putArray("data", channelDataDpsList);
                    TRCTBLEManager.this.onBleBigDataChannelDeviceToAppSuccess(channelDataDpsListMap);
                }

                @Override
                public void onProgress(int progress) {
                    WritableMap progressMap = Arguments.createMap();
                    progressMap.putInt("progress", progress);
                    progressMap.putString("devId", devId);
                    TRCTBLEManager.this.onBleBigDataChannelProgress(progressMap);
                }

                @Override
                public void onDataFinish(Map<String, Object> successData) {
                    // Here, unlike the progress-only variant, the finish map is converted and
                    // returned to JS.
                    success.invoke(Arguments.makeNativeMap(successData));
                }

                @Override
                public void onFail(int code, String msg) {
                    failed.invoke(msg);
                }

                // Upload progress uses its own event name, so JS can show device transfer and
                // cloud upload progress separately.
                @Override
                public void onUploadProgress(int progress) {
                    WritableMap progressMap = Arguments.createMap();
                    progressMap.putInt("progress", progress);
                    progressMap.putString("devId", devId);
                    TRCTBLEManager.this.onBleBigDataChannelUploadCloudProgress(progressMap);
                }
            });
        }
    }

    @Override
    @ReactMethod
    public void publishBleTransparentData(String devId, String data, final Callback success, final Callback failed) {
        // Null or empty data fails before any hex conversion or BLE call.
        if (TextUtils.isEmpty(data)) {
            failed.invoke("data is empty");
            return;
        }
        if (mThingBleManager != null) {
            // The JS hex string is turned into bytes by RCTBleHelper before sending; success
            // returns an empty string and failure returns only the error text, not the code.
            mThingBleManager.publishTransferData(devId, RCTBleHelper.getInstance().hexStringToBytes(data), new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    failed.invoke(error);
                }

                @Override
                public void onSuccess() {
                    success.invoke("");
                }
            });
        }
    }

    @Override
    @ReactMethod
    public void publishBleTransparentPack(String devId, String data, final Callback success, final Callback failed) {
        // Logs the raw hex string before the empty check, so empty requests are logged too.
        L.i(getName(), "publishBleTransparentPack:" + data);
        if (TextUtils.isEmpty(data)) {
            failed.invoke("data is empty");
            return;
        }
        if (mThingBleManager != null) {
            // Sent with publishTransparentData, not publishTransferData, and answered through a
            // different listener type; both callbacks are null-checked here.
            mThingBleManager.publishTransparentData(devId, RCTBleHelper.getInstance().hexStringToBytes(data), new OnBleSendChannelListener() {
                @Override
                public void onSuccess() {
                    L.i(getName(), "publishBleTransparentPack onSuccess");
                    if (success != null) {
                        success.invoke("");
                    }
                }

                @Override
                public void onFailure(int id, String msg) {
                    L.e(getName(), "publishBleTransparentPack onFailure:" + msg);
                    if (failed != null) {
                        failed.invoke(msg);
                    }
                }
            });
        }
    }

    @Override
    @ReactMethod
    public void requestCallPhonePermission(Callback callback, Callback failed) {
        L.d(TAG, "requestCallPhonePermission");
        // The activity is read once so the later type check and requestPermissions use the same
        // instance.
        Activity activity = getCurrentActivity();
        AbsWearMessagePushService pushService = (AbsWearMessagePushService) MicroContext.findServiceByInterface(AbsWearMessagePushService.class.getName());
        if (pushService == null || activity == null) {
            return;
        }
        // Stored before the request because the answer arrives later in callPhonePermissionsResult
        // through onRequestPermissionsResult.
        mCallPhoneCallback = callback;
        mCallPhoneFail = failed;
        int sdk = Build.VERSION.SDK_INT;
        if (pushService.isPermissionPhone()) {
            if (activity instanceof PermissionAwareActivity) {
                // The permission set depends on SDK level: S and above use getPermissionsList, P
                // to R ask four permissions including ANSWER_PHONE_CALLS, and below P ask three.
                if (sdk >= Build.VERSION_CODES.S) {
                    ((PermissionAwareActivity) activity).requestPermissions(getPermissionsList(), REQUEST_CALL_PHONE, this);
                } else if (sdk >= Build.VERSION_CODES.P) {
                    ((PermissionAwareActivity) activity).requestPermissions(new String[]{"android.permission.READ_CALL_LOG", "android.permission.ANSWER_PHONE_CALLS", "android.permission.CALL_PHONE", "android.permission.READ_CONTACTS"}, REQUEST_CALL_PHONE, this);
                } else {
                    ((PermissionAwareActivity) activity).requestPermissions(new String[]{"android.permission.READ_CALL_LOG", "android.permission.CALL_PHONE", "android.permission.READ_CONTACTS"}, REQUEST_CALL_PHONE, this);
                }
            } else {
                // An activity that cannot take a PermissionListener causes an exception, and the
                // stored callbacks are left in place.
                String msg = activity.getClass().getSimpleName() + " must implement " + PermissionAwareActivity.class.getSimpleName();
                throw new UnsupportedOperationException(msg);
            }
            return;
        }
        // When isPermissionPhone is false nothing is requested; JS gets true at once and both
        // slots are cleared.
        callback.invoke(true);
        mCallPhoneCallback = null;
        mCallPhoneFail = null;
    }

    /**
     * Only reached on the S-and-above branch of requestCallPhonePermission; if the push service
     * cannot be found it returns an empty array.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private String[] getPermissionsList() {
        AbsWearMessagePushService pushService = (AbsWearMessagePushService) MicroContext.findServiceByInterface(AbsWearMessagePushService.class.getName());
        if (pushService == null) {
            return new String[0];
        } else {
            // READ_PHONE_STATE is added only when the service reports it as existing; otherwise
            // the list is the same four permissions without it.
            if (pushService.isPermissionExist(Manifest.permission.READ_PHONE_STATE)) {
                L.i(TAG, "getPermissionsList add READ_PHONE_STATE");
                return new String[]{
                        "android.permission.ANSWER_PHONE_CALLS",
                        "android.permission.READ_CONTACTS",
                        Manifest.permission.READ_PHONE_STATE,
                        "android.permission.READ_CALL_LOG",
                        "android.permission.CALL_PHONE",
                };
            } else {
                L.i(TAG, "getPermissionsList not READ_PHONE_STATE");
                return new String[]{
                        "android.permission.ANSWER_PHONE_CALLS",
                        "android.permission.READ_CONTACTS",
                        "android.permission.READ_CALL_LOG",
                        "android.permission.CALL_PHONE",
                };
            }
        }
    }

    @Override
    @ReactMethod
    public void requestSMSPermission(Callback callback, Callback failed) {
        L.d(TAG, "requestSMSPermission");
        // The activity read here is used for the request, while the null check calls
        // getCurrentActivity again.
        Activity activity = getCurrentActivity();
        AbsWearMessagePushService pushService = (AbsWearMessagePushService) MicroContext.findServiceByInterface(AbsWearMessagePushService.class.getName());
        if (getCurrentActivity() == null) {
            return;
        }

        if (pushService == null) {
            return;
        }
        // Stored so smsPermissionsResult can answer once the system returns the RECEIVE_SMS
        // result.
        mSMSCallback = callback;
        mSMSFail = failed;
        // Only RECEIVE_SMS is requested; when the service does not report the SMS permission, JS
        // gets true at once and both slots are cleared.
        if (pushService.isPermissionSMS()) {
            if (activity instanceof PermissionAwareActivity) {
                ((PermissionAwareActivity) activity).requestPermissions(new String[]{"android.permission.RECEIVE_SMS"}, REQUEST_SMS, this);
            } else {
                String msg = activity.getClass().getSimpleName() + " must implement " + PermissionAwareActivity.class.getSimpleName();
                throw new UnsupportedOperationException(msg);
            }
        } else {
            callback.invoke(true);
            mSMSCallback = null;
            mSMSFail = null;
        }
    }

    @Override
    @ReactMethod
    public void startConnectBleDevice(String devId) {
        if (mThingBleManager != null) {
            List<BleConnectBuilder> builderList = new ArrayList<>();
            BleConnectBuilder builder = new BleConnectBuilder();
            // FORCE level with direct connect on, for the single devId; connectBleDevice calls
            // this and then waits on the online check.
            builder.setDirectConnect(true).setLevel(BleConnectBuilder.Level.FORCE).setDevId(devId);
            builderList.add(builder);
            mThingBleManager.connectBleDevice(builderList);
        }
    }

    @Override
    @ReactMethod
    public void subscribeBleConnectStatus(final String devId) {
        L.i(TAG, "subscribeBleConnectStatus");
        if (mThingBleManager != null) {
            // The listener is registered per devId and later removed by devId in
            // unsubscribeBleConnectStatus.
            mThingBleManager.registerDeviceConnectStatus(devId, new BleConnectStatusListener() {
                @Override
                public void onConnectStatusChanged(String devId, String status) {
                    WritableMap data = Arguments.createMap();
                    // The map key is the device id itself, not a "devId" field: for id "abc" and
                    // status s the event carries {"abc": s}.
                    data.putString(devId, status);
                    L.i(TAG, "connectStatusChanged: " + status);
                    TRCTBLEManager.this.bleConnectStatusChange(data);
                }
            });
        }

    }

    @Override
    @ReactMethod
    public void subscribeBleTransparentDataReport(final String devId) {
        // An empty devId or a missing manager means nothing is registered or cached.
        if (!TextUtils.isEmpty(devId) && mThingBleManager != null) {
            final OnBleDataTransferListener listener = new OnBleDataTransferListener() {
                @Override
                public void onReceive(byte[] data) {
                    WritableMap map = Arguments.createMap();
                    map.putString("devId", devId);
                    // Received bytes are sent to JS as a hex string produced by RCTBleHelper.
                    map.putString("data", RCTBleHelper.getInstance().bytesToHexString(data));
                    TRCTBLEManager.this.bleTransparentDataReport(map);
                }
            };
            // The listener is cached under devId so unsubscribeBleTransparentDataReport can pass
            // the same instance to unregisterTransferListener.
            RCTBleHelper.getInstance().cacheDevDataTransferListener(devId, listener);
            mThingBleManager.registerTransferListener(devId, listener);
        }
    }

    @Override
    @ReactMethod
    public void subscribeBleTransparentPackReport(final String devId) {
        L.i(getName(), "subscribeBleTransparentPackReport:" + devId);
        if (!TextUtils.isEmpty(devId) && mThingBleManager != null) {
            final OnBleToDeviceListener listener = new OnBleToDeviceListener() {
                @Override
                public void onReceive(String receivedDevId, DeviceDataBean data) {
                    // The response listener is registered without a device id, so data from other
                    // devices arrives here too. Only data for the subscribed devId is reported.
                    if (!TextUtils.equals(devId, receivedDevId)) {
                        return;
                    }
                    L.i(getName(), "bleTransparentPackReport:" + RCTBleHelper.getInstance().bytesToHexString(data.getData()));
                    WritableMap map = Arguments.createMap();
                    map.putString("devId", devId);
                    // 接收到的透传协议数据，字符串十六进制
                    map.putString("data", RCTBleHelper.getInstance().bytesToHexString(data.getData()));
                    TRCTBLEManager.this.bleTransparentPackReport(map);
                }
            };
            // Cached under devId so unsubscribeBleTransparentPackReport can remove this exact
            // listener.
            RCTBleHelper.getInstance().cacheDevPackTransferListener(devId, listener);
            mThingBleManager.registerBleRespListener(listener);
        }
    }

    @Override
    @ReactMethod
    public void unsubscribeBleConnectStatus(String devId) {
        if (mThingBleManager != null) {
            // Removal is by devId alone; no listener instance is needed.
            mThingBleManager.unregisterDevcieConnectStatus(devId);
        }
    }

    @Override
    @ReactMethod
    public void unsubscribeBleTransparentDataReport(String devId) {
        if (!TextUtils.isEmpty(devId) && mThingBleManager != null) {
            // Only a listener cached by subscribeBleTransparentDataReport can be removed; if none
            // is cached, nothing is unregistered.
            OnBleDataTransferListener cachedListener = RCTBleHelper.getInstance().getDevDataTransferListener(devId);
            if (cachedListener != null) {
                RCTBleHelper.getInstance().removeCacheDevDataTransferListener(devId);
                mThingBleManager.unregisterTransferListener(devId, cachedListener);
            }
        }
    }

    @Override
    @ReactMethod
    public void unsubscribeBleTransparentPackReport(final String devId) {
        L.i(getName(), "unsubscribeBleTransparentPackReport:" + devId);
        if (!TextUtils.isEmpty(devId) && mThingBleManager != null) {
            OnBleToDeviceListener cachedListener = RCTBleHelper.getInstance().getDevPackTransferListener(devId);
            if (cachedListener != null) {
                RCTBleHelper.getInstance().removeCacheDevPackTransferListener(devId);
                // The cache entry is removed first, and the same listener instance is then
                // unregistered from the response listener set.
                mThingBleManager.unRegisterBleRespListener(cachedListener);
            }
        }
    }

    /**
     * Resolves the call-phone request: full grant, denied but still askable, or denied with no
     * further prompt.
     */
    private void callPhonePermissionsResult(Activity activity, int[] results) {
        AbsWearMessagePushService pushService = (AbsWearMessagePushService) MicroContext.findServiceByInterface(AbsWearMessagePushService.class.getName());
        if (pushService == null) {
            return;
        }
        // allGranted starts true, so an empty results array counts as all granted.
        boolean allGranted = true;
        for (int result : results) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        // React Native lets each Callback be invoked only once. When the three permissions are
        // each either granted or still showing a rationale, JS gets false; otherwise, for example
        // CALL_PHONE denied with rationale false, the failure callback gets false.
        if (mCallPhoneCallback != null) {
            if (allGranted) {
                // On a full grant the push service starts its phone service before JS is told
                // true.
                pushService.startPhoneService(activity);
                mCallPhoneCallback.invoke(true);
            } else if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE))
                    && (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CALL_LOG))
                    && (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS))) {
                //  拒绝权限
                mCallPhoneCallback.invoke(false);
                // Only the success slot is cleared on this path; the failure slot is left set.
                mCallPhoneCallback = null;
            } else if (mCallPhoneFail != null) {
                // 不再询问
                mCallPhoneFail.invoke(false);
                mCallPhoneFail = null;
            }
        }
    }

    /**
     * Same three outcomes as the call-phone flow, but only RECEIVE_SMS decides between denied and
     * no further prompt.
     */
    private void smsPermissionsResult(Activity activity, int[] results) {
        boolean allGranted = true;
        for (int result : results) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        // The rationale flag separates the two denials: false, as after a permanent denial, goes
        // to mSMSFail, and true goes to mSMSCallback with false.
        if (mSMSCallback != null) {
            if (allGranted) {
                mSMSCallback.invoke(true);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECEIVE_SMS)) {
                if (mSMSFail != null) {
                    //  不再询问
                    mSMSFail.invoke(false);
                    mSMSFail = null;
                }
            } else {
                // 拒绝权限
                mSMSCallback.invoke(false);
                mSMSCallback = null;
            }
        }
    }

    /**
     * Shared by both big-data progress variants; the payload carries progress and devId.
     */
    @Override
    public void onBleBigDataChannelProgress(ReadableMap readableMap) {
        if (getReactApplicationContext() == null) {
            return;
        }
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onBleBigDataChannelProgress", readableMap);
    }

    /**
     * Carries the received dps list under "data" as built in
     * postBleBigDataChannelWithUploadCloudProgress.
     */
    @Override
    public void onBleBigDataChannelDeviceToAppSuccess(ReadableMap readableMap) {
        if (getReactApplicationContext() == null) {
            return;
        }
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onBleBigDataChannelDeviceToAppSuccess", readableMap);
    }

    /**
     * Separate from device progress so JS can follow the cloud upload on its own.
     */
    @Override
    public void onBleBigDataChannelUploadCloudProgress(ReadableMap readableMap) {
        if (getReactApplicationContext() == null) {
            return;
        }
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onBleBigDataChannelUploadCloudProgress", readableMap);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // resultCode and the intent are ignored; the state is read again from the push service
        // instead.
        AbsWearMessagePushService pushService = (AbsWearMessagePushService) MicroContext.findServiceByInterface(AbsWearMessagePushService.class.getName());
        if (getCurrentActivity() == null) {
            return;
        }

        if (pushService == null) {
            return;
        }
        if (getCurrentActivity() == null) {
            return;
        }
        // Only the notification settings flow returns through here; any other request code is
        // ignored.
        switch (requestCode) {
            case REQUEST_NOTIFICATION:
                if (mNotifyCallback != null) {
                    boolean isNotificationListenerEnabled = pushService.isNotificationListenerEnabled();
                    mNotifyCallback.invoke(isNotificationListenerEnabled);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Required by ActivityEventListener; new intents need no handling here.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Returning true tells the React activity this listener is done with, including when the
        // result is ignored because an argument or the activity is null.
        if (permissions == null || grantResults == null || getCurrentActivity() == null) {
            return true;
        }
        // The request code routes the grant results to the matching flow; codes other than
        // call-phone and SMS are ignored.
        if (requestCode == REQUEST_CALL_PHONE) {
            callPhonePermissionsResult(getCurrentActivity(), grantResults);
        } else if (requestCode == REQUEST_SMS) {
            smsPermissionsResult(getCurrentActivity(), grantResults);
        }
        return true;
    }
}
