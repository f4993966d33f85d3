/*
 * Connects the native Matter data-point engine with the app's device cache and event bus. Reports
 * arrive through the callback registered by init: the scoped node id is resolved to a devId, data
 * points are checked against the product schema, merged into the cached dps and posted as an
 * event. sendDps splits a dp JSON object into object and raw parts for native send calls or a
 * gateway proxy. Subscription state per devId lives in a subscribing set, a subscribed set and a
 * connected-node map fed by onStatusChanged. A main-looper handler retries subscribes after a 15 s
 * timeout or 5 s after an on/off command.
 */
package com.calverex.sdk.matter.control;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chip.devicecontroller.ChipDeviceController;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.calverex.sdk.core.PluginManager;
import com.calverex.sdk.matter.api.ConnectedDeviceCallback;
import com.calverex.sdk.matter.api.ThingMatterReportCallback;
import com.calverex.sdk.matter.business.ModuleBusiness;
import com.calverex.sdk.matter.control.cache.EngineFileCacheManager;
import com.calverex.sdk.matter.presenter.ThingMatterCredentials;
import com.calverex.sdk.matter.presenter.ThingMatterDeviceConnectManager;
import com.calverex.sdk.matter.presenter.connect.bean.ConnectedNode;
import com.calverex.sdk.matterlib.MatterBridgeUtils;
import com.calverex.sdk.matterlib.DeviceControllerManager;
import com.calverex.sdk.matterlib.MatterDeviceStore;
import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.common.task.ThingExecutor;
import com.calverex.smart.android.common.utils.HexUtil;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.MainThreadPoster;
import com.calverex.smart.android.device.bean.BitmapSchemaBean;
import com.calverex.smart.android.device.bean.SchemaBean;
import com.calverex.smart.android.device.bean.StringSchemaBean;
import com.calverex.smart.android.device.bean.ValueSchemaBean;
import com.calverex.smart.android.device.enums.DataTypeEnum;
import com.calverex.smart.home.sdk.utils.SchemaMapper;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.interior.device.IThingDeviceDataCacheManager;
import com.calverex.smart.interior.device.bean.DeviceRespBean;
import com.calverex.smart.interior.event.DevUpdateEventModel;
import com.calverex.smart.interior.event.DeviceDpsUpdateEventModel;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.ProductBean;
import com.calverex.smart.sdk.bean.ThingMatterDataPoint;
import com.calverex.smart.sdk.bean.ThingMatterDeviceBean;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * dp control
 */
public enum ThingMatterController {
    /**
     * The only constant, so every field below is process-wide state; initializing the enum class
     * also runs the static block that loads the native library.
     */
    INSTANCE;

    private static final String TAG = "thing_matter dp_engine";
    /**
     * Keys of the map built by getDataPoints: non-raw dps go under OBJ_DPS and raw dps under
     * RAW_DPS, each as its own JSON array.
     */
    private static final String OBJ_DPS = "objectDps";
    private static final String RAW_DPS = "rawDps";
    /**
     * Handler message code for a subscribe that has not reported within 15 s; its obj is a Pair of
     * devId and device pointer.
     */
    private static final int MSG_SUBSCRIBE_TIMEOUT = 114514;
    /**
     * Handler message code for the resubscribe posted after an on/off command; its obj is a
     * ResubscribeTask.
     */
    private static final int MSG_QUERY_ON_OFF = 11223344;

    /**
     * Native handle returned by newReportCallback in init; release frees it only when non-zero, so
     * zero means nothing was registered.
     */
    private long mCallbackHandle;
    /**
     * Static and volatile so the early return in init sees a finished init from any thread. It is
     * set even when native init or listener registration failed, so a failed init is not retried.
     */
    private static volatile boolean initialized = false;
    /**
     * Maps a bridged sub-device's scoped node id (gateway scoped id plus the '-v-' suffix) to its
     * devId; filled when a sub-device subscribe succeeds and read by onDpReport for ids containing
     * '-v-'.
     */
    private final Map<String, String> subscribedBridgeDeviceMap = new ConcurrentHashMap<>();
    /**
     * File keys whose engine file the native engine accepted, mapped to their path. A key is
     * loaded at most once per process, and a failed load is not recorded, so it can be tried
     * again.
     */
    private final Map<String, String> mFileKeyMap = new ConcurrentHashMap<>();
    /**
     * Devices known to be subscribed: added on the first report, or right after a bridged
     * sub-device subscribe succeeds, and removed when the device goes offline. sendDps sends
     * directly only for devices in this set.
     */
    private final Set<String> mSubscribedDeviceSet = new CopyOnWriteArraySet<>();
    /**
     * Devices with a subscribe in flight. connectDeviceAndSubscribe adds a device and returns
     * early while it is present; a report, a subscribe failure, a fired timeout or going offline
     * removes it. A timeout is armed only for devices in this set.
     */
    private final Set<String> mSubscribingDeviceSet = new CopyOnWriteArraySet<>();
    /**
     * Latest subscribe timeout payload per devId, so re-arming replaces only that device's timeout.
     */
    private final Map<String, Pair<String, Long>> mSubscribeTimeoutMap = new ConcurrentHashMap<>();
    /**
     * Latest ConnectedNode per devId, holding the device pointer, fabric id and node id; stored by
     * onStatusChanged and removed when the device goes offline.
     */
    private final Map<String, ConnectedNode> mDevicePointerKeyMap = new ConcurrentHashMap<>();
    /**
     * Passed to native code by init so engine logs go through L. Priorities map 1 to verbose, 2 to
     * info, 3 to warn, 4 and 5 to error and anything else to debug; an empty tag falls back to TAG
     * and a null message becomes an empty string.
     */
    private final LogPrinter mNativeLogPrinter = new LogPrinter() {
        @Override
        public void print(int priority, String tag, String msg) {
            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            if (msg == null) {
                msg = "";
            }
            switch (priority) {
                case 1:
                    L.v(tag, msg);
                    break;
                case 2:
                    L.i(tag, msg);
                    break;
                case 3:
                    L.w(tag, msg);
                    break;
                case 4:
                case 5:
                    L.e(tag, msg);
                    break;
                default:
                    L.d(tag, msg);
                    break;
            }
        }
    };

