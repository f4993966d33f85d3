/*
 * Switches an earphone into a requested audio mode, then connects its left and right BLE
 * endpoints. startConnect publishes a mode-switch request DP that carries a random seed, listens
 * for the response DP, and arms a 15-second timeout on a main-thread handler. handleSwitchDp
 * checks the echoed seed and stores the parsed UUID pair and master device. connectWithUuids then
 * disconnects other online single-BLE devices and connects whichever sides are not yet connected.
 * Connection success, scan timeout, publish failure and the timeout each report to the listener
 * and call release, which resets status to IDLE and unregisters the listeners.
 */
package com.calverex.smart.ai.audio.chain

import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.calverex.sdk.core.PluginManager
import com.calverex.sdk.os.ThingOSBLE
import com.calverex.smart.ai.audio.api.IDeviceConnectChain
import com.calverex.smart.ai.audio.manager.DeviceUuids
import com.calverex.smart.ai.audio.manager.DeviceUuidsMapper
import com.calverex.smart.ai.audio.utils.generateDpValue
import com.calverex.smart.ai.audio.utils.getDpId
import com.calverex.smart.ai.audio.utils.getMasterDeviceFromDp
import com.calverex.smart.ai.audio.utils.parseDps
import com.calverex.smart.ai.audio.utils.parseSwitchDpValue
import com.calverex.smart.android.ble.IThingAudioManager
import com.calverex.smart.android.ble.IThingBleManager
import com.calverex.smart.android.ble.api.BleConnectStatusListenerWithUuid
import com.calverex.smart.android.ble.api.audio.OnAudioStatusListenerWithUuid
import com.calverex.smart.android.ble.api.audio.ThingLEAudioDataArgs
import com.calverex.smart.android.ble.api.audio.ThingLEAudioProvideArgs
import com.calverex.smart.android.ble.api.audio.ThingLEAudioStartArgs
import com.calverex.smart.android.ble.builder.BleConnectBuilder
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.commonbiz.relation.api.AbsRelationService
import com.calverex.smart.earphone.enhance.api.IConnectionListener
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.bean.DeviceInfoBean
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.interior.api.IThingBlePlugin
import com.calverex.smart.sdk.api.IResultCallback
import java.util.ArrayList
import java.util.HashSet

/**
 * 切换连接的方式
 * 1. 不同的音频模式
 * 2. 双连接
 * - Step 1 先发布Switch Mode
 * - Step 2 Switch Mode 更新dp
 * - Step 3 解析Mode
 * - Step 4 连接
 *
 * 资源释放： 在成功，失败的时候 解除connection listener
 */
class DeviceModeSwitchChain(val deviceId: String) : IDeviceConnectChain {
    /**
     * Holds the generated DP value from index 2 onward; a response is accepted only when its first
     * four characters equal this string.
     */
    private var randomSeed: String? = null
    val TAG = "AIBUDS_AUDIO_Device1v1ConnectionChain"
    private val thingAudioManager: IThingAudioManager = ThingOSBLE.getThingAudioManager()
    /**
     * Set to SWITCHING by publishDp and back to IDLE by release; startConnect refuses while
     * SWITCHING, and handleSwitchDp acts only while SWITCHING.
     */
    private var currentStatus = ConnectStatus.IDLE
    /**
     * Set once a response yields a UUID pair; success paths dereference it with !!, and release
     * uses it to unregister per-UUID listeners.
     */
    private var deviceInfoBean: DeviceInfoBean? = null
    private val bleController = PluginManager.service(IThingBlePlugin::class.java).thingBleController
    var bleManager: IThingBleManager = ThingOSBLE.manager()
    /**
     * UUIDs whose CONNECTED event is still awaited; success is declared when the last one is
     * removed, and a duplicate UUID counts once.
     */
    val pendingConnectUuid = HashSet<String>()
    private var masterDevId: String? = null
    private var connectionListener: IConnectionListener? = null
    /**
     * Main-looper handler shared by the 15-second timeout and the delayed connect;
     * removeCallbacksAndMessages(null) cancels both.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var recordCallback: IRecordCallBack<DeviceInfoBean>? = null

    /**
     * Registered only while waiting for the switch response; it forwards only the
     * buds_mode_switch_response DP, and every other callback does nothing.
     */
    private val deviceStatusListener =
        object : OnAudioStatusListenerWithUuid {
            override fun onDpsUpdate(
                devId: String?,
                uuid: String?,
                dps: String?
            ) {
                val (dpId, dpValue) = parseDps(dps)
                L.i(TAG, "onDpsUpdate devId:$devId uuid:$uuid  dps:$dps  dpId:$dpId dpValue:$dpValue")
                // All four values must be non-null before the DP id is compared.
                if (dpId != null && dpValue != null && devId != null && uuid != null) {
                    if (getDpId(deviceId, "buds_mode_switch_response") == dpId) {
                        handleSwitchDp(devId, dpValue)
                    }
                }
            }

