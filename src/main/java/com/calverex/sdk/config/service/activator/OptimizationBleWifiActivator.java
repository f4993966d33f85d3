/*
 * Runs a BLE-then-Wi-Fi provisioning flow in two stages. The query stage connects over BLE. When
 * activation is requested, it first probes the device through a plug-play path and activates it.
 * It then fetches the device's Wi-Fi list, removes duplicates and hands it to the caller. The
 * activation stage starts activation directly, but for the CAT1 net link type it first asks the
 * device for its net-link capability. Callbacks share state through plugPlayPhase (guarded by
 * phaseLock), hasConnected, the stored query callback and listener, and timing fields used only
 * for reports. Message-bus events 1009, 1015 and 1016 move the query stage between steps, and
 * every query outcome ends in onWifiListResolved or handleQueryError.
 */
package com.calverex.sdk.config.service.activator;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.calverex.sdk.hardware.ActivatorReporter;
import com.calverex.sdk.hardware.EmptyChecker;
import com.calverex.sdk.hardware.ErrorCodeMapper;
import com.calverex.sdk.hardware.ErrorMessages;
import com.calverex.sdk.hardware.MessageBus;
import com.calverex.sdk.hardware.MultiModeActivatorBase;
import com.calverex.smart.android.ble.api.BleWiFiDeviceBean;
import com.calverex.smart.android.ble.api.OnBleRevChannelListener;
import com.calverex.smart.android.ble.api.ScanDeviceBean;
import com.calverex.smart.android.ble.api.WiFiInfo;
import com.calverex.smart.android.ble.bean.QueryWifiSetting;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.ActivatorErrorCode;
import com.calverex.smart.sdk.api.IMultiModeActivatorListener;
import com.calverex.smart.sdk.api.IMultiModePlugPlayListener;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.MultiModeActivatorBean;
import com.calverex.smart.sdk.bean.MultiModeQueryBuilder;
import com.calverex.smart.sdk.bean.PauseStateData;
import com.calverex.smart.sdk.bean.ResumeActivatorBean;
import com.calverex.smart.sdk.enums.MultiModeNetType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * BLE + Wi-Fi 配网器：查询阶段可先通过 plugPlay 探测并激活设备，再查询 Wi-Fi 列表；
 * 配网阶段支持 CAT1 网络能力查询。
 */
public class OptimizationBleWifiActivator extends MultiModeActivatorBase {
    public static final String LOG_TAG = "Act_Optimization_PlugPlay";
    /**
     * 15000 ms is how long getDeviceTimeoutTask waits after activation for the device to be
     * reported ready before falling back to a plain Wi-Fi list query.
     */
    public static final long PLUG_PLAY_TIMEOUT_MS = 15000L;
    /**
     * Non-null only during the query stage; onPreConnectSuccess, handleBusMessage, onDeviceReady
     * and onFailed use it to tell query from activation, and it is nulled right after its single
     * onSuccess or onError.
     */
    public IThingResultCallback<List<WiFiInfo>> wifiListCallback;
    /**
     * Receives the plug-play outcome (device or error code); cleared together with the query
     * callback when the query ends.
     */
    public IMultiModePlugPlayListener plugPlayListener;
    /**
     * Guards each read-then-write of plugPlayPhase so a late timeout or callback cannot move the
     * phase after another path already reset it.
     */
    public final Object phaseLock = new Object();
    /**
     * Set on pre-connect success and cleared on onFailed and stopActivator; combined with the
     * controller's own isDeviceConnected check to decide whether a new BLE connection is needed.
     */
    public final AtomicBoolean hasConnected = new AtomicBoolean(false);
    public volatile PlugPlayPhase plugPlayPhase = PlugPlayPhase.IDLE;
    /**
     * Fallback identity for reports when activatorBean is null; filled only on the connect path of
     * queryMultiDeviceState.
     */
    public String deviceUuid;
    public String productId;
    // 设备解析出的 netlink 能力（如 "cat1"），非空时随激活参数上报
    public String netLinkCapability = "";

    /**
     * Start timestamps for the probe, activation and Wi-Fi query reports; -1 means not started,
     * which elapsedSince turns into a duration of 0.
     */
    public long probeStartTime = -1;
    public long activateStartTime = -1;
    public long queryStartTime = -1;
    /**
     * Set only in onDeviceReady's plug-play path, so queryWifiList sends the detailed query report
     * only for a list fetched after plug-play activation.
     */
    public boolean queryInProgress = false;
    /**
     * Pairs startNetCapabilityQuery with finishNetCapabilityQuery so each started capability
     * report gets at most one ok or failed report.
     */
    public boolean netCapabilityQueryActive = false;

    /**
     * Query-stage phases move IDLE to REQUESTED to PROBING to ACTIVATING to WAITING_DEVICE, and
     * every exit path sets IDLE again.
     */
    public enum PlugPlayPhase {
        IDLE,           // 空闲
        REQUESTED,      // 用户请求 plugPlay 配网
        PROBING,        // 正在检测设备是否需要 schema
        ACTIVATING,     // 激活中，等待激活完成消息
        WAITING_DEVICE  // 正在拉取设备信息或调用 getDevice 等待中
    }