    /**
     * Bound to the main looper, so both retry paths start on the main thread; subscribe still does
     * its native work on the executor.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SUBSCRIBE_TIMEOUT) {
                Object object = msg.obj;
                if (object instanceof Pair) {
                    Pair<String, Long> pair = (Pair<String, Long>) object;
                    final String devId = pair.first;
                    // Subscribe failure and going offline also remove the device from the
                    // subscribing set, so those timeouts end here as well, without a retry.
                    if (!mSubscribingDeviceSet.contains(devId)) {
                        L.i(TAG, "subscribe timeout, but the device is not in subscribing set");
                        return;
                    }
                    // Clearing the mark before the retry means the retry's subscribe finds the
                    // device absent from the subscribing set and arms no new timeout, so one
                    // timeout causes at most one retry.
                    mSubscribingDeviceSet.remove(devId);
                    L.i(TAG, "subscribe timeout, resubscribe the device: " + devId);
                    ThingMatterDeviceBean matterDeviceBean = MatterDeviceStore.getInstance().getMatterDeviceBean(devId);
                    if (matterDeviceBean == null) {
                        L.w(TAG, "handleMessage: matterDeviceBean is null");
                        return;
                    }
                    // Retries with the pointer captured when the timeout was armed, not with the
                    // current entry in mDevicePointerKeyMap.
                    long devicePointer = pair.second;
                    L.i(TAG, "report timeout, resubscribe the device: " + devId);
                    subscribe(devicePointer, matterDeviceBean, new SubscribeCallback() {
                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            L.e(TAG, "resubscribe failure: " + errorCode + " errorMsg: " + errorMsg);
                            mSubscribingDeviceSet.remove(devId);
                        }

                        @Override
                        public void onSuccess() {
                            L.i(TAG, "resubscribe success");
                        }
                    });
                }
            } else if (msg.what == MSG_QUERY_ON_OFF) {
                Object object = msg.obj;
                if (object instanceof ResubscribeTask) {
                    ResubscribeTask task = (ResubscribeTask) object;
                    String devId = task.devId;
                    long devicePointer = task.devicePointer;

                    if (ModuleBusiness.INSTANCE.getDeviceBean(devId) == null) {
                        L.e(TAG, "deviceBean is empty");
                        return;
                    }
                    ThingMatterDeviceBean matterDeviceBean = MatterDeviceStore.getInstance().getMatterDeviceBean(devId);
                    if (matterDeviceBean == null) {
                        return;
                    }
                    L.i(TAG, "report timeout, resubscribe the device: " + devId);
                    // This retry does not mark the device as subscribing, so it arms a new
                    // subscribe timeout only if another path already left the device in the
                    // subscribing set.
                    subscribe(devicePointer, matterDeviceBean, new SubscribeCallback() {
                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            L.e(TAG, "resubscribe failure: " + errorCode + " errorMsg: " + errorMsg);
                            mSubscribingDeviceSet.remove(devId);
                        }

                        @Override
                        public void onSuccess() {
                            L.i(TAG, "resubscribe success");
                        }
                    });
                }
            }
        }
    };

    /**
     * Registered with the native engine by init; onDpReport receives a scoped node id and a JSON
     * array of data points for one device.
     */
    private final ThingMatterReportCallback mReportCallback = new ThingMatterReportCallback() {
        @Override
        public void onDpReport(String scopedNodeId, String dps) {
            L.i(TAG, "onDpReport: scopedNodeId: " + scopedNodeId + "; dps: " + dps);
            // Every report clears pending on/off resubscribes, including those for other devices.
            // Subscribe timeouts stay queued and do nothing once their device has reported.
            handler.removeMessages(MSG_QUERY_ON_OFF);
            // Checked after the on/off messages are cleared, so even an empty report cancels
            // pending on/off resubscribes.
            if (TextUtils.isEmpty(dps) || TextUtils.isEmpty(scopedNodeId)) {
                L.e(TAG, "onDpReport dps or scopedId is empty");
                return;
            }
            String devId;
            // Three id formats: a '-v-' suffix marks a bridged sub-device, looked up directly;
            // 'index:hex' carries a fabric index and a hex node id; a bare hex id belongs to a
            // gateway-proxied device whose fabric comes from the proxy controller. For
            // '1:00000000000000AB' the fabric index is 1 and nodeId is 0xAB, which is 171.
            if (scopedNodeId.contains("-v-")) {
                L.i(TAG, "onDpReport: matter bridged device");
                // An id never registered by a bridged subscribe gives null here, which the empty
                // check below rejects.
                devId = subscribedBridgeDeviceMap.get(scopedNodeId);
            } else {
                long fabricId;
                long nodeId;
                if (scopedNodeId.contains(":")) {
                    String[] scopedNodeIds = scopedNodeId.split(":");
                    DeviceControllerManager manager = DeviceControllerManager.getInstance();
                    ChipDeviceController controller = manager.getMainDeviceController();
                    long controllerPtr = getDeviceControllerPtr(controller);
                    // The index is resolved by native code against the main controller only; the
                    // pointer is 0 when there is no main controller.
                    fabricId = getFabricIdByIndex(controllerPtr, Integer.parseInt(scopedNodeIds[0]));
                    // longValue keeps the low 64 bits, so a 16-digit id above Long.MAX_VALUE
                    // becomes negative, the way a 64-bit node id is held in a long:
                    // 'FFFFFFFFFFFFFFFF' gives -1.
                    nodeId = new BigInteger(scopedNodeIds[1], 16).longValue();
                } else {
                    ThingGatewayProxyController controller = ThingGatewayProxyController.INSTANCE;
                    fabricId = controller.getFabricId(scopedNodeId);
                    nodeId = new BigInteger(scopedNodeId, 16).longValue();
                }
                // A negative fabric id is how both lookups signal that no fabric matched.
                if (fabricId < 0) {
                    L.e(TAG, "onDpReport: cloud not find such fabricId by index.");
                    return;
                }
                ThingMatterDeviceBean matterDeviceBean = MatterDeviceStore.getInstance().getMatterDeviceBean(fabricId, nodeId);
                if (matterDeviceBean == null) {
                    Log.e(TAG, "thing matter device bean is empty");
                    return;
                }
                devId = matterDeviceBean.getDevId();
            }
            if (TextUtils.isEmpty(devId)) {
                Log.e(TAG, "dev id is empty");
                return;
            }
            // For a direct device, the first report is what confirms the subscription: it sets the
            // subscribed mark sendDps relies on and clears the subscribing mark.
            mSubscribedDeviceSet.add(devId);
            mSubscribingDeviceSet.remove(devId);
            // transfer2Dps returns null only on a parse error. A report whose dps were all
            // rejected yields "{}", which is not empty, so the cache merge and the event still
            // happen with no values.
            String trans2dps = transfer2Dps(devId, dps);
            L.i(TAG, "transfer2dps:" + trans2dps);
            if (!TextUtils.isEmpty(trans2dps)) {
                updateDataPoints(devId, trans2dps);
                DeviceDpsUpdateEventModel eventModel = new DeviceDpsUpdateEventModel();
                eventModel.setDevId(devId);
                eventModel.setDps(trans2dps);
                eventModel.setFrom(7);
                // The event time is in seconds and keyed by devId.
                long currentTime = System.currentTimeMillis() / 1000;
                Map<String, Long> longMap = new HashMap<>();
                longMap.put(devId, currentTime);
                eventModel.setDpsTime(longMap);
                ThingSmartSdk.getEventBus().post(eventModel);
            }
        }

        @Override
        public void onError(int error, String errorMessage) {
            L.i(TAG, "error:" + error + "   errorMessage:" + errorMessage);
        }

        @Override
        public void onStatusReport(String devId, boolean online) {

        }
    };

    static {
        // Every native method of this enum depends on this library, which is loaded once when the
        // enum class is initialized.
        System.loadLibrary("CHIPController");
    }

    @Keep
    public interface LogPrinter {
        void print(int priority, String tag, String msg);
    }

    // Accessors used by the connect-and-subscribe callback classes
    public static Set<String> subscribingDevices(ThingMatterController controller) {
        // Returns the live set, not a copy, so removals made by the callback classes change this
        // controller's state.
        return controller.mSubscribingDeviceSet;
    }

    /**
     * Gives the separate callback classes access to the private subscribe.
     */
    public static void subscribeDevice(ThingMatterController controller, long devicePointer,
                                       ThingMatterDeviceBean matterDeviceBean, SubscribeCallback callback) {
        controller.subscribe(devicePointer, matterDeviceBean, callback);
    }

    /**
     * Applies to the main controller only; when none exists it just logs and returns.
     */
    public void setPairThingDevice(boolean pairThingDevice) {
        DeviceControllerManager manager = DeviceControllerManager.getInstance();
        ChipDeviceController controller = manager.getMainDeviceController();
        if (controller == null) {
            L.d(TAG, "sessionAvailable deviceController is null");
            return;
        }
        long deviceControllerPtr = getDeviceControllerPtr(controller);
        setPairThingDevice(deviceControllerPtr, pairThingDevice);
    }

    /**
     * Runs the native call on the calling thread and returns its raw result;
     * sendIdentifyGroupCommandAsync is the off-thread form.
     */
    public int sendIdentifyGroupCommand(ChipDeviceController controller, int groupId) {
        long deviceControllerPtr = getDeviceControllerPtr(controller);
        return sendIdentifyGroupCommand(deviceControllerPtr, groupId);
    }

    /**
     * False both when no controller exists for the fabric and when native code finds no session
     * for the node.
     */
    public boolean sessionAvailable(long fabricId, long nodeId) {
        DeviceControllerManager manager = DeviceControllerManager.getInstance();
        ChipDeviceController controller = manager.getDeviceController(fabricId);
        if (controller == null) {
            L.d(TAG, "sessionAvailable deviceController is null");
            return false;
        }
        long deviceControllerPtr = getDeviceControllerPtr(controller);
        return sessionExist(deviceControllerPtr, nodeId);
    }

    /**
     * Runs the native write on the executor. A result of 0 calls onSuccess, and any other value is
     * passed as the error code string; both are posted to the main thread, and with a null
     * callback the result is discarded.
     */
    public void writeActiveTokenAsync(long devicePointer, String pairingToken, @Nullable IResultCallback callback) {
        ThingExecutor manager = ThingExecutor.getInstance();
        manager.excutorCallerRunsPolicy(new Runnable() {
            @Override
            public void run() {
                int result = writeActiveToken(devicePointer, pairingToken);
                if (callback != null) {
                    if (result == 0) {
                        MainThreadPoster manager = MainThreadPoster.INSTANCE;
                        manager.post(() -> callback.onSuccess());
                        return;
                    }
                    MainThreadPoster manager = MainThreadPoster.INSTANCE;
                    manager.post(() -> callback.onError(String.valueOf(result), "writeActiveToken failed"));
                }
            }
        });
    }

    public void sendIdentifyGroupCommandAsync(ChipDeviceController controller, int groupId,
                                              @Nullable IResultCallback callback) {
        // The controller pointer is read on the calling thread before the task is queued; results
        // are handled as in writeActiveTokenAsync.
        long deviceControllerPtr = getDeviceControllerPtr(controller);
        ThingExecutor manager = ThingExecutor.getInstance();
        manager.excutorCallerRunsPolicy(new Runnable() {
            @Override
            public void run() {
                int result = sendIdentifyGroupCommand(deviceControllerPtr, groupId);
                if (callback != null) {
                    if (result == 0) {
                        MainThreadPoster manager = MainThreadPoster.INSTANCE;
                        manager.post(() -> callback.onSuccess());
                        return;
                    }
                    MainThreadPoster manager = MainThreadPoster.INSTANCE;
                    manager.post(() -> callback.onError(String.valueOf(result), "sendIdentifyGroupCommand failed"));
                }
            }
        });
    }

    @Keep
    public ChipDeviceController getMainDeviceController() {
        DeviceControllerManager manager = DeviceControllerManager.getInstance();
        return manager.getMainDeviceController();
    }

    public String getDpEngineVersion() {
        return getEngineVersion();
    }