            override fun onAudioEndpointSpeech(
                version: Int,
                devId: String?,
                uuid: String?,
                dialogId: String?
            ) {
            }

            override fun onReceiveAudioData(
                version: Int,
                devId: String?,
                uuid: String?,
                audioDataArgs: ThingLEAudioDataArgs?
            ) {
            }

            override fun onAudioProvideSpeech(
                version: Int,
                devId: String?,
                uuid: String?,
                provideArgs: ThingLEAudioProvideArgs?
            ) {
            }

            override fun onAudioStartSpeech(
                version: Int,
                devId: String?,
                uuid: String?,
                startArgs: ThingLEAudioStartArgs?
            ) {
            }

            override fun onAudioRecognitionResult(
                version: Int,
                devId: String?,
                uuid: String?,
                dialogId: String?,
                code: Int
            ) {
            }

            override fun onAudioStopSpeech(
                version: Int,
                devId: String?,
                uuid: String?,
                dialogId: String?
            ) {
            }
        }
    /**
     * Builders from the latest connect attempt; onDestroy disconnects the UUID of the first one.
     */
    val connectBuilders = ArrayList<BleConnectBuilder>()

    // 连接状态监听回调
    var bleStatusListener: BleConnectStatusListenerWithUuid = object : BleConnectStatusListenerWithUuid {
        override fun onConnectStatusChanged(devId: String, uuid: String, status: String) {
            L.i(TAG, "onConnectStatusChanged  devId:$devId,uuid:$uuid,status:$status this$this@DeviceModeSwitchChain")
            when (status) {
                "CONNECTED" -> {
                    pendingConnectUuid.remove(uuid)
                    if (pendingConnectUuid.isEmpty()) {
                        L.i(TAG, "Connection Success")
                        connectionListener?.connectionSuccess()
                        // The bean is non-null here because pending UUIDs are added only by
                        // connectWithUuids, which runs after deviceInfoBean is set.
                        recordCallback?.onSuccess(deviceInfoBean!!)
                        // Cancels the 15-second timeout so it cannot report an error after
                        // success.
                        handler?.removeCallbacksAndMessages(null)
                        release()
                    }
                }
                "DISCONNECT", "CONNECT_BREAK" -> {

                }
            }
        }

        // A scan timeout on any one builder fails the whole attempt; after the set is cleared,
        // timeouts from the remaining builders return early.
        override fun onScanTimeout(devId: String?, uuid: String?) {
            L.w(TAG, "onScanTimeout devId:$devId  uuid:$uuid")
            if (pendingConnectUuid.isEmpty()) return
            pendingConnectUuid.clear()
            handler?.removeCallbacksAndMessages(null)
            currentStatus = ConnectStatus.ERROR
            connectionListener?.connectionError(RecordErrorCode.TIMEOUT.code, "Connection Timeout")
            release()
        }
    }

    /**
     * 发布DP数据
     */
    override fun startConnect(mode: Int) {
        // ERROR and IDLE both allow a restart; only an attempt in progress is rejected.
        if (currentStatus == ConnectStatus.SWITCHING) {
            L.w(TAG, "Device is switching mode,don't repeat again")
            return
        }
        var dpValue = generateDpValue(mode)
        randomSeed = dpValue.substring(2)
        val dpId = getDpId(deviceId, "buds_mode_switch_request")
        publishDp(deviceId, dpId, dpValue)
        // The helper first unregisters any earlier registration for this device, then registers
        // again.
        addDeviceStatusListener(deviceId)
        // Fires unless a success or failure path cancels it first; it reports TIMEOUT and then
        // release sets the status to IDLE.
        handler?.postDelayed({
            connectionListener?.connectionError(RecordErrorCode.TIMEOUT.code, "Connection Timeout")
            release()
        }, 15 * 1000)
    }

    override fun stopConnect() {

    }

    override fun unregister(listener: IConnectionListener) {
        // Clears whichever listener is held, without comparing it to the argument.
        this.connectionListener = null
    }