    /**
     * Bound to the main looper, so getDeviceTimeoutTask always runs on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Fires PLUG_PLAY_TIMEOUT_MS after activation finished if onDeviceReady has not arrived; it
     * reports timeout 207007 for activation and the capability query, tells the listener no
     * device, and still fetches the Wi-Fi list.
     */
    public final Runnable getDeviceTimeoutTask = () -> {
        synchronized (phaseLock) {
            // If onDeviceReady or an error already left WAITING_DEVICE, a late run does nothing,
            // so the failure is never reported twice.
            if (plugPlayPhase != PlugPlayPhase.WAITING_DEVICE) {
                return;
            }
            plugPlayPhase = PlugPlayPhase.IDLE;
        }
        L.e(LOG_TAG, "[getDevice] pp getDevice timeout, fallback to queryWifiList");
        reportActivatorResult("activate", 207007, "pp getDevice timeout");
        finishNetCapabilityQuery(false, 207007, "pp getDevice timeout");
        notifyPlugPlayDevice(null, 207007, "pp getDevice timeout", null);
        queryWifiList();
    };

    /**
     * Plain query: needActive is always false, so no probe or activation happens and the phase
     * stays IDLE.
     */
    @Override
    public void queryDeviceState(MultiModeQueryBuilder builder, IThingResultCallback<List<WiFiInfo>> callback) {
        queryMultiDeviceState(builder, callback, false);

    }

    @Override
    public void queryDeviceStateForBuilder(MultiModeQueryBuilder builder, IThingResultCallback<List<WiFiInfo>> callback) {
        // Activation without a token is rejected before any BLE work: failure 207003 is reported
        // and the callback gets onError at once.
        if (null != builder && builder.isNeedActive() && EmptyChecker.isEmpty(builder.getToken())) {
            ScanDeviceBean scan = builder.getScanDeviceBean();
            ActivatorReporter.getInstance().reportActivator(
                    scan == null ? null : scan.getUuid(),
                    scan == null ? null : scan.getProductId(),
                    scan == null ? 0 : scan.getDeviceType(),
                    false,
                    0L, "token", null, null, null,
                    207003,
                    ErrorMessages.getMessageForKey("token"));
            if (null != callback) {
                callback.onError(String.valueOf(207003),
                        ErrorMessages.getMessageForKey("token"));
            }
            return;
        }
        // builder is non-null here unless null was passed; needActive comes from the builder.
        queryMultiDeviceState(builder, callback, builder.isNeedActive());
    }

    /**
     * Common query entry: it stores the callback and listener, sets the phase, arms the overall
     * timeout, builds the activator bean, then either reuses a live connection or connects first
     * and continues in onPreConnectSuccess.
     */
    public final void queryMultiDeviceState(MultiModeQueryBuilder builder, IThingResultCallback<List<WiFiInfo>> callback, boolean needActive) {

        ScanDeviceBean scan = builder.getScanDeviceBean();
        L.i(LOG_TAG, "[queryMultiDeviceState] uuid = " + (scan == null ? "null" : scan.getUuid())
                + ", timeout = " + builder.getTimeout()
                + ", needActive = " + needActive);

        wifiListCallback = callback;
        plugPlayListener = builder.getPlugPlayListener();
        synchronized (phaseLock) {
            // REQUESTED is what onPreConnectSuccess later checks to choose the plug-play probe
            // over the legacy status query.
            plugPlayPhase = needActive ? PlugPlayPhase.REQUESTED : PlugPlayPhase.IDLE;
        }

        // Any pending 1016 from an earlier query is removed before a new one is scheduled; 1016
        // reaches handleProbeTimeout, and a timeout of 0 or less arms no timer.
        MessageBus.getInstance().register(messageKey, busListener);
        MessageBus.getInstance().remove(messageKey, new MessageBus.BusMessage(1016));
        long timeout = builder.getTimeout();
        if (timeout > 0) {
            MessageBus.getInstance().sendDelayed(messageKey, new MessageBus.BusMessage(1016), timeout);
        }

        MultiModeActivatorBean bean = buildActivatorBean(builder);
        setActivatorBean(bean);
        // Only activation-requesting queries open a capability report; the probe, activation or
        // failure paths close it.
        if (needActive) {
            startNetCapabilityQuery();
        }

        boolean isDeviceConnected = thingBlePlugin.getThingBleController().isDeviceConnected(
                builder.getScanDeviceBean().getUuid());
        L.i(LOG_TAG, "[queryMultiDeviceState] isConnected = " + isDeviceConnected
                + ", mHasAlreadyConnected = " + hasConnected.get());
        // Both the controller's connection state and the local hasConnected flag must hold, so a
        // connection this activator never confirmed is not reused.
        if (isDeviceConnected && hasConnected.get()) {
            if (needActive) {
                L.i(LOG_TAG, "[queryMultiDeviceState] device connected, start plugPlay probe for query");
                triggerPlugPlayProbe();
            } else {
                L.i(LOG_TAG, "[queryMultiDeviceState] device connected, legacy queryActiveStatus flow");
                queryActiveStatus2();
            }
        } else {
            ActivatorReporter.getInstance().reportQueryBegin();
            deviceUuid = scan.getUuid();
            productId = scan.getProductId();
            // After startConnect, the flow resumes in onPreConnectSuccess or ends in onFailed or
            // onPlugPlayError.
            queryRunning.set(true);
            startConnect();
        }
    }

    /**
     * timeout and phase1Timeout both take the builder's timeout; the remaining fields are copied
     * from the scan result, plus country code, home id and token from the builder.
     */
    public final MultiModeActivatorBean buildActivatorBean(MultiModeQueryBuilder builder) {
        ScanDeviceBean scan = builder.getScanDeviceBean();
        MultiModeActivatorBean bean = new MultiModeActivatorBean(scan);
        bean.timeout = builder.getTimeout();
        bean.phase1Timeout = builder.getTimeout();
        bean.address = scan.getAddress();
        bean.countryISOCode = builder.getCcode();
        bean.deviceType = scan.getDeviceType();
        bean.flag = scan.getFlag();
        bean.mac = scan.getMac();
        bean.productId = scan.getProductId();
        bean.homeId = builder.getHomeId();
        bean.uuid = scan.getUuid();
        bean.token = builder.getToken();
        return bean;
    }