    /**
     * Synchronized together with the flag, so concurrent callers run native setup once. The log
     * printer is set first so the engine's init logs go through it, and the report listener is
     * registered only after the engine exists.
     */
    public synchronized void init() {
        if (initialized) {
            L.i(TAG, "dp engine has been initialized");
            return;
        }
        setLogPrinter(mNativeLogPrinter);
        int initResult = initThingMatterEngine();
        if (initResult == 0) {
            L.i(TAG, "dp engine init succeed,engine version: " + getDpEngineVersion());
        } else {
            L.e(TAG, "dp engine init failed");
        }
        initResult = setReportListener(mReportCallback);
        if (initResult == 0) {
            L.i(TAG, "set report listener succeed");
        } else {
            L.e(TAG, "set report listener failed");
        }
        initialized = true;
    }

    /**
     * Frees the native report callback created by init.
     */
    public void release() {
        unregisterMatterReportCallback();
    }

    /**
     * Loads one engine file into native code. A key already in mFileKeyMap returns at once; only a
     * zero result records the key, so a failed load is tried again on the next call.
     */
    private void setProductJson(String fileKey, String filePath) {
        if (TextUtils.isEmpty(fileKey)) {
            L.e(TAG, "fileKey is empty");
            return;
        }
        if (mFileKeyMap.containsKey(fileKey)) {
            return;
        }
        int result = setProductEngineJson(fileKey, filePath);
        if (result == 0) {
            mFileKeyMap.put(fileKey, filePath);
            L.i(TAG, "set product engine json succeed");
        } else {
            L.e(TAG, "set product engine json failed");
        }
    }

    /**
     * Resolves the product's file key from the cache manager. With no key it only asks the cache
     * manager to check the file and returns, so the caller must try again later; a key that is
     * already loaded is skipped.
     */
    public void setProductJson(@NonNull String productId) {
        EngineFileCacheManager cacheManager = EngineFileCacheManager.INSTANCE;
        String fileKey = cacheManager.getFileKey(productId);
        if (TextUtils.isEmpty(fileKey)) {
            cacheManager.checkFile(productId);
            L.e(TAG, "dp engine file not exists, productId:" + productId);
            return;
        }
        if (mFileKeyMap.containsKey(fileKey)) {
            L.d(TAG, "setProductJson fail，FileKeyMap contains key," + "fileKey:" + fileKey + ",productId:"
                    + productId);
            return;
        }
        String filePath = cacheManager.getFilePathByFileKey(fileKey);
        L.i(TAG, "start set product json");
        setProductJson(fileKey, filePath);
    }

    /**
     * Synchronized, so native subscribe calls from executor threads run one at a time. Returns -2
     * when a non-gateway product has no engine file, -1 for any Throwable and otherwise the native
     * result; a bridge gateway may subscribe with an empty file key.
     */
    private synchronized int subscribeMatterAttribute(@NonNull String productId, String scopedNodeId,
                                                      long devicePointer, String epName, boolean bridgedGateway) {
        try {
            EngineFileCacheManager cacheManager = EngineFileCacheManager.INSTANCE;
            String fileKey = cacheManager.getFileKey(productId);
            if (TextUtils.isEmpty(fileKey)) {
                if (!bridgedGateway) {
                    cacheManager.checkFile(productId);
                    L.e(TAG, "engine file is empty productId is: " + productId);
                    return -2;
                }
                L.i(TAG, "subscribeMatterAttribute: aggregator is true, the fileKey can be empty");
            }
            return subscribeMatterAttribute(devicePointer, fileKey, scopedNodeId, epName, bridgedGateway);
        } catch (Throwable e) {
            L.i(TAG, "subscribeMatterAttribute error: " + e.getMessage());
            return -1;
        }
    }

    /**
     * Validation runs on the calling thread and reports failures through the callback
     * synchronously with code 3013; the native subscribe runs on the executor, and its result is
     * posted to the main thread.
     */
    private void subscribe(long devicePointer, @NonNull ThingMatterDeviceBean matterDeviceBean,
                           SubscribeCallback callback) {
        L.i(TAG, "subscribe: " + matterDeviceBean.getDevId() + ", parentId: " + matterDeviceBean.getParentDevId());
        String productId = matterDeviceBean.getThingProductId();
        if (TextUtils.isEmpty(productId)) {
            L.e(TAG, "product id is empty");
            if (callback != null) {
                callback.onFailure("3013", "pid is empty");
            }
            return;
        }
        long nodeId = matterDeviceBean.getNodeId();
        long fabricId = matterDeviceBean.getFabricId();
        L.i(TAG, String.format("subscribe: fabricId:%s;nodeId:%s", fabricId, nodeId));
        String devId = matterDeviceBean.getDevId();
        if (TextUtils.isEmpty(devId)) {
            L.e(TAG, "devId is empty");
            if (callback != null) {
                callback.onFailure("3013", "devId is empty");
            }
            return;
        }
        ThingMatterCredentials credentials = ThingMatterCredentials.INSTANCE;
        // An expired session is rejected before any native call, so callers must reconnect first
        // to get a fresh pointer.
        if (credentials.sessionExpired(devicePointer)) {
            L.e(TAG, "session expired");
            if (callback != null) {
                callback.onFailure("3013", "session expired");
            }
            return;
        }
        ThingExecutor manager = ThingExecutor.getInstance();
        manager.excutorCallerRunsPolicy(new Runnable() {
            @Override
            public void run() {
                try {
                    // Native code derives the scoped node id from the pointer; bridged sub-device
                    // ids below are built from it.
                    String scopedNodeId = getScopedNodeId(devicePointer);
                    L.i(TAG, "getScopedNodeId-- " + scopedNodeId);
                    ModuleBusiness business = ModuleBusiness.INSTANCE;
                    DeviceRespBean deviceRespBean = business.getDeviceRespBean(devId);
                    int result;
                    // For a bridge gateway, each bridged sub-device is subscribed first with its
                    // own product and endpoint, then the gateway itself with bridgedGateway true.
                    // The overall result is the gateway's alone, so a failing sub-device is only
                    // logged.
                    if (MatterBridgeUtils.isBridgeGateway(deviceRespBean)) {
                        L.i(TAG, "matterBridgeGateway subscribe sub bridged device.");
                        Map<String, DeviceRespBean> bridgeDevices = business.getSubBridgedMatterDevices(devId);
                        if (bridgeDevices != null && !bridgeDevices.isEmpty()) {
                            for (Map.Entry<String, DeviceRespBean> entry : bridgeDevices.entrySet()) {
                                DeviceRespBean subDevice = entry.getValue();
                                if (!subDevice.isMatterBridgeSubDevice()) {
                                    continue;
                                }
                                String subDevId = entry.getKey();
                                String subProductId = subDevice.getProductId();
                                String subNodeId = subDevice.getNodeId();
                                if (TextUtils.isEmpty(subNodeId) || !subNodeId.contains("-v-")) {
                                    L.w(TAG, "subNodeId format illegal: " + subNodeId);
                                    continue;
                                }
                                String subEp = (String) subDevice.getMeta().get("matterBridgeSub");
                                // Appends the sub-device's node id from '-v-' onwards to the
                                // gateway's scoped id: gateway '1:00AB' and sub node 'x-v-3' give
                                // '1:00AB-v-3', the key onDpReport looks up.
                                String subScopedNodeId = scopedNodeId + subNodeId.substring(subNodeId.indexOf("-v-"));
                                int subResult = subscribeMatterAttribute(subProductId, subScopedNodeId,
                                        devicePointer, subEp, false);
                                if (subResult != 0) {
                                    L.e(TAG, "subscribe bridged device failed, subDevId: " + subDevId
                                            + " subEp: " + subEp + " result: " + subResult);
                                    continue;
                                }
                                // Unlike a direct device, a bridged sub-device is marked
                                // subscribed as soon as the native call succeeds, without waiting
                                // for a report.
                                subscribedBridgeDeviceMap.put(subScopedNodeId, subDevId);
                                mSubscribedDeviceSet.add(subDevId);
                                L.i(TAG, "subscribe bridged device succeed, subDevId: " + subDevId
                                        + " subEp: " + subEp + " subPid: " + subProductId);
                            }
                            String gatewayEp = (String) deviceRespBean.getMeta().get("matterBridgeGateway");
                            result = subscribeMatterAttribute(productId, scopedNodeId, devicePointer, gatewayEp, true);
                        } else {
                            L.e(TAG, "subscribe bridged device fail,subBridgedMatterDevices is empty.");
                            // This -1 joins the success path below, as the next check shows.
                            result = -1;
                        }
                    } else {
                        result = subscribeMatterAttribute(productId, scopedNodeId, devicePointer, null, false);
                    }
                    final int finalResult = result;
                    // Only results other than 0, -1 and -2 count as failures. -1 and -2 follow the
                    // same path as 0: they arm a timeout when the device is subscribing and call
                    // onSuccess.
                    if (finalResult != 0 && finalResult != -1 && finalResult != -2) {
                        L.e(TAG, String.format("subscribe failure: fabricId:%s;nodeId:%s", fabricId, nodeId)
                                + " result: " + finalResult);
                        // On -6 the engine file is loaded again through setProductJson before the
                        // failure is reported; the subscribe itself is not retried here.
                        if (finalResult == -6) {
                            setProductJson(productId);
                            if (callback != null) {
                                MainThreadPoster.INSTANCE.post(() -> callback.onFailure("3013",
                                        "subscribeMatterAttribute dp engine not found file"));
                            }
                        } else {
                            if (callback != null) {
                                MainThreadPoster.INSTANCE.post(() -> callback.onFailure("3027",
                                        "subscribeMatterAttribute error: " + finalResult));
                            }
                        }
                    } else {
                        // A timeout is armed only while the device is marked subscribing. Arming
                        // it first clears this device's earlier pending timeout.
                        if (mSubscribingDeviceSet.contains(devId)) {
                            Pair<String, Long> timeoutToken = new Pair<>(devId, devicePointer);
                            // Handler.removeMessages matches obj by identity, and each arming
                            // creates a new Pair, so only the message holding the replaced token
                            // is removed.
                            Pair<String, Long> oldToken = mSubscribeTimeoutMap.put(devId, timeoutToken);
                            if (oldToken != null) {
                                handler.removeMessages(MSG_SUBSCRIBE_TIMEOUT, oldToken);
                            }
                            L.e(TAG, "subscribe bridged device fail,Add a resubscribe. " + devId);
                            // 15000 ms: a subscribing device that sends no report within 15 s is
                            // retried once by the handler.
                            handler.sendMessageDelayed(handler.obtainMessage(MSG_SUBSCRIBE_TIMEOUT,
                                    timeoutToken), 15000);
                        }
                        L.i(TAG, String.format("subscribe succeed: fabricId:%s;nodeId:%s", fabricId, nodeId));
                        if (callback != null) {
                            MainThreadPoster.INSTANCE.post(() -> callback.onSuccess());
                        }
                    }
                } catch (Throwable e) {
                    L.e(TAG, "subscribeMatterAttribute exception " + e);
                    if (callback != null) {
                        // Any Throwable from the native calls, including linkage errors, is
                        // reported as 3013 together with its text.
                        MainThreadPoster.INSTANCE.post(() -> callback.onFailure("3013", "jni error: " + e));
                    }
                }
            }
        });
    }