    /**
     * Only sides that are not already connected are connected; for example, with left connected
     * and right not, uuids is [right], and only right is awaited.
     */
    private fun connectWithUuids(devInfo: DeviceInfoBean) {
        val isConnectedLeft = thingAudioManager.isConnected(devInfo.leftUUID)
        val isConnectedRight = thingAudioManager.isConnected(devInfo.rightUUID)
        val uuids = ArrayList<String>()
        if (!isConnectedLeft) {
            uuids.add(devInfo.leftUUID)
        }
        if (!isConnectedRight) {
            uuids.add(devInfo.rightUUID)
        }
        L.i(TAG, "uuids:${JSON.toJSONString(uuids)}")
        // Both sides are already connected, so success is reported at once and no BLE connect is
        // made.
        if (uuids.isNullOrEmpty()) {
            L.i(TAG, "left and right uuids are connected")
            pendingConnectUuid.clear()
            connectionListener?.connectionSuccess()
            recordCallback?.onSuccess(deviceInfoBean!!)
            handler?.removeCallbacksAndMessages(null)
            release()
        } else {
            // Other online single-BLE devices are disconnected first, and the connect runs one
            // second later.
            toggleOtherBleDevicesConnection(false)
            handler.postDelayed({
                bleManager?.registerDeviceConnectStatus(deviceId, bleStatusListener)
                // The UUIDs are added before connectBleDevice, so CONNECTED events for them are
                // counted.
                pendingConnectUuid.addAll(uuids)

                connectBuilders.clear()
                for (uuid in uuids) {
                    val bleBuild = BleConnectBuilder()
                        .setDevId(deviceId)
                        .setUuid(uuid)
                        .setLevel(BleConnectBuilder.Level.NORMAL)
                    val extInfo = BleConnectBuilder.ExtInfo().apply {
                        address = uuid
                    }
                    connectBuilders.add(
                        bleBuild.setExtInfo(extInfo)
                            .setScanTimeout(10000)
                    )
                }
                bleManager.connectBleDevice(connectBuilders)
            }, 1000)
        }
    }

    private fun handleSwitchDp(deviceId: String, dpValue: String) {
        L.i(TAG, "handleSwitchDp device:$deviceId,dpValue:$dpValue")
        // Values of four characters or fewer, and responses that arrive outside SWITCHING, are
        // ignored.
        if (dpValue.length > 4 && currentStatus == ConnectStatus.SWITCHING) {
            val randomNumber = dpValue.substring(0, 4)
            L.i(TAG, "randomNumber:" + randomNumber)
            if (randomSeed != randomNumber) {
                L.e(TAG, "Random Seed is not equals to randomNumber")
                // Sets ERROR without notifying the listener or releasing; later responses are then
                // ignored, and the pending 15-second timeout reports and releases.
                currentStatus = ConnectStatus.ERROR
                return
            }
            val pair = parseSwitchDpValue(dpValue)
            masterDevId = getMasterDeviceFromDp(dpValue)
            L.i(TAG, "pair:$pair")
            // If either UUID is empty, the error is reported and the status set to ERROR, but the
            // listeners stay registered until the timeout releases them.
            if (pair.first.isNullOrEmpty() || pair.second.isNullOrEmpty()) {
                L.w(TAG, "mode switch failed, uuid is null or empty, uuid=${JSON.toJSONString(pair)}")
                connectionListener?.connectionError(RecordErrorCode.UNKNOWN.code, "Mode switch failed")
                currentStatus = ConnectStatus.ERROR
            } else {
                // A null master id is stored as an empty string.
                DeviceUuidsMapper.put(deviceId, DeviceUuids(masterDevId ?: "", pair))
                // Once a response is accepted, the chain stops listening for further switch DPs.
                removeDeviceStatusListener(deviceId)
                deviceInfoBean = DeviceInfoBean(pair.first, pair.second, deviceId)
                connectWithUuids(deviceInfoBean!!)
            }
        }
    }

    private fun publishDp(deviceId: String, dpId: String, dpValue: String) {
        L.i(TAG, "publishDps device:$deviceId dpValue:$dpValue")
        // The status is set before publishing, so a repeated startConnect is rejected while this
        // request is pending.
        currentStatus = ConnectStatus.SWITCHING
        // The payload is a JSON object with a single entry from DP id to value.
        val dps = JSON.toJSONString(mutableMapOf(dpId to dpValue))
        thingAudioManager.publishDps(deviceId, dps, object : IResultCallback {
            override fun onError(code: String, error: String) {
                L.e(TAG, "publishDps device:$deviceId dps:$dps error:$error")
                currentStatus = ConnectStatus.ERROR
                // A non-numeric error code is reported as 0.
                connectionListener?.connectionError(code.toIntOrNull() ?: 0, error)
                handler?.removeCallbacksAndMessages(null)
                release()
            }

            override fun onSuccess() {
                L.d(TAG, "publishDps device:$deviceId dps:$dps success")
            }
        })
    }