    /**
     * Probe step of the query stage: it needs a token, moves to PROBING, and asks the device over
     * revChannel 2001; success goes to handleProbeSuccess, failure falls back to
     * queryActiveStatus2.
     */
    public final void triggerPlugPlayProbe() {
        // Without a token, no activation can follow, so failure 207003 is reported and the legacy
        // status query runs instead.
        if (null == activatorBean || EmptyChecker.isEmpty(activatorBean.token)) {
            L.e(LOG_TAG, "[triggerPlugPlayProbeForQuery] activateBean / token is empty, fallback to legacy query flow");
            reportActivatorResult("token", 207003,
                    ErrorMessages.getMessageForKey("token"));
            finishNetCapabilityQuery(false, 207003,
                    ErrorMessages.getMessageForKey("token"));
            synchronized (phaseLock) {
                plugPlayPhase = PlugPlayPhase.IDLE;
            }
            queryActiveStatus2();
            return;
        }

        // PROBING is set before revChannel so the callbacks and onFailed see the probe as running.
        synchronized (phaseLock) {
            plugPlayPhase = PlugPlayPhase.PROBING;
        }
        probeStartTime = System.currentTimeMillis();
        L.i(LOG_TAG, "[triggerPlugPlayProbeForQuery] start, uuid = " + activatorBean.uuid);
        thingBlePlugin.getThingBleController().revChannel(activatorBean.uuid, 2001, null,
                new OnBleRevChannelListener() {
                    @Override
                    public void onSuccess(Object o) {
                        handleProbeSuccess(o);
                    }

                    // A probe failure still gives the caller a Wi-Fi list: the probe and
                    // capability reports are closed, the listener gets mapped 207027, and the
                    // legacy flow continues.
                    @Override
                    public void onFailure(int code, String msg) {
                        L.e(LOG_TAG, "[triggerPlugPlayProbeForQuery] onFailure code:"
                                + code + ", msg:" + msg + ", fallback to legacy query flow");
                        reportQueryResult(false, null, code, msg);
                        finishNetCapabilityQuery(false, code, msg);
                        notifyPlugPlayDevice(null, ErrorCodeMapper.mapCode(207027),
                                ErrorMessages.getMessage(207027), null);
                        synchronized (phaseLock) {
                            plugPlayPhase = PlugPlayPhase.IDLE;
                        }
                        queryActiveStatus2();
                    }
                });
    }

    /**
     * Handles the probe reply: a reply that is not a BleWiFiDeviceBean takes the same fallback as
     * a probe failure; otherwise needSchema decides between skipping activation and starting it.
     */
    public final void handleProbeSuccess(Object o) {
        if (!(o instanceof BleWiFiDeviceBean)) {
            L.e(LOG_TAG, "[handlePlugPlayProbeSuccess] unexpected response, fallback to legacy query flow");
            reportQueryResult(false, null, 207027,
                    ErrorMessages.getMessage(207027));
            finishNetCapabilityQuery(false, 207027,
                    ErrorMessages.getMessage(207027));
            notifyPlugPlayDevice(null, ErrorCodeMapper.mapCode(207027),
                    ErrorMessages.getMessage(207027), null);
            synchronized (phaseLock) {
                plugPlayPhase = PlugPlayPhase.IDLE;
            }
            queryActiveStatus2();
            return;
        }

        BleWiFiDeviceBean bleWifiDevice = (BleWiFiDeviceBean) o;
        L.i(LOG_TAG, "[handlePlugPlayProbeSuccess] needSchema = "
                + bleWifiDevice.needSchema + ", uuid = " + bleWifiDevice.uuid);
        reportQueryResult(true, bleWifiDevice.needSchema, 0, null);

        // A device that needs a schema is not activated here: the listener gets mapped 207005 with
        // no device, and the Wi-Fi list is fetched directly.
        if (bleWifiDevice.needSchema) {
            finishNetCapabilityQuery(false, 207005, "plugPlay schema is not preset");
            notifyPlugPlayDevice(null, ErrorCodeMapper.mapCode(207005),
                    "plugPlay schema is not preset", null);
            synchronized (phaseLock) {
                plugPlayPhase = PlugPlayPhase.IDLE;
            }
            queryWifiList();
            return;
        }

        // ACTIVATING must be set before 1007 is sent so that the 1009 reply is intercepted by
        // handleBusMessage.
        synchronized (phaseLock) {
            plugPlayPhase = PlugPlayPhase.ACTIVATING;
        }
        activateStartTime = System.currentTimeMillis();
        MessageBus.getInstance().send(messageKey,
                new MessageBus.BusMessage(1007, o));
    }

    /**
     * Intercepts bus messages for the query stage; only the 1009 case returns early, and every
     * other type still reaches the base handler.
     */
    @Override
    public boolean handleBusMessage(MessageBus.BusMessage busMessage) {
        // 1009 is consumed only during the query stage while ACTIVATING; in any other phase it
        // goes to the base unchanged.
        if (busMessage.type == 1009
                && wifiListCallback != null) {
            synchronized (phaseLock) {
                if (plugPlayPhase != PlugPlayPhase.ACTIVATING) {
                    return super.handleBusMessage(busMessage);
                }
                plugPlayPhase = PlugPlayPhase.WAITING_DEVICE;
            }
            L.i(LOG_TAG, "[handleBusMessage] BLE activate for query done, fetch device for plugPlay callback");
            // The timeout is armed before fetchDevice, so even an immediate onDeviceReady finds
            // the task to cancel.
            mainHandler.postDelayed(getDeviceTimeoutTask, PLUG_PLAY_TIMEOUT_MS);
            fetchDevice(busMessage.payload);
            return true;

        } else if (busMessage.type == 1015) {
            queryWifiList();

        } else if (busMessage.type == 1016) {
            handleProbeTimeout();
        }
        return super.handleBusMessage(busMessage);
    }