    /**
     * Parses the native JSON array into data points, checks each against the device's schema and
     * returns a JSON object of dp id to value. An invalid dp is skipped rather than failing the
     * report, and a parse error returns null. Type -1 is raw, 0 bool, 2 string, 3 enum and 4
     * bitmap; any other type is treated as a numeric value.
     */
    private String transfer2Dps(String devId, @NonNull String dps) {
        try {
            List<ThingMatterDataPoint> dataPoints = JSON.parseArray(dps, ThingMatterDataPoint.class);
            Map<String, Object> resultMap = new HashMap<>();
            ModuleBusiness business = ModuleBusiness.INSTANCE;
            com.calverex.smart.sdk.bean.DeviceBean deviceBean = business.getDeviceBean(devId);
            ProductBean.SchemaInfo schemaInfo = null;
            if (deviceBean != null) {
                schemaInfo = deviceBean.getProductBean().getSchemaInfo();
            }
            // Without a cached device or schema map, schemaBean stays null, and string, bitmap and
            // numeric values pass unchecked.
            Map<String, SchemaBean> schemaMap = (schemaInfo != null) ? schemaInfo.getSchemaMap() : null;
            for (ThingMatterDataPoint item : dataPoints) {
                int type = item.dpType;
                String dpIdStr = String.valueOf(item.dpId);
                SchemaBean schemaBean = (schemaMap != null) ? schemaMap.get(dpIdStr) : null;
                Object dpValue;
                if (type == -1) {
                    dpValue = item.dpRaw;
                } else if (type == 0) {
                    dpValue = item.dpBool;
                } else if (type == 2) {
                    dpValue = item.dpStr;
                    // A schema that does not parse as a string schema drops the dp; otherwise a
                    // value longer than maxlen is dropped, so with maxlen 5 'abcdef' is skipped. A
                    // null string passes.
                    if (schemaBean != null) {
                        StringSchemaBean stringSchema = SchemaMapper.toStringSchema(schemaBean.getProperty());
                        if (stringSchema == null
                                || (dpValue != null && ((String) dpValue).length() > stringSchema.getMaxlen())) {
                            L.w(TAG, "dp " + dpIdStr + " string value invalid, length: "
                                    + (dpValue != null ? ((String) dpValue).length() : "null")
                                    + ", maxlen: " + (stringSchema != null ? stringSchema.getMaxlen() : "null"));
                            continue;
                        }
                    }
                } else if (type == 3) {
                    // Enums need the device bean because the index is turned into a label from its
                    // schema.
                    if (deviceBean == null) {
                        L.w(TAG, "dp " + dpIdStr + " enum deviceBean is empty, skip dpValue: " + item.dpEnum);
                        continue;
                    }
                    // Maps the reported index to its label in the schema range; without an enum
                    // schema the bare index is kept.
                    dpValue = filterEnumValue(item, schemaInfo);
                    if (dpValue == null) {
                        L.w(TAG, "dp " + dpIdStr + " enum value invalid, skip");
                        continue;
                    }
                } else if (type == 4) {
                    dpValue = item.dpBitmap;
                    if (schemaBean != null) {
                        BitmapSchemaBean bitmapSchema = SchemaMapper.toBitmapSchema(schemaBean.getProperty());
                        // Valid bitmaps lie in [0, 2^maxlen): with maxlen 3, values 0 to 7 pass
                        // and 8 is dropped.
                        if (bitmapSchema == null
                                || (dpValue != null && ((Integer) dpValue) < 0)
                                || (dpValue != null && ((Integer) dpValue) >= (1L << bitmapSchema.getMaxlen()))) {
                            L.w(TAG, "dp " + dpIdStr + " bitmap value invalid: " + dpValue
                                    + ", maxlen: " + (bitmapSchema != null ? bitmapSchema.getMaxlen() : "null"));
                            continue;
                        }
                    }
                } else {
                    dpValue = item.dpValue;
                    // Only schemas of type 'value' are checked. A non-number is dropped, and the
                    // range check uses intValue, so 12.7 is tested as 12 while 12.7 itself goes
                    // into the result; with min 0 and max 100, 150 is dropped.
                    if (schemaBean != null && TextUtils.equals(schemaBean.getSchemaType(), "value")) {
                        if (!(dpValue instanceof Number)) {
                            L.w(TAG, "dp " + dpIdStr + " value type invalid: " + dpValue);
                            continue;
                        }
                        int intValue = ((Number) dpValue).intValue();
                        ValueSchemaBean valueSchema = SchemaMapper.toValueSchema(schemaBean.getProperty());
                        if (valueSchema == null
                                || intValue < valueSchema.getMin()
                                || intValue > valueSchema.getMax()) {
                            L.w(TAG, "dp " + dpIdStr + " value out of range: " + intValue
                                    + ", range: [" + (valueSchema != null ? valueSchema.getMin() : "null") + ", "
                                    + (valueSchema != null ? valueSchema.getMax() : "null") + "]");
                            continue;
                        }
                    }
                }
                // A dp id repeated in the report keeps its last value.
                resultMap.put(dpIdStr, dpValue);
            }
            return JSON.toJSONString(resultMap);
        } catch (Exception e) {
            L.i(TAG, "transfer2Dps exception " + e.getMessage());
        }
        return null;
    }

    /**
     * Merges the accepted values into the map that the device data cache manager returns for the
     * device. A missing plugin, manager or cached map leaves the cache untouched, and nothing is
     * written back after the merge.
     */
    private void updateDataPoints(@NonNull String devId, @NonNull String trans2dps) {
        IThingDevicePlugin plugin = PluginManager.service(IThingDevicePlugin.class);
        if (plugin == null) {
            L.e(TAG, "IThingDevicePlugin is null");
            return;
        }
        IThingDeviceDataCacheManager manager = plugin.newThingDeviceDataCacheManager();
        if (manager == null) {
            L.e(TAG, "IthingDeviceDataCacheManager is null");
            return;
        }
        // Parsed into a LinkedHashMap so the values are put in the order they appear in the JSON.
        Map<String, Object> dps = JSON.parseObject(
                trans2dps,
                new TypeReference<LinkedHashMap<String, Object>>() {
                }
        );
        Map<String, Object> mqttDps = manager.getDps(devId);
        if (mqttDps != null && dps != null) {
            mqttDps.putAll(dps);
        }
    }

    /**
     * Returns the bare index whenever the schema map is empty, the dp is missing from it or its
     * type is not 'enum'; only an enum schema turns the index into a label.
     */
    private Object filterEnumValue(ThingMatterDataPoint item, ProductBean.SchemaInfo schemaInfo) {
        Map<String, SchemaBean> schemaBeanMap = schemaInfo.getSchemaMap();
        if (schemaBeanMap == null || schemaBeanMap.isEmpty()) {
            L.w(TAG, "schemaMap is empty");
            return item.dpEnum;
        }
        SchemaBean bean = schemaBeanMap.get(Integer.toString(item.dpId));
        if (bean == null) {
            L.w(TAG, "schemaBean is empty");
            return item.dpEnum;
        }
        if (TextUtils.equals(bean.getSchemaType(), "enum")) {
            String property = bean.getProperty();
            return getEnumDpValue(property, item.dpEnum);
        }
        return item.dpEnum;
    }