    override fun register(listener: IConnectionListener) {
        this.connectionListener = listener
    }

    // 释放资源
    fun release() {
        // Release does not cancel handler callbacks or clear the listener, so callers cancel the
        // handler themselves when needed.
        currentStatus = ConnectStatus.IDLE
        // Unregisters the connect-status listener under the device id and under both UUIDs,
        // because the id used at registration is not tracked.
        bleManager.unregisterDeviceConnectStatus(deviceId, bleStatusListener)
        removeDeviceStatusListener(deviceId)
        deviceInfoBean?.let {
            bleManager.unregisterDeviceConnectStatus(it.leftUUID, bleStatusListener)
        }
        deviceInfoBean?.let {
            bleManager.unregisterDeviceConnectStatus(it.rightUUID, bleStatusListener)
        }

    }

    fun addDeviceStatusListener(deviceId: String) {
        // Removing first keeps the listener from being added twice for the same device.
        removeDeviceStatusListener(deviceId)
        L.i(TAG, "addDeviceStatusListener device:$deviceId")
        thingAudioManager.registerAudioListener(
            IThingAudioManager.AudioCategory.GENERIC,
            deviceId,
            deviceStatusListener
        )
    }

    fun removeDeviceStatusListener(deviceId: String) {
        L.i(TAG, "removeDeviceStatusListener device:$deviceId")
        thingAudioManager.unregisterAudioListener(
            IThingAudioManager.AudioCategory.GENERIC,
            deviceId,
            deviceStatusListener
        )
    }

    // 连接状态
    enum class ConnectStatus {
        IDLE,
        SWITCHING,
        ERROR,
        SUCCESS
    }

    override fun onDestroy() {
        // Besides releasing, this cancels pending handler work and drops the listener, so no
        // callback reaches it afterwards.
        release()
        handler?.removeCallbacksAndMessages(null)
        if (!connectBuilders.isNullOrEmpty()) {
            // Only the first builder's UUID is disconnected.
            bleController.disconnectDevice(connectBuilders[0].uuid)
        }
        this.connectionListener = null
    }

    override fun registerCallback(listener: IRecordCallBack<DeviceInfoBean>) {
        this.recordCallback = listener
    }

    /**
     * When online is true, it reconnects offline single-BLE devices in the current home; when
     * false, it disconnects online single-BLE devices other than this one.
     */
    fun toggleOtherBleDevicesConnection(online: Boolean) {
        val relationService = MicroServiceManager.getInstance().findServiceByInterface<AbsRelationService>(
            AbsRelationService::class.java.name
        )
        relationService?.let {
            // The home comes from the relation service's current gid; if the service is missing or
            // the list is empty, nothing is done.
            val deviceList = ThingHomeSdk.getDataInstance().getHomeDeviceList(it.getCurrentGid())
            if (deviceList.isNullOrEmpty()) {
                return
            }

            var retryBuilders = ArrayList<BleConnectBuilder>()
            for (bean in deviceList) {
                bean?.let {
                    if (online) {
                        if (bean.isSingleBle() && !bean.isOnline) {
                            retryBuilders.add(
                                BleConnectBuilder()
                                    .setDevId(bean.devId)
                                    .setLevel(BleConnectBuilder.Level.NORMAL)
                                    .setScanTimeout(10000)
                            )
                            L.i(TAG, "toggleOtherBleDevicesConnection  connect deviceId:${bean.devId}")
                        }
                    } else {
                        if (bean.devId != deviceId && bean.isSingleBle() && bean.isOnline) {
                            bleController.disconnectDevice(bean.uuid)
                            L.i(TAG, "toggleOtherBleDevicesConnection  disconnect deviceId:${bean.devId}")
                        }
                    }
                }
            }
            if (online && !retryBuilders.isNullOrEmpty()) {
                // The reconnects are sent in one batch, only when online is true and at least one
                // device qualified.
                bleManager.connectBleDevice(retryBuilders)
            }
        }
    }
}