    /**
     * With an activation listener this is the activation stage: CAT1 beans mark the link ready and
     * query net capability instead of the base handling, and other types use the base.
     */
    @Override
    public void onPreConnectSuccess(Map<String, Object> params) {
        L.i(LOG_TAG, "preConnectSuccess");

        if (activatorListener != null) {
            MultiModeActivatorBean bean = activatorBean;
            if (bean != null && bean.netLinkType == MultiModeNetType.CAT1) {
                hasConnected.set(true);
                bleReady.set(true);
                ActivatorReporter.getInstance().reportConnected();
                queryNetCapability();
                return;
            }
            super.onPreConnectSuccess(params);
            return;
        }

        // From here on it is the query stage: the connection is recorded before deciding the next
        // step, so a later query can skip reconnecting.
        hasConnected.set(true);
        bleReady.set(true);
        ActivatorReporter.getInstance().reportConnected();

        // Without a pending query callback there is no one to deliver a result to, so nothing
        // further runs.
        if (wifiListCallback == null) {
            L.i(LOG_TAG, "[preConnectSuccess] stepOneListener is null, skip");
            return;
        }

        boolean isQueryPhase;
        synchronized (phaseLock) {
            isQueryPhase = (plugPlayPhase == PlugPlayPhase.REQUESTED);
        }

        // Only REQUESTED leads to the probe; an IDLE phase means a plain query.
        if (isQueryPhase) {
            L.i(LOG_TAG, "[preConnectSuccess] query phase, start plugPlay probe");
            triggerPlugPlayProbe();
        } else {
            L.i(LOG_TAG, "[preConnectSuccess] query phase, legacy queryActiveStatus flow");
            queryActiveStatus2();
        }
    }