    /**
     * Looks up the label at the reported index in the property's 'range' array: with range
     * ["low","mid","high"], 1 gives "mid", and 3, past the end, gives 3 back. An empty property
     * also returns the index.
     */
    private Object getEnumDpValue(String property, int index) {
        if (TextUtils.isEmpty(property)) {
            return index;
        }
        JSONArray range = JSON.parseObject(property).getJSONArray("range");
        if (index >= range.size()) {
            L.w(TAG, "value index more than the enumArray");
            return index;
        }
        return range.get(index);
    }

    // Maps an enum string value to its index in the schema range
    private Object getDpValue(String property, Object value) {
        // Inverse of getEnumDpValue: with range ["low","mid","high"], "mid" becomes 1. The loop
        // does not stop at a match, so a label listed twice maps to its last index, and an
        // unmatched or non-string value is returned unchanged.
        if (!TextUtils.isEmpty(property) && value instanceof String) {
            JSONArray range = JSON.parseObject(property).getJSONArray("range");
            for (int i = 0; i < range.size(); i++) {
                Object rangeItem = range.get(i);
                if (rangeItem instanceof String && value instanceof String
                        && TextUtils.equals((String) rangeItem, (String) value)) {
                    value = i;
                }
            }
        }
        return value;
    }

    @NonNull
    private HashMap<String, String> getDataPoints(String dps, ProductBean.SchemaInfo schemaInfo) {
        HashMap<String, String> dataPoints = new HashMap<>();
        JSONObject dpsObject = JSON.parseObject(dps);
        List<ThingMatterDataPoint> dpsList = new ArrayList<>();
        List<ThingMatterDataPoint> rawDps = new ArrayList<>();
        if (schemaInfo == null) {
            return dataPoints;
        }
        Map<String, SchemaBean> schemaBeanMap = schemaInfo.getSchemaMap();
        if (schemaBeanMap == null || schemaBeanMap.isEmpty()) {
            return dataPoints;
        }
        for (Map.Entry<String, Object> entry : dpsObject.entrySet()) {
            Object value = entry.getValue();
            String dpId = entry.getKey();
            SchemaBean bean = schemaBeanMap.get(dpId);
            if (bean == null) {
                continue;
            }
            // Raw values arrive as hex text and are re-encoded as base64 for the engine: "0A0B"
            // becomes the bytes 0x0A 0x0B and then "Cgs=". Raw dps with null values are skipped.
            if (bean.getType().equals(DataTypeEnum.RAW.getType())) {
                if (value == null) {
                    continue;
                }
                byte[] dpValue = HexUtil.hexStringToBytes(value.toString());
                ThingMatterDataPoint dataPoint = new ThingMatterDataPoint(Integer.parseInt(dpId),
                        -1, new String(com.calverex.smart.android.common.utils.Base64.encodeBase64(dpValue)));
                rawDps.add(dataPoint);
                continue;
            }
            // Type 0 covers bool and any unrecognized schema type; booleans are sent as 1 or 0,
            // and enum labels as their range index.
            int type = 0;
            String schemaType = bean.getSchemaType();
            if (TextUtils.equals(schemaType, "bool")) {
                if (value instanceof Boolean) {
                    value = ((Boolean) value) ? 1 : 0;
                }
            } else if (TextUtils.equals(schemaType, "enum")) {
                value = getDpValue(bean.getProperty(), value);
                type = 3;
            } else if (TextUtils.equals(schemaType, "string")) {
                type = 2;
            } else if (TextUtils.equals(schemaType, "value")) {
                type = 1;
            } else if (TextUtils.equals(schemaType, "bitmap")) {
                type = 4;
            }
            dpsList.add(new ThingMatterDataPoint(Integer.parseInt(dpId), type, value));
        }
        // Each key is present only when its list has entries, so a request with only raw dps has
        // no OBJ_DPS entry.
        if (!dpsList.isEmpty()) {
            dataPoints.put(OBJ_DPS, JSON.toJSONString(dpsList));
        }
        if (!rawDps.isEmpty()) {
            dataPoints.put(RAW_DPS, JSON.toJSONString(rawDps));
        }
        return dataPoints;
    }

    private native long newReportCallback(ThingMatterReportCallback callback);

    private native int setDpReportListener(long callbackPtr);

    /**
     * Creates the native wrapper around the Java callback, keeps its handle for release, then
     * makes it the engine's report listener; returns the native status, where 0 means success.
     */
    private int setReportListener(ThingMatterReportCallback callback) {
        mCallbackHandle = newReportCallback(callback);
        return setDpReportListener(mCallbackHandle);
    }

    private void unregisterMatterReportCallback() {
        if (mCallbackHandle != 0) {
            deleteReportCallback(mCallbackHandle);
        }
    }

    private native void deleteReportCallback(long callbackPtr);

    private native int initThingMatterEngine();

    private native int setProductEngineJson(String fileKey, String filePath);

    /**
     * Delegates to sendDps, so the dp JSON goes out through the same send path.
     */
    public void queryDps(@NonNull DeviceBean devId, @NonNull String dpIds,
                         @Nullable IResultCallback customCallback) {
        sendDps(devId, dpIds, customCallback);
    }

    /**
     * Builds the query payload for getDpList: each schema-known dp id with a type taken from its
     * schema (unknown types as 0) and a null value, since only the ids are asked for. Returns null
     * when there is no schema map.
     */
    private String queryDpsPoints(Map<String, Object> dpValues, ProductBean.SchemaInfo schemaInfo) {
        List<ThingMatterDataPoint> dpsList = new ArrayList<>();
        List<ThingMatterDataPoint> rawDps = new ArrayList<>();
        if (schemaInfo == null) {
            return null;
        }
        Map<String, SchemaBean> schemaBeanMap = schemaInfo.getSchemaMap();
        if (schemaBeanMap == null || schemaBeanMap.isEmpty()) {
            return null;
        }
        for (Map.Entry<String, Object> entry : dpValues.entrySet()) {
            Object value = entry.getValue();
            String dpId = entry.getKey();
            SchemaBean bean = schemaBeanMap.get(dpId);
            if (bean == null) {
                continue;
            }
            if (bean.getType().equals(DataTypeEnum.RAW.getType())) {
                if (value == null) {
                    continue;
                }
                byte[] dpValue = HexUtil.hexStringToBytes(value.toString());
                ThingMatterDataPoint dataPoint = new ThingMatterDataPoint(Integer.parseInt(dpId),
                        -1, new String(com.calverex.smart.android.common.utils.Base64.encodeBase64(dpValue)));
                rawDps.add(dataPoint);
                continue;
            }
            int type;
            String schemaType = bean.getSchemaType();
            if (TextUtils.equals(schemaType, "bool")) {
                type = 0;
            } else if (TextUtils.equals(schemaType, "enum")) {
                type = 3;
            } else if (TextUtils.equals(schemaType, "string")) {
                type = 2;
            } else if (TextUtils.equals(schemaType, "value")) {
                type = 1;
            } else if (TextUtils.equals(schemaType, "bitmap")) {
                type = 4;
            } else {
                type = 0;
            }
            dpsList.add(new ThingMatterDataPoint(Integer.parseInt(dpId), type, null));
        }
        return JSON.toJSONString(dpsList);
    }

    /**
     * Wraps the caller's callback so results are posted to the main thread. Gateway-proxied
     * devices go through the proxy controller; any other device must be discovered and have a
     * cached connected node, and a bridged sub-device uses its gateway's node.
     */
    public void sendDps(@NonNull DeviceBean deviceBean, @NonNull String dpIds,
                        @Nullable IResultCallback callback) {
        IResultCallback resultCallback = new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                L.e(TAG, "sendDps error code:" + code + " error:" + error);
                MainThreadPoster.INSTANCE.post(() -> {
                    if (callback != null) {
                        callback.onError(code, error);
                    }
                });
            }

            @Override
            public void onSuccess() {
                MainThreadPoster.INSTANCE.post(() -> {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                });
            }
        };
        final String devId = deviceBean.getDevId();
        ThingGatewayProxyController controller = ThingGatewayProxyController.INSTANCE;
        // The proxy path converts each part to Matter structs natively, raw with type 1 and object
        // with type 0, and hands them to the proxy gateway with the caller's own callback rather
        // than the wrapper.
        if (controller.isGatewayProxy(devId)) {
            ProductBean productBean = deviceBean.getProductBean();
            String productId = productBean.getId();
            EngineFileCacheManager cacheManager = EngineFileCacheManager.INSTANCE;
            String fileKey = cacheManager.getFileKey(productId);
            if (TextUtils.isEmpty(fileKey)) {
                resultCallback.onError("3027", "device is offline");
                return;
            }
            HashMap<String, String> dataPoints = getDataPoints(dpIds, productBean.getSchemaInfo());
            if (dataPoints.isEmpty()) {
                resultCallback.onError("3027", "device is offline");
                return;
            }
            ThingMatterDeviceBean matterDeviceBean = MatterDeviceStore.getInstance().getMatterDeviceBean(devId);
            if (matterDeviceBean == null) {
                return;
            }
            long nodeId = matterDeviceBean.getNodeId();
            // The node id as 16 lower-case hex digits: 171 gives "00000000000000ab".
            final String nodeIdHex = String.format("%016x", nodeId);
            final String rawDps = dataPoints.get(RAW_DPS);
            if (!TextUtils.isEmpty(rawDps)) {
                String jsonStr = getMatterStructsBydp(nodeIdHex, fileKey, rawDps, 1);
                L.v(TAG, "getMatterStructsBydp " + jsonStr);
                String proxyGatewayId = controller.getProxyGatewayId(devId);
                if (TextUtils.isEmpty(proxyGatewayId)) {
                    L.i(TAG, "getMatterStructsBydp proxy gateway id is empty." + devId);
                    return;
                }
                controller.sendMatterStructData(proxyGatewayId, JSON.parseArray(jsonStr), callback);
            }
            final String objectDps = dataPoints.get(OBJ_DPS);
            if (!TextUtils.isEmpty(objectDps)) {
                String jsonStr = getMatterStructsBydp(nodeIdHex, fileKey, objectDps, 0);
                L.v(TAG, "getMatterStructsBydp " + jsonStr);
                String proxyGatewayId = controller.getProxyGatewayId(devId);
                if (TextUtils.isEmpty(proxyGatewayId)) {
                    L.i(TAG, "getMatterStructsBydp proxy gateway id is empty." + devId);
                    return;
                }
                controller.sendMatterStructData(proxyGatewayId, JSON.parseArray(jsonStr), callback);
            }
            return;
        }
        ThingMatterDeviceConnectManager connectManager = ThingMatterDeviceConnectManager.INSTANCE;
        if (!connectManager.isDiscovered(devId)) {
            resultCallback.onError("3027", "device is offline");
            return;
        }
        boolean isBridgedSubDevice = MatterBridgeUtils.isBridgeSubDevice(devId);
        // A bridged sub-device has no connection of its own, so its gateway's connected node is
        // used instead.
        ConnectedNode connectedNode = mDevicePointerKeyMap.get(devId);
        if (isBridgedSubDevice) {
            String bridgeGatewayId = MatterBridgeUtils.getBridgeGatewayId(
                    ModuleBusiness.INSTANCE.getDeviceRespBean(devId));
            L.i(TAG, "sendDps bridged device " + bridgeGatewayId);
            connectedNode = mDevicePointerKeyMap.get(bridgeGatewayId);
        }
        if (connectedNode == null) {
            resultCallback.onError("3027", "matterBean is empty");
            return;
        }
        if (!mSubscribedDeviceSet.contains(devId)) {
            L.i(TAG, "current device unsubscribed");
            resultCallback.onError("3013", "current device unsubscribed");
        }
        ThingMatterCredentials credentials = ThingMatterCredentials.INSTANCE;
        // An expired session is replaced by reconnecting with the node's fabric id and node id.
        // With the new pointer a subscribed device gets its dps sent; otherwise the connection is
        // used only to subscribe, and this call's dps are not sent.
        if (credentials.sessionExpired(connectedNode.devicePointer)) {
            L.w(TAG, "sendDps session expired.");
            ConnectedNode finalConnectedNode = connectedNode;
            connectManager.getConnectedDevicePointer(
                    connectedNode.fabricId,
                    connectedNode.nodeId,
                    new ConnectedDeviceCallback() {
                        @Override
                        public void onDeviceConnected(long devicePointer) {
                            if (mSubscribedDeviceSet.contains(devId)) {
                                L.i(TAG, "current device subscribed");
                                sendThingDps(devicePointer, deviceBean, dpIds, resultCallback);
                                return;
                            }
                            ThingMatterDeviceBean matterDeviceBean = MatterDeviceStore.getInstance().getMatterDeviceBean(devId);
                            if (matterDeviceBean == null) {
                                L.e(TAG, "ThingMatterDeviceBean is empty");
                                return;
                            }
                            subscribe(devicePointer, matterDeviceBean, new SubscribeCallback() {
                                @Override
                                public void onFailure(String errorCode, String errorMsg) {
                                    L.e(TAG, "get connected device pointer error:device is disconnected");
                                }

                                @Override
                                public void onSuccess() {
                                    L.i(TAG, "current device subscribe success");
                                }
                            });
                        }

                        @Override
                        public void onConnectionFailure(long nodeId, String error) {
                            L.e(TAG, "readEndpoint onConnectionFailure: " + error);
                            if (resultCallback != null) {
                                resultCallback.onError("3027", "device is offline");
                            }
                        }
                    });
            return;
        }
        ConnectedNode finalConnectedNode = connectedNode;
        // The same rule with the cached pointer: send when subscribed, otherwise start a subscribe
        // and leave this call's dps unsent.
        if (mSubscribedDeviceSet.contains(devId)) {
            L.i(TAG, "current device subscribed");
            sendThingDps(finalConnectedNode.devicePointer, deviceBean, dpIds, resultCallback);
            return;
        }
        ThingMatterDeviceBean matterDeviceBean = MatterDeviceStore.getInstance().getMatterDeviceBean(devId);
        if (matterDeviceBean == null) {
            L.e(TAG, "ThingMatterDeviceBean is empty");
            return;
        }
        subscribe(finalConnectedNode.devicePointer, matterDeviceBean, new SubscribeCallback() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                L.e(TAG, "get connected device pointer error:device is disconnected");
            }

            @Override
            public void onSuccess() {
                L.i(TAG, "current device subscribe success");
            }
        });
    }

    /**
     * Checks the schema and the engine file, builds the dp parts and appends a bridged
     * sub-device's '-v-' suffix to the scoped node id, then sends on the executor: the raw part
     * first, then the object part. When both are present, the callback receives one result for
     * each.
     */
    private void sendThingDps(long devicePointer, @NonNull DeviceBean deviceBean, @NonNull String dpIds,
                              IResultCallback callback) {
        ProductBean productBean = deviceBean.getProductBean();
        if (productBean == null || productBean.getSchemaInfo() == null) {
            callback.onError("3027", "device is offline");
            return;
        }
        productBean = deviceBean.getProductBean();
        String productId = productBean.getId();
        EngineFileCacheManager cacheManager = EngineFileCacheManager.INSTANCE;
        String fileKey = cacheManager.getFileKey(productId);
        // 3045 and 3047 tell a missing engine file apart from a request that matched no schema dp.
        if (TextUtils.isEmpty(fileKey)) {
            callback.onError("3045", "dp engine file not exist.");
            return;
        }
        HashMap<String, String> dataPoints = getDataPoints(dpIds, productBean.getSchemaInfo());
        if (dataPoints.isEmpty()) {
            callback.onError("3047", "schema not found.");
            return;
        }
        String scopedNodeId = getScopedNodeId(devicePointer);
        if (MatterBridgeUtils.isBridgeSubDevice(deviceBean.getDevId())) {
            String nodeId = deviceBean.getNodeId();
            scopedNodeId += nodeId.substring(nodeId.indexOf("-v-"));
        }
        final String finalNodeId = scopedNodeId;
        final String rawDps = dataPoints.get(RAW_DPS);
        final String objectDps = dataPoints.get(OBJ_DPS);
        ThingExecutor manager = ThingExecutor.getInstance();
        manager.excutorCallerRunsPolicy(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(rawDps)) {
                    int result = sendThingRawDp(
                            finalNodeId,
                            devicePointer,
                            fileKey,
                            rawDps
                    );
                    if (result == 0) {
                        MainThreadPoster.INSTANCE.post(() -> callback.onSuccess());
                    } else {
                        MainThreadPoster.INSTANCE.post(() -> callback.onError(
                                "3038", "send raw dp failed: " + "errorCode=" + result)
                        );
                    }
                }
                if (!TextUtils.isEmpty(objectDps)) {
                    int result = sendThingDps(finalNodeId, devicePointer, fileKey, objectDps);
                    if (result == 0) {
                        // A successful command that contains on/off arms a 5 s resubscribe. Arming
                        // it clears every pending on/off resubscribe first.
                        if (containsOnOff(fileKey, objectDps)) {
                            L.i(TAG, "sendThingDps contains on off, need to set a timer to resubscribe");
                            handler.removeMessages(MSG_QUERY_ON_OFF);
                            Message message = Message.obtain();
                            message.what = MSG_QUERY_ON_OFF;
                            message.obj = new ResubscribeTask(deviceBean.devId, objectDps,
                                    deviceBean.getDevId(), fileKey, devicePointer);
                            handler.sendMessageDelayed(message, 5 * 1000);
                        } else {
                            L.d(TAG, "sendThingDps not contains on off");
                        }
                        MainThreadPoster.INSTANCE.post(() -> callback.onSuccess());
                    } else {
                        MainThreadPoster.INSTANCE.post(() -> callback.onError(
                                "3038", "send dps failed: " + "errorCode=" + result)
                        );
                    }
                }
            }
        });
    }

    private native boolean containsOnOff(String fileKey, String objectDps);

    private native int sendThingRawDp(String finalNodeId, long devicePointer, String fileKey, String rawDps);

    private native int sendThingDps(String finalNodeId, long devicePointer, String fileKey, String objectDps);

    private native String getScopedNodeId(long devicePointer);

    private native int queryDps(String finalNodeId, long devicePointer, String fileKey, String objectDps);

    private native void resetUdpListenPort(int port);

    private native void reportDpByMatterStructs(String jsonStr, String fileKey, String eventName);

    /**
     * Decodes the base64 TLV with Android's default flags and converts it natively. Returns null
     * for empty input, an empty decode result, a decoding exception or a null native result; input
     * and output are logged at debug level.
     */
    public String convertTLVToJson(String tlv) {
        if (TextUtils.isEmpty(tlv)) {
            L.w(TAG, "convertTLVToJson TLV is empty");
            return null;
        }
        String json = null;
        try {
            byte[] tmp = Base64.decode(tlv, Base64.DEFAULT);
            if (tmp == null || tmp.length == 0) {
                L.w(TAG, "convertTLVToJson decode is empty");
                return null;
            }
            json = convertTLVToJson(tmp);
        } catch (Exception e) {
            L.e(TAG, e.toString(), e);
        }
        L.d(TAG, "convertTLVToJson tlvBase64: " + tlv + " json: " + json);
        return json;
    }

    public void resetUdpPort() {
        try {
            SecureRandom random = new SecureRandom();
            // nextInt(50000) yields 0 to 49999, so the port falls between 10000 and 59999.
            int port = random.nextInt(50000) + 10000;
            resetUdpListenPort(port);
        } catch (Throwable throwable) {
            L.e(TAG, throwable.toString(), throwable);
        }
    }

    private native String getIpAddressAndPort(long devicePointer, long nodeId);

    private native int queryAll(long devicePointer, String fileKey, String nodeId);

    private native String convertTLVToJson(byte[] ptr);

    /**
     * Native code returns 'ip_port'. An empty result, or one that does not split on '_' into
     * exactly two parts, gives null; 'a_5540' gives ("a", 5540). A missing controller passes
     * pointer 0 to native code.
     */
    public Pair<String, Integer> getIpAndPort(long fabricId, long nodeId) {
        DeviceControllerManager manager = DeviceControllerManager.getInstance();
        ChipDeviceController deviceController = manager.getDeviceController(fabricId);
        long ptr = getDeviceControllerPtr(deviceController);
        String strIpAndPort = getIpAddressAndPort(ptr, nodeId);
        if (TextUtils.isEmpty(strIpAndPort)) {
            return null;
        }
        String[] ipAndPort = strIpAndPort.split("_");
        if (ipAndPort.length != 2) {
            return null;
        }
        return new Pair<>(ipAndPort[0], Integer.parseInt(ipAndPort[1]));
    }

    private native long getFabricIdByIndex(long ptr, int index);

    /**
     * Feeds struct data to the native engine under the product's file key, with jsonData passed as
     * the event name. Returns false only when no file key exists; the native call's result is not
     * checked.
     */
    public boolean reportDpByStructs(
            String productId,
            String structs,
            String jsonData
    ) {
        EngineFileCacheManager cacheManager = EngineFileCacheManager.INSTANCE;
        String fileKey = cacheManager.getFileKey(productId);
        if (TextUtils.isEmpty(fileKey)) {
            L.e(TAG, "reportDpByStructs fileKey is empty.");
            return false;
        }
        L.i(TAG, "reportDpByStructs . " + structs);
        reportDpByMatterStructs(structs, fileKey, jsonData);
        return true;
    }

    private native String getMatterStructsBydp(String nodeIdHex, String fileKey, String rawDps, int dpType);

    /**
     * For a bridge gateway, first queues a query for each bridged sub-device under its suffixed
     * scoped id; the gateway's own query follows only when its product has a file key. Each query
     * checks the session again when it runs and is skipped if the session has expired.
     */
    private void queryAttributesDirectly(long devicePointer, @NonNull DeviceRespBean devResp) {
        EngineFileCacheManager cacheManager = EngineFileCacheManager.INSTANCE;
        String fileKey = cacheManager.getFileKey(devResp.getProductId());
        String scopedNodeId = getScopedNodeId(devicePointer);
        if (devResp.isMatterBridgeGatewayDevice()) {
            ModuleBusiness business = ModuleBusiness.INSTANCE;
            Map<String, DeviceRespBean> respBeanMap = business.getSubBridgedMatterDevices(devResp.getDevId());
            if (respBeanMap != null && !respBeanMap.isEmpty()) {
                for (Map.Entry<String, DeviceRespBean> entry : respBeanMap.entrySet()) {
                    DeviceRespBean deviceRespBean = entry.getValue();
                    if (deviceRespBean.isMatterBridgeSubDevice()) {
                        String nodeId = deviceRespBean.getNodeId();
                        // A sub-device whose product has no file key is skipped by queryAllAsync.
                        queryAllAsync(devicePointer, cacheManager.getFileKey(deviceRespBean.getProductId()),
                                scopedNodeId + nodeId.substring(nodeId.indexOf("-v-")));
                    }
                }
            }
        }

        String finalFileKey = fileKey;
        String finalScopedNodeId = scopedNodeId;
        if (TextUtils.isEmpty(finalFileKey)) {
            return;
        }
        ThingExecutor manager = ThingExecutor.getInstance();
        manager.excutorCallerRunsPolicy(new Runnable() {
            @Override
            public void run() {
                ThingMatterCredentials credentials = ThingMatterCredentials.INSTANCE;
                if (credentials.sessionExpired(devicePointer)) {
                    L.w(TAG, "queryAttributesDirectly session not expired.");
                    return;
                }
                int result = queryAll(devicePointer, finalFileKey, finalScopedNodeId);
                if (result == 0) {
                    L.i(TAG, "query all attribute success");
                } else {
                    L.i(TAG, "query all attribute failure");
                }
            }
        });
    }

    private void queryAllAsync(long devicePointer, String fileKey, String scopedNodeId) {
        // An empty file key means there is no engine file, so nothing is queued.
        if (TextUtils.isEmpty(fileKey)) {
            return;
        }
        ThingExecutor.getInstance().excutorCallerRunsPolicy(() -> {
            if (ThingMatterCredentials.INSTANCE.sessionExpired(devicePointer)) {
                L.w(TAG, "queryAllAsync session expired.");
                return;
            }
            int result = queryAll(devicePointer, fileKey, scopedNodeId);
            L.i(TAG, result == 0 ? "query all attribute success" : "query all attribute failure");
        });
    }

    /**
     * Asks the connect manager for a fresh pointer and queries with it; a connection failure is
     * only logged.
     */
    private void reconnectAndQueryAttributes(@NonNull DeviceRespBean devResp,
                                             ThingMatterDeviceBean matterDeviceBean) {
        L.v(TAG, "reconnectAndQueryAttributes.");
        ThingMatterDeviceConnectManager connectManager = ThingMatterDeviceConnectManager.INSTANCE;
        connectManager.getConnectedDevicePointer(matterDeviceBean.getFabricId(),
                matterDeviceBean.getNodeId(),
                new ConnectedDeviceCallback() {
                    @Override
                    public void onDeviceConnected(long devicePointer) {
                        queryAttributesDirectly(devicePointer, devResp);
                    }

                    @Override
                    public void onConnectionFailure(long nodeId, String error) {
                        L.e(TAG, "get connected device pointer error: " + error);
                    }
                });
    }

    /**
     * Requires a Matter device bean and an online device. The cached pointer is used when it
     * exists and its session is live; otherwise the device is reconnected first.
     */
    public void queryAllAttributes(@NonNull DeviceRespBean devResp) {
        String devId = devResp.getDevId();
        ThingMatterDeviceBean matterDeviceBean = MatterDeviceStore.getInstance().getMatterDeviceBean(devId);
        if (matterDeviceBean == null) {
            L.e(TAG, "ThingMatterDeviceBean is empty");
            return;
        }
        ThingMatterDeviceConnectManager connectManager = ThingMatterDeviceConnectManager.INSTANCE;
        if (!connectManager.isOnline(devId)) {
            L.e(TAG, "device is offline " + devId);
            return;
        }
        ConnectedNode connectedNode = mDevicePointerKeyMap.get(devId);
        if (connectedNode == null) {
            reconnectAndQueryAttributes(devResp, matterDeviceBean);
            return;
        }
        ThingMatterCredentials credentials = ThingMatterCredentials.INSTANCE;
        if (credentials.sessionExpired(connectedNode.devicePointer)) {
            L.w(TAG, "queryAllAttributes session expired.");
            reconnectAndQueryAttributes(devResp, matterDeviceBean);
            return;
        }
        queryAttributesDirectly(connectedNode.devicePointer, devResp);
    }

    private native void setPairThingDevice(long deviceControllerPtr, boolean pairThingDevice);

    public native int writeActiveToken(long devicePtr, String pairingToken);

    public native int sendIdentifyGroupCommand(long ptr, int groupId);

    private native boolean sessionExist(long ptr, long nodeId);

    // Reads the native controller pointer held by ChipDeviceController via reflection
    private long getDeviceControllerPtr(ChipDeviceController deviceController) {
        // Returns 0 for a null controller or when the field cannot be read, and callers pass that
        // 0 on to native code as it is.
        if (deviceController == null) {
            return 0;
        }
        try {
            Field field = ChipDeviceController.class.getDeclaredField("deviceControllerPtr");
            field.setAccessible(true);
            return field.getLong(deviceController);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            Log.e(TAG, "get device controller pointer error" + e.getMessage());
            return 0;
        }
    }

    private native int subscribeMatterAttribute(long devicePointer,
                                                String fileKey,
                                                String scopedNodeId,
                                                String epName,
                                                boolean bridgedGateway);

    public native void setLogPrinter(@Nullable LogPrinter printer);

    private native String getEngineVersion();

    /**
     * Starts a subscribe for a device. The device is marked subscribing before the node lookup,
     * and any further call returns early while the mark is set.
     */
    private void connectDeviceAndSubscribe(String devId) {
        ThingMatterDeviceBean matterDeviceBean = MatterDeviceStore.getInstance().getMatterDeviceBean(devId);
        if (matterDeviceBean == null) {
            L.e(TAG, "ThingMatterDeviceBean is empty");
            return;
        }

        if (mSubscribingDeviceSet.contains(devId)) {
            L.i(TAG, "current device is subscribing");
            return;
        }
        mSubscribingDeviceSet.add(devId);

        ConnectedNode connectedNode = mDevicePointerKeyMap.get(devId);
        // With no cached node the method returns with the subscribing mark still set, so later
        // calls return early until a report or going offline clears it.
        if (connectedNode == null) {
            return;
        }
        ThingMatterCredentials credentials = ThingMatterCredentials.INSTANCE;
        // An expired session is replaced through the connect manager; ConnectAndSubscribeCallback
        // then subscribes with the new pointer and clears the mark if connecting or subscribing
        // fails.
        if (credentials.sessionExpired(connectedNode.devicePointer)) {
            L.w(TAG, "connectDeviceAndSubscribe session expired.");
            ThingMatterDeviceConnectManager connectManager = ThingMatterDeviceConnectManager.INSTANCE;
            connectManager.getConnectedDevicePointer(connectedNode.fabricId, connectedNode.nodeId,
                    new ThingMatterController$ConnectAndSubscribeCallback(this,
                    connectedNode, matterDeviceBean, devId));
            return;
        }
        // On success the mark stays set until the first report, the armed 15 s timeout or going
        // offline.
        subscribe(connectedNode.devicePointer, matterDeviceBean, new SubscribeCallback() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                mSubscribingDeviceSet.remove(devId);
                L.i(TAG, "current device send subscribe onFailure: " + devId + " errorCode: " + errorCode + " errorMsg: " + errorMsg);
            }

            @Override
            public void onSuccess() {
                L.i(TAG, "current device send subscribe success: " + devId);
            }
        });
    }

    /**
     * Returns the state from before any action. When the device is not subscribed it also starts a
     * subscribe, for the bridge gateway when the device has one, since bridged sub-devices are
     * subscribed through their gateway.
     */
    public boolean isSubscribe(String devId) {
        boolean isSubscribed = mSubscribedDeviceSet.contains(devId);
        if (!isSubscribed) {
            L.i(TAG, "Not subscribed , resubscribe " + devId);
            ModuleBusiness moduleBusiness = ModuleBusiness.INSTANCE;
            String parentId = MatterBridgeUtils.getBridgeGatewayId(moduleBusiness.getDeviceRespBean(devId));
            if (!TextUtils.isEmpty(parentId)) {
                L.i(TAG, "Bridge not subscribed , resubscribe " + parentId);
                devId = parentId;
            }
            connectDeviceAndSubscribe(devId);
        }
        return isSubscribed;
    }

    /**
     * Queries the current values of the given dp ids. A missing Matter bean, an offline device, a
     * missing file key or a missing connected node returns without calling the callback; a session
     * that expires before the task runs also ends it silently. A failed query uses code 3037.
     */
    public void getDpList(DeviceBean deviceBean, List<String> dpIds,
                          IResultCallback customCallback) {
        String devId = deviceBean.getDevId();
        ThingMatterDeviceBean matterDeviceBean = MatterDeviceStore.getInstance().getMatterDeviceBean(devId);
        if (matterDeviceBean == null) {
            L.e(TAG, "ThingMatterDeviceBean is empty");
            return;
        }
        ThingMatterDeviceConnectManager connectManager = ThingMatterDeviceConnectManager.INSTANCE;
        if (!connectManager.isOnline(devId)) {
            L.e(TAG, "device is offline");
            return;
        }
        EngineFileCacheManager cacheManager = EngineFileCacheManager.INSTANCE;
        String fileKey = cacheManager.getFileKey(deviceBean.getProductId());
        if (TextUtils.isEmpty(fileKey)) {
            return;
        }
        // The LinkedHashMap keeps the caller's dp order; values are null because queryDpsPoints
        // uses only the ids.
        Map<String, Object> temp = new LinkedHashMap<>();
        for (String dp : dpIds) {
            temp.put(dp, null);
        }
        String dps = queryDpsPoints(temp, deviceBean.getProductBean().getSchemaInfo());
        L.i(TAG, "getDpList dataPoints = " + dps);
        ConnectedNode connectedNode = mDevicePointerKeyMap.get(devId);
        if (connectedNode == null) {
            L.w(TAG, "getDpList session expired.");
            return;
        }
        String scopedNodeId = getScopedNodeId(connectedNode.devicePointer);
        if (MatterBridgeUtils.isBridgeSubDevice(devId)) {
            String nodeId = deviceBean.getNodeId();
            scopedNodeId += nodeId.substring(nodeId.indexOf("-v-"));
        }
        String finalNodeId = scopedNodeId;
        ThingExecutor manager = ThingExecutor.getInstance();
        manager.excutorCallerRunsPolicy(new Runnable() {
            @Override
            public void run() {
                ThingMatterCredentials credentials = ThingMatterCredentials.INSTANCE;
                if (credentials.sessionExpired(connectedNode.devicePointer)) {
                    L.w(TAG, "getDpList session expired.");
                    return;
                }
                long devicePointer = connectedNode.devicePointer;
                int result = queryDps(finalNodeId, devicePointer, fileKey, dps);
                if (result == 0) {
                    if (customCallback != null) {
                        MainThreadPoster.INSTANCE.post(() -> customCallback.onSuccess());
                    }
                } else {
                    if (customCallback != null) {
                        MainThreadPoster.INSTANCE.post(() -> customCallback.onError("3037", "query error " + result));
                    }
                }
            }
        });
    }

    /**
     * Records the node and posts a device update event on every status change. Online starts a
     * connect-and-subscribe. Offline clears the device's subscription state and, for a bridge
     * gateway, the subscribed marks of its bridged sub-devices, which share its connection.
     */
    public void onStatusChanged(ConnectedNode nodeId, boolean online) {
        if (nodeId == null) {
            L.e(TAG, "connectedNode is empty");
            return;
        }
        String devId = nodeId.devId;
        if (TextUtils.isEmpty(devId)) {
            L.e(TAG, "dev id is empty");
            return;
        }
        // The node is stored before the event is posted, and the offline branch removes it again
        // at the end.
        mDevicePointerKeyMap.put(devId, nodeId);
        String status = online ? "online" : "offline";
        L.i(TAG, String.format("onStatusChanged:%s is %s", devId, status));
        ThingSmartSdk.getEventBus().post(new DevUpdateEventModel(
                5,
                devId,
                devId
        ));
        if (online) {
            L.i(TAG, "matter device online start initialize connection");
            connectDeviceAndSubscribe(devId);
        } else {
            ModuleBusiness business = ModuleBusiness.INSTANCE;
            DeviceBean deviceBean = business.getDeviceBean(devId);
            if (deviceBean != null && deviceBean.isMatterBridgeGatewayDevice()) {
                Map<String, DeviceRespBean> bridgeDevices = business.getSubBridgedMatterDevices(devId);
                if (bridgeDevices != null && !bridgeDevices.isEmpty()) {
                    for (Map.Entry<String, DeviceRespBean> entry : bridgeDevices.entrySet()) {
                        DeviceRespBean deviceRespBean = entry.getValue();
                        if (deviceRespBean.isMatterBridgeSubDevice()) {
                            mSubscribedDeviceSet.remove(deviceRespBean.getDevId());
                        }
                    }
                }
            }
            //清除状态
            mDevicePointerKeyMap.remove(devId);
            mSubscribedDeviceSet.remove(devId);
            mSubscribingDeviceSet.remove(devId);
        }
    }

    /**
     * Payload of the on/off resubscribe message; the handler reads only devId and devicePointer.
     */
    public static class ResubscribeTask {
        public ResubscribeTask(String devId, String objectDps, String ownerDevId, String fileKey, long devicePointer) {
            this.devId = devId;
            this.objectDps = objectDps;
            this.ownerDevId = ownerDevId;
            this.fileKey = fileKey;
            this.devicePointer = devicePointer;
        }

        public String devId;
        public String objectDps;
        public String ownerDevId;
        public String fileKey;
        public long devicePointer;
    }
    /**
     * Result of subscribe. Validation failures are delivered on the caller's thread, while native
     * results are posted to the main thread.
     */
    public interface SubscribeCallback {
        void onSuccess();
        void onFailure(String error, String message);
    }
}