    /**
     * Legacy query path: it reads the device's activation state, and for a config stage of 0, 1 or
     * 2 it schedules 1015 after 1000 ms, which handleBusMessage turns into queryWifiList; errors
     * go to handleQueryError.
     */
    public void queryActiveStatus2() {
        L.i(LOG_TAG, "[queryDeviceStateAfterConnect] queryActiveStatus, uuid = " + activatorBean.uuid);
        thingBlePlugin.getThingBleManager().queryActiveStatus(activatorBean.uuid, new IThingResultCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] result) {
                L.i(LOG_TAG, "queryActiveStatus success");
                if (!checkConfigStage(result)) {
                    MessageBus.getInstance().sendDelayed(messageKey, new MessageBus.BusMessage(1015), 1000L);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                L.e(LOG_TAG, "queryActiveStatus error, code = " + errorCode + ", msg = " + errorMsg);
                handleQueryError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Parses the bytes as JSON into PauseStateData; returns true only when it has already failed
     * the query with 207206, so the caller must not continue.
     */
    public final boolean checkConfigStage(byte[] result) {
        PauseStateData data = JSON.parseObject(result, PauseStateData.class);
        if (data.configStage == 0 || data.configStage == 1 || data.configStage == 2) {
            return false;
        }
        handleQueryError("207206", ActivatorErrorCode.MSG("207206"));
        return true;
    }

    /**
     * Asks the device for up to 10 networks with a 10000 ms timeout, adding the country code only
     * when one is set; success goes to onWifiListResolved and errors to handleQueryError.
     */
    public final void queryWifiList() {
        L.i(LOG_TAG, "start query wifi list");
        ActivatorReporter.getInstance().reportWifiQueryStart(activatorBean.uuid, activatorBean.productId);
        QueryWifiSetting.Builder builder = new QueryWifiSetting.Builder();
        if (!TextUtils.isEmpty(activatorBean.countryISOCode)) {
            builder.setCcode(activatorBean.countryISOCode);
        }
        QueryWifiSetting queryWifiSetting = builder.setSize(10).setUuid(activatorBean.uuid).setTimeout(10000L).build();
        thingBlePlugin.getThingBleManager().queryWifiListForDeviceScan(queryWifiSetting, new IThingResultCallback<List<WiFiInfo>>() {
            @Override
            public void onSuccess(List<WiFiInfo> wiFiInfos) {
                int size = (wiFiInfos == null ? 0 : wiFiInfos.size());
                L.i(LOG_TAG, "query wifi list success, size = " + size);
                if (activatorBean != null) {
                    ActivatorReporter.getInstance().reportWifiQuerySuccess(activatorBean.uuid, activatorBean.productId);
                }
                // Detailed result reporting and resetting of the query timing happen only after
                // the plug-play path set queryInProgress.
                if (queryInProgress) {
                    reportQueryResultWithCode(true, false, size, 0, null);
                    queryInProgress = false;
                    queryStartTime = -1;
                }
                onWifiListResolved(wiFiInfos);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                L.e(LOG_TAG, "query wifi list error, code = " + errorCode + " , msg = " + errorMsg);
                if (activatorBean != null) {
                    ActivatorReporter.getInstance().reportWifiQueryError(activatorBean.uuid, activatorBean.productId, errorCode, errorMsg);
                }
                if (queryInProgress) {
                    // Only the string "207007" counts as a timeout; parseIntOrZero turns a
                    // non-numeric code into 0.
                    boolean isTimeout = TextUtils.equals(String.valueOf(207007), errorCode);
                    int code = parseIntOrZero(errorCode);
                    reportQueryResultWithCode(false, isTimeout, 0, code, errorMsg);
                    queryInProgress = false;
                    queryStartTime = -1;
                }
                handleQueryError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Ends a query with an error; it first removes pending 1015 and 1016 so neither a queued list
     * fetch nor the overall timeout fires after the query ended.
     */
    public final void handleQueryError(String errorCode, String errorMessage) {
        MessageBus.getInstance().remove(messageKey, new MessageBus.BusMessage(1015));
        MessageBus.getInstance().remove(messageKey, new MessageBus.BusMessage(1016));
        // Code mapping keeps the original code in the message: for example, code "207007" with
        // message "timeout" becomes code "207220" with message "timeout , 207007". 205224 and
        // unknown codes become 207221, 205201 becomes 207207, and 207206 passes unchanged.
        if (TextUtils.equals(String.valueOf(205224), errorCode)) {
            errorMessage = errorMessage + " , " + errorCode;
            errorCode = String.valueOf(207221);
        } else if (TextUtils.equals(String.valueOf(205201), errorCode)) {
            errorMessage = errorMessage + " , " + errorCode;
            errorCode = "207207";
        } else if (TextUtils.equals(String.valueOf(207007), errorCode)) {
            errorMessage = errorMessage + " , " + errorCode;
            errorCode = String.valueOf(207220);
        } else if (TextUtils.equals("207206", errorCode)) {
            // 错误码原样返回
        } else {
            L.i(LOG_TAG, "errorCode = " + errorCode + " , errorMessage = " + errorMessage);
            errorMessage = errorMessage + " , " + errorCode;
            errorCode = String.valueOf(207221);
        }

        // The phase is reset and the device timeout cancelled so no plug-play step continues after
        // the error.
        synchronized (phaseLock) {
            plugPlayPhase = PlugPlayPhase.IDLE;
        }

        cancelGetDeviceTimeout();
        queryRunning.set(false);
        // The callback is nulled after use, so a second end path (for example a timeout racing the
        // list) cannot call it again.
        if (wifiListCallback != null) {
            wifiListCallback.onError(errorCode, errorMessage);
            wifiListCallback = null;
        }
        plugPlayListener = null;
    }

    /**
     * Success end of a query: it mirrors handleQueryError's cleanup (pending messages, phase,
     * device timeout, running flag) but delivers the deduplicated list.
     */
    public final void onWifiListResolved(List<WiFiInfo> wiFiInfos) {
        List<WiFiInfo> deduped = dedupeWifiList(wiFiInfos);

        MessageBus.getInstance().remove(messageKey,
                new MessageBus.BusMessage(1015));
        MessageBus.getInstance().remove(messageKey,
                new MessageBus.BusMessage(1016));

        synchronized (phaseLock) {
            plugPlayPhase = PlugPlayPhase.IDLE;
        }
        cancelGetDeviceTimeout();

        queryRunning.set(false);
        if (wifiListCallback != null) {
            wifiListCallback.onSuccess(deduped);
            wifiListCallback = null;
        }
        plugPlayListener = null;
    }

    /**
     * Keeps the first entry for each SSID in input order, comparing with TextUtils.equals so null
     * SSIDs match each other; for SSIDs [A, B, A] the result is [A, B]. A null list or one with at
     * most one entry is returned as is.
     */
    public final List<WiFiInfo> dedupeWifiList(List<WiFiInfo> wiFiInfos) {
        if (wiFiInfos == null || wiFiInfos.size() <= 1) {
            return wiFiInfos;
        }
        List<WiFiInfo> deduplicated = new ArrayList<>(wiFiInfos.size());
        for (WiFiInfo wiFiInfo : wiFiInfos) {
            boolean duplicated = false;
            for (WiFiInfo item : deduplicated) {
                if (TextUtils.equals(item.getSsid(), wiFiInfo.getSsid())) {
                    duplicated = true;
                }
            }
            if (!duplicated) {
                deduplicated.add(wiFiInfo);
            }
        }
        return deduplicated;
    }

    /**
     * The field is read once, so the null check and the call use the same listener.
     */
    public final void notifyPlugPlayDevice(DeviceBean bean, int errorCode, String message, Object data) {
        IMultiModePlugPlayListener listener = plugPlayListener;
        if (listener != null) {
            listener.onReceiveBleWifiPlugPlayDevice(bean, errorCode, message, data);
        }
    }

    public final void cancelGetDeviceTimeout() {
        mainHandler.removeCallbacks(getDeviceTimeoutTask);
    }

    /**
     * Success report for plug-play activation: the duration comes from activateStartTime, which is
     * then reset, and device ids come from deviceBean when present.
     */
    public final void reportActivateSuccess(DeviceBean deviceBean) {
        long durationMs = elapsedSince(activateStartTime);
        activateStartTime = -1;
        MultiModeActivatorBean bean = activatorBean;
        String uuid = bean != null ? bean.uuid : deviceUuid;
        String pid = bean != null ? bean.productId : productId;
        int deviceType = bean != null ? bean.deviceType : 0;
        String devId = deviceBean == null ? null : deviceBean.getDevId();
        String dtUuid = deviceBean == null ? null : deviceBean.getUuid();
        String dtProductId = deviceBean == null ? null : deviceBean.getProductId();
        ActivatorReporter.getInstance().reportActivator(uuid, pid, deviceType, true,
                durationMs, "activate", devId, dtUuid, dtProductId, 0, null);
    }

    /**
     * Only the "activate" action carries a duration; "token", "connect" and other actions report
     * 0, and activateStartTime is reset in every case.
     */
    public final void reportActivatorResult(String action, int errorCode, String errorMessage) {
        long durationMs = "activate".equals(action)
                ? elapsedSince(activateStartTime) : 0L;
        activateStartTime = -1;
        MultiModeActivatorBean bean = activatorBean;
        String uuid = bean != null ? bean.uuid : deviceUuid;
        String pid = bean != null ? bean.productId : productId;
        int deviceType = bean != null ? bean.deviceType : 0;
        ActivatorReporter.getInstance().reportActivator(uuid, pid, deviceType, false,
                durationMs, action, null, null, null, errorCode, errorMessage);
    }

    /**
     * Reports the probe outcome with its duration and resets probeStartTime; needSchema is null
     * when the probe failed.
     */
    public final void reportQueryResult(boolean success, Boolean needSchema, int errorCode, String errorMessage) {
        long durationMs = elapsedSince(probeStartTime);
        probeStartTime = -1;
        MultiModeActivatorBean bean = activatorBean;
        String uuid = bean != null ? bean.uuid : deviceUuid;
        String pid = bean != null ? bean.productId : productId;
        int deviceType = bean != null ? bean.deviceType : 0;
        ActivatorReporter.getInstance().reportQueryResult(uuid, pid, deviceType, success,
                durationMs, needSchema, errorCode, errorMessage);
    }

    /**
     * Unlike the other report helpers it leaves queryStartTime untouched; queryWifiList resets it
     * after calling.
     */
    public final void reportQueryResultWithCode(boolean success, boolean isTimeout, int wifiListCount,
                                                int queryStatus, String errorMessage) {
        long durationMs = elapsedSince(queryStartTime);
        MultiModeActivatorBean bean = activatorBean;
        String uuid = bean != null ? bean.uuid : deviceUuid;
        String pid = bean != null ? bean.productId : productId;
        int deviceType = bean != null ? bean.deviceType : 0;
        ActivatorReporter.getInstance().reportQueryResultDetail(uuid, pid, deviceType, success,
                isTimeout, durationMs, wifiListCount, queryStatus, errorMessage);
    }

    /**
     * Returns milliseconds since startTime, or 0 for an unset start or a clock that moved
     * backwards; for example, start 1000 and now 1500 give 500.
     */
    public static long elapsedSince(long startTime) {
        if (startTime <= 0) return 0;
        long now = System.currentTimeMillis();
        if (now > startTime) {
            return now - startTime;
        }
        return 0L;
    }

    /**
     * Idempotent: a second call before finishNetCapabilityQuery sends no new start report.
     */
    public final void startNetCapabilityQuery() {
        if (netCapabilityQueryActive) {
            return;
        }
        netCapabilityQueryActive = true;
        MultiModeActivatorBean bean = activatorBean;
        String uuid = bean != null ? bean.uuid : deviceUuid;
        String pid = bean != null ? bean.productId : productId;
        String token = bean != null ? bean.token : null;
        ActivatorReporter.getInstance().reportNetCapabilityStart(uuid, pid, token);
    }

    /**
     * Does nothing unless a capability report is open, so the many failure paths can call it
     * freely without double reporting.
     */
    public final void finishNetCapabilityQuery(boolean success, int errorCode, String errorMessage) {
        if (!netCapabilityQueryActive) {
            return;
        }
        netCapabilityQueryActive = false;
        MultiModeActivatorBean bean = activatorBean;
        String uuid = bean != null ? bean.uuid : deviceUuid;
        String pid = bean != null ? bean.productId : productId;
        String token = bean != null ? bean.token : null;
        if (success) {
            ActivatorReporter.getInstance().reportNetCapabilityOk(uuid, pid, token);
        } else {
            ActivatorReporter.getInstance().reportNetCapabilityFailed(uuid, pid, token,
                    errorCode, errorMessage);
        }
    }

    /**
     * For example, "207007" gives 207007, while null, "" or "abc" give 0.
     */
    public static int parseIntOrZero(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Reached through bus message 1016, which queryMultiDeviceState schedules at the builder
     * timeout; it ends the query as timeout 207007, which handleQueryError maps to 207220.
     */
    public final void handleProbeTimeout() {
        handleQueryError(String.valueOf(207007),
                ErrorMessages.getMessage(207007));
    }

    /**
     * Adds "netlink" only after parseNetLinkResult succeeded for this activation; startActivator
     * and stopActivator reset the value to "".
     */
    @Override
    public Map<String, Object> getExtraParams() {
        Map<String, Object> params = super.getExtraParams();
        if (!TextUtils.isEmpty(netLinkCapability)) {
            params.put("netlink", netLinkCapability);
        }
        return params;
    }

    /**
     * CAT1 activation skips step one; other types defer to the base rule.
     */
    @Override
    public boolean isStepOneRequired() {
        MultiModeActivatorBean bean = activatorBean;
        if (bean != null && bean.netLinkType == MultiModeNetType.CAT1) {
            return false;
        }
        return super.isStepOneRequired();
    }

    /**
     * Always false: automatic plug-play is never allowed, whatever the error code or onboarding
     * time.
     */
    @Override
    public boolean isAutoPlugPlayAllowed(int errCode, long gattOnbordingTime) {
        return false;
    }

    /**
     * Activation-stage errors go to the base; in the query stage the error is reported and always
     * ends the query through handleQueryError.
     */
    @Override
    public void onPlugPlayError(int errorCode, String errorMessage) {
        if (activatorListener != null) {
            super.onPlugPlayError(errorCode, errorMessage);
            return;
        }
        ActivatorReporter.getInstance().reportPlugPlayError(String.valueOf(errorCode), errorMessage);
        boolean wasRequested;
        synchronized (phaseLock) {
            // REQUESTED means the failure came before the probe started, so it is recorded as a
            // "connect" failure and the open capability report is closed.
            wasRequested = (plugPlayPhase == PlugPlayPhase.REQUESTED);
            if (wasRequested) {
                reportActivatorResult("connect", errorCode, errorMessage);
                plugPlayPhase = PlugPlayPhase.IDLE;
            }
        }
        if (wasRequested) {
            finishNetCapabilityQuery(false, errorCode, errorMessage);
        }
        handleQueryError(String.valueOf(errorCode), errorMessage);
    }

    /**
     * Only a device arriving while WAITING_DEVICE with a pending query is a plug-play result;
     * every other arrival is reported as found and handled by the base.
     */
    @Override
    public void onDeviceReady(DeviceBean deviceBean, boolean online) {
        boolean isProbeRequest;
        synchronized (phaseLock) {
            isProbeRequest = (plugPlayPhase == PlugPlayPhase.WAITING_DEVICE);
            if (isProbeRequest) {
                plugPlayPhase = PlugPlayPhase.IDLE;
            }
        }

        if (!isProbeRequest || wifiListCallback == null) {
            if (activatorBean != null) {
                ActivatorReporter.getInstance().reportDeviceFound(activatorBean.token,
                        activatorBean.uuid, activatorBean.productId);
            }
            super.onDeviceReady(deviceBean, online);
            return;
        }

        // Plug-play success: the timeout is cancelled, activation and capability are reported ok,
        // query timing starts so queryWifiList reports details, the listener gets the device, and
        // then the Wi-Fi list is fetched.
        cancelGetDeviceTimeout();
        reportActivateSuccess(deviceBean);
        finishNetCapabilityQuery(true, 0, null);
        queryInProgress = true;
        queryStartTime = System.currentTimeMillis();

        notifyPlugPlayDevice(deviceBean, 0, null, null);
        queryWifiList();
    }

    /**
     * Any failure clears hasConnected, so the next query or CAT1 activation connects again.
     */
    @Override
    public void onFailed(int errorCode, String value, String retryMessage,
                         Object object, boolean connectBle) {
        hasConnected.set(false);
        MultiModeActivatorBean bean = activatorBean;
        // For CAT1 the disconnect flag passed on is forced to false.
        if (bean != null && bean.netLinkType == MultiModeNetType.CAT1) {
            L.i(LOG_TAG, "onFailed skip reset/disconnect for cat1 flow, code = "
                    + errorCode + ", msg = " + value);
            connectBle = false;
        }
        // Query-stage failure: it always ends the query with the mapped code, with extra plug-play
        // reporting only if a plug-play phase was active.
        if (wifiListCallback != null) {
            L.e(LOG_TAG, "[onFailed] query stage failed, code = " + errorCode
                    + ", msg = " + value + ", plugPlayPhase = " + plugPlayPhase
                    + ", disconnectBle = " + connectBle);
            int mapped = ErrorCodeMapper.mapCode(errorCode);
            boolean wasProbing;
            synchronized (phaseLock) {
                wasProbing = (plugPlayPhase != PlugPlayPhase.IDLE);
                if (wasProbing) {
                    // An activation failure is reported only if activation had started; a failure
                    // while REQUESTED or PROBING only notifies the listener.
                    if (plugPlayPhase == PlugPlayPhase.ACTIVATING
                            || plugPlayPhase == PlugPlayPhase.WAITING_DEVICE) {
                        reportActivatorResult("activate", mapped, value);
                    }
                    notifyPlugPlayDevice(null, mapped, value, object);
                }
                plugPlayPhase = PlugPlayPhase.IDLE;
            }
            if (wasProbing) {
                finishNetCapabilityQuery(false, mapped, value);
            }
            queryInProgress = false;
            queryStartTime = -1;
            cancelGetDeviceTimeout();
            handleQueryError(String.valueOf(mapped), value);
            return;
        }

        // Activation-stage failure: the code is mapped twice, the message gets ",<mapped code>"
        // appended, and the base receives no retry message.
        int mapped = ErrorCodeMapper.mapCode(errorCode);
        errorCode = ActivatorErrorCode.getOptimizationBleWifiCode(mapped);

        String failureMessage = value + "," + mapped;
        if (null != activatorBean) {
            ActivatorReporter.getInstance().reportFailure(activatorBean.token,
                    activatorBean.uuid, activatorBean.productId,
                    String.valueOf(errorCode), failureMessage);
        }

        super.onFailed(errorCode, failureMessage, null, object, connectBle);
    }

    /**
     * Activation entry: it validates the SSID for NORMAL, schedules 1004 at the full timeout and,
     * when retries are allowed and the timeout exceeds 10000 ms, 1014 ten seconds earlier (timeout
     * 60000 gives 1014 at 50000 ms).
     */
    @Override
    public void startActivator(@NonNull MultiModeActivatorBean activatorBean, IMultiModeActivatorListener listener) {
        netLinkCapability = "";
        if (activatorBean.netLinkType == MultiModeNetType.NORMAL) {
            if (EmptyChecker.isEmpty(activatorBean.ssid)) {
                L.i(LOG_TAG, "[checkParam] 'ssid' cannot be empty.");
                onActivateFailed(207003, ErrorMessages.getMessageForKey("ssid"));
                return;
            }
        }
        pendingResult = null;
        MessageBus.getInstance().sendDelayed(messageKey, new MessageBus.BusMessage(1004)
                , activatorBean.timeout);
        if (activatorBean.timeout > 10000L
                && this.isRetryAllowed()) {
            MessageBus.getInstance().sendDelayed(messageKey, new MessageBus.BusMessage
                            (1014)
                    , activatorBean.timeout - 10000L);
        }

        // CAT1 does not start activation here; it first needs the net capability, either right
        // away on a live connection or after onPreConnectSuccess.
        if (activatorBean.netLinkType == MultiModeNetType.CAT1) {
            ActivatorReporter.getInstance().reportStart(this.activatorBean.token, this.activatorBean.uuid,
                    this.activatorBean.productId, false);
            if (thingBlePlugin.getThingBleController().isDeviceConnected(activatorBean.uuid)
                    && hasConnected.get()) {
                queryNetCapability();
            } else {
                startConnect();
            }
            return;
        }

        startActivate();
        ActivatorReporter.getInstance().reportStart(this.activatorBean.token, this.activatorBean.uuid,
                this.activatorBean.productId, false);

    }

    /**
     * Sends {"reqType":"get_multi_net"} to the device; only a result that parseNetLinkResult
     * accepts starts activation, and an empty result, an unparseable result or an error all fail
     * activation with 207005.
     */
    public final void queryNetCapability() {
        L.i(LOG_TAG, "start query net capability for activator");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("reqType", "get_multi_net");
        String params = JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue);
        L.i(LOG_TAG, "queryNetCapabilityForActivator request, uuid = "
                + activatorBean.uuid + ", params = " + params);
        thingBlePlugin.getThingBleManager().queryDeviceConfigInfo(activatorBean.uuid,
                params, 10, 10000L, new IThingDataCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        L.i(LOG_TAG, "queryNetCapabilityForActivator success " + result);
                        if (activatorBean != null) {
                            ActivatorReporter.getInstance().reportWifiQuerySuccess(
                                    activatorBean.uuid, activatorBean.productId);
                        }
                        if (TextUtils.isEmpty(result)) {
                            L.e(LOG_TAG, "queryNetCapabilityForActivator empty result");
                            onActivateFailed(207005, ErrorMessages.getMessage(207005));
                            return;
                        }
                        String parsed = parseNetLinkResult(result);
                        if (TextUtils.isEmpty(parsed)) {
                            L.e(LOG_TAG, "queryNetCapabilityForActivator invalid net capability result = " + result);
                            onActivateFailed(207005, ErrorMessages.getMessage(207005));
                            return;
                        }
                        // Stored before startActivate so getExtraParams can add it to the
                        // activation parameters.
                        netLinkCapability = parsed;
                        L.i(LOG_TAG, "queryNetCapabilityForActivator resolved netlink = " + netLinkCapability);
                        startActivate();
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        L.e(LOG_TAG, "queryNetCapabilityForActivator error, code = "
                                + errorCode + ", msg = " + errorMessage);
                        if (activatorBean != null) {
                            ActivatorReporter.getInstance().reportWifiQueryError(
                                    activatorBean.uuid, activatorBean.productId, errorCode, errorMessage);
                        }
                        L.e(LOG_TAG, "queryNetCapabilityForActivator activate failed, use DEVICE_TYPE_NOT_SUPPORT");
                        onActivateFailed(207005, errorMessage);
                    }
                });
    }

    /**
     * Accepts only a JSON object whose single key is cat1 with value 1 and returns "cat1";
     * {"cat1":0}, extra keys, null or malformed JSON all give null.
     */
    public final String parseNetLinkResult(String rawResult) {
        try {
            com.alibaba.fastjson.JSONObject resultObject = JSON.parseObject(rawResult);
            if (resultObject == null) {
                L.e(LOG_TAG, "parseNetLinkResult resultObject is null");
                return null;
            }

            // netlink format: {"cat1":1}
            // Only return a fixed string when cat1 is enabled (value=1).
            if (resultObject.size() != 1 || !resultObject.containsKey("cat1")) {
                L.e(LOG_TAG, "parseNetLinkResult unexpected payload = " + resultObject);
                return null;
            }

            int cat1 = resultObject.getIntValue("cat1");
            if (cat1 != 1) {
                L.e(LOG_TAG, "parseNetLinkResult cat1 is disabled, payload = " + resultObject);
                return null;
            }

            return "cat1";
        } catch (Exception e) {
            L.e(LOG_TAG, "parseNetLinkResult parse error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Does nothing when the BLE plugin is missing.
     */
    @Override
    public void resetDevice(String uuid) {
        L.i(LOG_TAG, "start reset device");
        if (thingBlePlugin != null) {
            thingBlePlugin.getThingBleManager().recoverDeviceStatus(uuid);
        }
    }

    /**
     * Sends a start report with the resume flag set to true before the base resumes.
     */
    @Override
    public int resumeActivator(@NonNull ResumeActivatorBean resumeActivatorBean) {
        if (activatorBean != null) {
            ActivatorReporter.getInstance().reportStart(activatorBean.token, activatorBean.uuid,
                    activatorBean.productId, true);
        }
        return super.resumeActivator(resumeActivatorBean);
    }

    /**
     * Returns every plug-play, capability and timing field to its initial value and cancels the
     * device timeout before the base stops, so no late task or callback acts on the stopped flow.
     */
    @Override
    public void stopActivator(String uuid) {
        L.i(LOG_TAG, "[stopActivator] uuid = " + uuid
                + ", plugPlayPhase = " + plugPlayPhase);
        hasConnected.set(false);
        synchronized (phaseLock) {
            plugPlayPhase = PlugPlayPhase.IDLE;
        }
        plugPlayListener = null;
        netLinkCapability = "";
        probeStartTime = -1;
        activateStartTime = -1;
        queryStartTime = -1;
        queryInProgress = false;
        netCapabilityQueryActive = false;
        cancelGetDeviceTimeout();
        super.stopActivator(uuid);
    }
}
