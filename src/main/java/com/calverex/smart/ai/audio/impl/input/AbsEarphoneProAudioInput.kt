/*
 * Connects an earphone's BLE audio stream and its "record_control" data point to the
 * recording-input contract. Lifecycle calls publish short record_control strings to the device.
 * The device's reported data points arrive through a status listener registered at construction,
 * and they drive the recording state and the heartbeat. Audio packets arrive through an audio
 * listener registered in init() and are handed to putAudioData. onStart runs init() itself, while
 * onStop cancels scope, so any publishDps after that launches a coroutine whose body never runs.
 */
package com.calverex.smart.ai.audio.impl.input

import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.calverex.sdk.os.ThingOSBLE
import com.calverex.sdk.os.ThingOSDevice
import com.calverex.smart.ai.audio.manager.HeartBeatManager
import com.calverex.smart.ai.audio.utils.DeviceStatusManager
import com.calverex.smart.android.ble.IThingAudioManager
import com.calverex.smart.android.ble.api.audio.OnAudioStatusListener
import com.calverex.smart.android.ble.api.audio.ThingLEAudioDataArgs
import com.calverex.smart.android.ble.api.audio.ThingLEAudioProvideArgs
import com.calverex.smart.android.ble.api.audio.ThingLEAudioStartArgs
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.IConnectionListener
import com.calverex.smart.earphone.enhance.api.IDeviceStatusListener
import com.calverex.smart.earphone.enhance.bean.AudioCodec
import com.calverex.smart.earphone.enhance.bean.RecordingState
import com.calverex.smart.earphone.enhance.common.api.node.NodeAudioStoreAccessor
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.api.IThingDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * devId also reaches the base class, where it is read back as deviceId. codec.value and mode are
 * joined into command strings by position, so the single-character parsing in dealRecordControlDp
 * lines up only when each renders as one digit.
 */
abstract class AbsEarphoneProAudioInput(
    val devId: String,
    val codec: AudioCodec,
    val mode: Int
) : AbsAudioInput(devId) {

    /**
     * A SupervisorJob keeps one failed publish from cancelling the others. The scope is cancelled
     * in onStop and is never recreated.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    val thingAudioManager: IThingAudioManager by lazy {
        ThingOSBLE.getThingAudioManager()
    }

    /**
     * When this is null, publishCommandsSuspend has nothing to call and stays suspended until its
     * scope is cancelled.
     */
    val thingDevice: IThingDevice? = ThingOSDevice.newDeviceInstance(deviceId)

    /**
     * Used only for the 100 ms delayed onResume in the codec-change branch.
     */
    val mHandler = Handler(Looper.getMainLooper())

    /**
     * Called with each non-null audio packet before putAudioData and the raw dump; the default
     * does nothing.
     */
    open fun logBleReceive(
        data: ByteArray,
    ) {
    }

    /**
     * Only a transition to offline is acted on, and it changes local state to PAUSING without
     * publishing anything. onRemoved does not compare devId, so removal of any device reported to
     * this listener raises initError.
     */
    var deviceStatusListener: IDeviceStatusListener = object : IDeviceStatusListener {
        override fun onStatusChanged(devId: String, online: Boolean) {
            if (deviceId == devId && !online) {
                onStateChanged(RecordingState.PAUSING)
            }
        }

        override fun onRemoved(devId: String) {
            connectionListener?.initError(RecordErrorCode.NO_BT_DEVICE_CONNECTED.code,"Device not exist or removed")
        }

        // Control is handled before interrupt, so when one update carries both, an interrupt
        // "start" sets PAUSING after whatever the control value set.
        override fun onDpUpdate(devId: String, dpStr: Map<String, Any>) {
            if (devId != deviceId) return
            dealRecordControlDp(devId, dpStr)
            dealRecordInterruptDp(dpStr)
        }
    }

    /**
     * Registering at construction makes the listener live before init(). It is removed in onStop,
     * onDestroy, and on control values "3", "6" and a failed start.
     */
    init {
        DeviceStatusManager.addDeviceStatusListener(devId, deviceStatusListener)
    }

    /**
     * With codec.value 1 and mode 2 the command is "012". The state stays INITIALIZED here and
     * becomes RECORDING only when the device reports a "0…" value back.
     */
    override fun onStart() {
        if (init()) {
            // 设备在线状态判断并启动录音
            val proBudsDev = ThingOSDevice.getDeviceBean(deviceId)
            if (proBudsDev?.isOnline == true) {
                val value = codec.value
                val dpValue = "0$value$mode"

                publishDps(deviceId, dpValue)
            } else {
                connectionListener?.connectionError(
                    RecordErrorCode.DEVICE_OFFLINE.code,
                    "Device is offline"
                )
            }
        }
    }

    /**
     * Registers the audio listener without sending any start command to the device.
     */
    override fun onStartDirectly() {
        init()
    }

    override fun audioCodec() = codec

    override fun currentState() = currentState

    override fun onConnectionListener(listener: IConnectionListener) {
        connectionListener = listener
    }

    override fun onReceiveListener(audioReceiver: IAudioReceiver) {
        this.audioReceiver = audioReceiver
    }

    override fun strategy(strategy: String?) {}

    // ==================== 生命周期 ====================

    override fun onPause() {
        // Pausing is allowed only from RECORDING. When the device is online, "1" is published and
        // PAUSING waits for the device's echo. When it is offline, PAUSING is set locally. The
        // heartbeat is paused in both cases.
        if (currentState != RecordingState.RECORDING) return
        val device = ThingOSDevice.getDeviceBean(deviceId)
        if (device?.isOnline == true) {
            val value = "1"
            publishDps(deviceId, value)
        }else {
            onStateChanged(RecordingState.PAUSING)
            L.i(TAG(), "onPause devId:$devId is offline")
        }
        pauseHeartbeat()
    }

    override fun onResume() {
        if (currentState == RecordingState.PAUSING) {
            val device = ThingOSDevice.getDeviceBean(deviceId)
            if (device?.isOnline == true) {
                // With codec.value 1 and mode 2 this is "212". The heartbeat resumes at once, but
                // RECORDING waits for the device to report a successful "2…" value.
                val value = "2${codec.value}$mode"
                publishDps(deviceId, value)
                resumeHeartbeat()
            } else {
                connectionListener?.connectionError(RecordErrorCode.DEVICE_OFFLINE.code,"Device is offline")
            }
        }
    }

    /**
     * STOPPED is reported before any cleanup. If the device bean is gone, only the local teardown
     * runs.
     */
    override fun onStop() {
        super.onStop()
        onStateChanged(RecordingState.STOPPED)
        val proBudsDev = ThingOSDevice.getDeviceBean(deviceId)
        if (proBudsDev == null) {
            DeviceStatusManager.removeDeviceStatusListener(deviceStatusListener)
            scope.cancel()
            HeartBeatManager.stop(deviceId)
            return
        }

        L.i(TAG(), "onStop proBudsDev.isOnline ${proBudsDev.isOnline}  params: ${JSON.toJSONString(params)}")

        if (proBudsDev.isOnline) {
            // 检查是否需要直接停止
            val dpValue = "3"
            // A stopDirectly value of true in the base's params skips the "3" command. Only the
            // literal Boolean true counts.
            val stopDirectly = params?.get("stopDirectly")

            if (stopDirectly != true) {
                // 使用CoroutineScope管理命令发布的生命周期
                CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
                    try {
                        publishCommandsSuspend(mapOf("record_control" to dpValue))
                        L.i(TAG(), "final stop command published successfully")
                    } catch (e: Exception) {
                        L.e(TAG(), "final stop command publish failed: ${e.message}", e)
                    }
                }
            }

            // 暂停心跳而不是停止
            pauseHeartbeat()
        } else {
            // When the device is offline no "3" echo will arrive, so the listener is removed here
            // instead.
            DeviceStatusManager.removeDeviceStatusListener(deviceStatusListener)
        }

        // 取消录制协程作用域和心跳
        scope.cancel()
        // This runs on every path that reaches it, after the pause above, so the heartbeat ends
        // either way.
        HeartBeatManager.stop(deviceId)
    }

    /**
     * Unregisters the audio listener even if init() never registered one.
     */
    override fun onDestroy() {
        super.onDestroy()
        thingAudioManager.unregisterAudioListener(
            IThingAudioManager.AudioCategory.GENERIC,
            deviceId
        )
        DeviceStatusManager.removeDeviceStatusListener(deviceStatusListener)
    }

    // ==================== 核心开始/停止逻辑 ====================

    override fun init(): Boolean {
        // Repeat calls return true without registering a second audio listener, including calls
        // from the "0" echo.
        if (initialized.get()) return true

        val device = ThingOSDevice.getDeviceBean(deviceId)
        if (device == null) {
            L.e(TAG(), "device not exist")
            // A missing device bean is reported with the CONTROL_TIMEOUT code and leaves
            // initialized false, so a later call retries.
            connectionListener?.initError(RecordErrorCode.CONTROL_TIMEOUT.code,"init failed, device not exist")
            initialized.set(false)
            return false
        }

        L.i(TAG(), "registerAudioListener")
        // Registered per deviceId in the GENERIC category. It is unregistered by onDestroy, by a
        // failed start echo and by the "6" finish value.
        thingAudioManager.registerAudioListener(
            IThingAudioManager.AudioCategory.GENERIC,
            deviceId,
            object : OnAudioStatusListener {
                override fun onReceiveAudioData(
                    version: Int,
                    devId: String?,
                    data: ThingLEAudioDataArgs?
                ) {
                    // Null packets are logged and dropped. Otherwise the order is: subclass hook,
                    // buffering, then raw dump.
                    data?.audioData?.let { audioData ->
                        with(this@AbsEarphoneProAudioInput) {
                            logBleReceive(audioData)
                            putAudioData(audioData)
                            NodeAudioStoreAccessor.dump("earphone_opus_raw", audioData)
                        }
                    } ?: L.d(TAG(), "audioData cannot be null")
                }

                override fun onAudioStartSpeech(
                    version: Int,
                    devId: String?,
                    startArgs: ThingLEAudioStartArgs?
                ) {
                }

                override fun onAudioStopSpeech(version: Int, devId: String?, dialogId: String?) {
                }

                override fun onAudioEndpointSpeech(version: Int, devId: String?, dialogId: String?) {
                }

                override fun onAudioRecognitionResult(
                    version: Int,
                    devId: String?,
                    dialogId: String?,
                    code: Int
                ) {
                }

                override fun onAudioProvideSpeech(
                    version: Int,
                    devId: String?,
                    provideArgs: ThingLEAudioProvideArgs?
                ) {
                }
            }
        )

        // Leaves the state at INITIALIZED; RECORDING comes only from a device echo.
        initialized.set(true)
        onStateChanged(RecordingState.INITIALIZED)
        return true
    }

    /**
     * These hooks are open, but onStop and the control handlers call HeartBeatManager.stop
     * directly, so an override of stopHeartBeat does not affect those paths.
     */
    open fun stopHeartBeat() {
        HeartBeatManager.stop(deviceId)
    }

    open fun startHeartbeat() {
        HeartBeatManager.start(deviceId)
    }

    open fun pauseHeartbeat() {
        HeartBeatManager.pause(deviceId)
    }

    open fun resumeHeartbeat() {
        HeartBeatManager.resume(deviceId)
    }

    /**
     * The first character is the command. A start or resume echo may carry a fourth character,
     * where "0" means success. For example, "0120" or "012" starts recording, while "0121" tears
     * everything down.
     */
    private fun dealRecordControlDp(uuid: String, dpStr: Map<String, Any>) {
        if (dpStr.keys.contains("record_control")) {
            val dpValue = (dpStr["record_control"] as String?)
            L.i(
                TAG(), "control-dpValue: $dpValue" +
                        "  currentState:${currentState.desc}" +
                        "  uuid:$uuid"
            )
            dpValue ?: return
            if (dpValue.isEmpty()) return

            // This is safe because empty and null values have already returned.
            when (dpValue.substring(0, 1)) {
                "0" -> {

                    // RECORD_CONTROL_START
                    if (dpValue.length < 3) return
                    // init() returns true straight away when already initialized, so a repeated
                    // start echo only sets RECORDING again and restarts the heartbeat.
                    val success = if (dpValue.length == 4) {
                        if (dpValue.substring(3, 4) == "0") {
                            init()
                        } else {
                            false
                        }
                    } else {
                        init()
                    }
                    if (success) {
                        onStateChanged(RecordingState.RECORDING)
                        startHeartbeat()
                    } else {
                        // A failed start undoes everything: heartbeat, status listener and audio
                        // listener, then reports connectionError.
                        HeartBeatManager.stop(deviceId)
                        DeviceStatusManager.removeDeviceStatusListener(deviceStatusListener)
                        thingAudioManager.unregisterAudioListener(
                            IThingAudioManager.AudioCategory.GENERIC,
                            deviceId
                        )
                        connectionListener?.connectionError(RecordErrorCode.CONTROL_TIMEOUT.code,"Device error")
                    }
                }

                "1" -> {
                    // RECORD_CONTROL_PAUSE
                    onStateChanged(RecordingState.PAUSING)
                }

                "2" -> {
                    // RECORD_CONTROL_RESUME
                    val success = if (dpValue.length == 3) {
                        // A length of 3, such as "212", counts as success. Anything else needs a
                        // fourth character "0", so "2121" or "21" counts as failure.
                        true
                    } else if (dpValue.length == 4 && dpValue.substring(3, 4) == "0") {
                        true
                    } else {
                        false
                    }
                    if (success) {
                        L.i(TAG(), "RECORD_CONTROL_RESUME success dpValue : $dpValue")
                        // connectionSuccess is raised only on a successful resume echo.
                        connectionListener?.connectionSuccess()
                        onStateChanged(RecordingState.RECORDING)
                    } else {
                        HeartBeatManager.stop(deviceId)
                        L.e(TAG(), "RECORD_CONTROL_RESUME failed, dpValue=$dpValue")
                        connectionListener?.connectionError(
                            RecordErrorCode.CONTROL_TIMEOUT.code,
                            "Device error"
                        )
                    }

                }

                "3" -> {
                    // RECORD_CONTROL_STOP
                    DeviceStatusManager.removeDeviceStatusListener(deviceStatusListener)
                }

                "4" -> {
                    // RECORD_CONTROL_CANCEL
                }

                "5" -> {
                    // RECORD_CONTROL_DEX_CHANGEID
                    if (dpValue.length < 3) return
                    // Before recording starts, the value is turned into a start command from its
                    // characters 1–2, so "512" publishes "012".
                    if (currentState == RecordingState.INITIALIZED) {
                        publishDps(deviceId, "0${dpValue.substring(1, 3)}")
                        return
                    }
                    val currentCodec = codec.value
                    // The character at index 2 is compared with codec.value. For example, "512"
                    // with codec.value 2 matches. A non-digit ends handling with no state change.
                    val targetCodec = dpValue.substring(2, 3).toIntOrNull() ?: return
                    val isMatched = currentCodec == targetCodec
                    // Recording with a different codec triggers a full onStop, including the scope
                    // cancel, so later publishDps calls from this instance do nothing.
                    if (currentState == RecordingState.RECORDING && !isMatched) {
                        onStop()
                        return
                    } else if ((currentState == RecordingState.RECORDING && isMatched)
                        || currentState == RecordingState.PAUSING
                    ) {
                        // onPause acts only from RECORDING, so from PAUSING just the delayed
                        // resume remains. The delayed onResume publishes only if the state is
                        // PAUSING when it runs.
                        onPause()
                        mHandler.postDelayed({
                            onResume()
                        }, 100L)
                    }
                    // The state is set to RECORDING after every branch above, except the
                    // onStop() path.
                    onStateChanged(RecordingState.RECORDING)
                }

                "6" -> {
                    // RECORD_CONTROL_FINISH
                    onStateChanged(RecordingState.STOPPED)
                    // Finish performs the full local teardown but publishes nothing and leaves
                    // scope active.
                    HeartBeatManager.stop(deviceId)
                    DeviceStatusManager.removeDeviceStatusListener(deviceStatusListener)
                    thingAudioManager.unregisterAudioListener(
                        IThingAudioManager.AudioCategory.GENERIC,
                        deviceId
                    )
                }
            }
        }
    }

    /**
     * An interrupt "start" only changes local state. It publishes nothing and leaves the heartbeat
     * running, and "end" does nothing.
     */
    private fun dealRecordInterruptDp(dpStr: Map<String, Any>) {
        if (dpStr.keys.contains("record_interrupt")) {
            val dpValue = dpStr["record_interrupt"] as String?
            L.i(TAG(), "interrupt-dpValue: $dpValue")

            if (dpValue.isNullOrEmpty()) return

            when (dpValue) {
                "start" -> {
                    // 录音中断开始
                    onStateChanged(RecordingState.PAUSING)
                }

                "end" -> {

                }

                else -> {
                    L.w(TAG(), "dealRecordInterruptDp unexpected dpValue:$dpValue")
                }
            }
        }
    }

    /**
     * 挂起式发布多个DPS，使用 suspendCancellableCoroutine 简化实现。
     *
     * @param dpsMap 要发送的DP点映射。
     * @throws Exception 如果发布失败（例如，SDK返回错误或协程被取消）。
     */
    suspend fun publishCommandsSuspend(dpsMap: Map<String, Any>) {
        // Wraps the SDK callback in a coroutine. The isActive checks stop a late callback from
        // resuming a continuation that has already been cancelled.
        suspendCancellableCoroutine<Unit> { continuation ->
            this.thingDevice?.publishCommands(dpsMap, object : IResultCallback {
                override fun onError(code: String?, error: String?) {
                    // SDK回调: 发生错误。确保协程未被取消后，使用 resumeWithException 抛出异常。
                    if (continuation.isActive) {
                        continuation.resumeWithException(RuntimeException("Error publishing dps. Code: $code, Message: $error"))
                    }
                }

                override fun onSuccess() {
                    // SDK回调: 成功。确保协程未被取消后，使用 resume 恢复协程。
                    if (continuation.isActive) {
                        continuation.resume(Unit)
                    }
                }
            })

            // 协程被取消时记录取消信息
            continuation.invokeOnCancellation {
                // Cancellation is only logged; the SDK request that was already sent is not
                // withdrawn.
                L.w(TAG(), "publishCommands for $dpsMap was cancelled.")
            }
        }
    }

    /**
     * The deviceId parameter appears only in the log, because the command goes through
     * thingDevice. Failures are logged and dropped, so state changes depend on the device's echo.
     */
    fun publishDps(deviceId: String, dpValue: String) {
        L.i(TAG(), "Publishing DPS for deviceId:$deviceId dpValue:$dpValue")
        val updateDps = mapOf("record_control" to dpValue)
        // Main.immediate starts the coroutine without redispatch when the caller is already on the
        // main thread.
        scope.launch {
            try {
                publishCommandsSuspend(updateDps)
                L.d(TAG(), "DPS publish successful for dpValue: $dpValue")
            } catch (e: Exception) {
                L.e(TAG(), "DPS publish failed for dpValue: $dpValue. Error: ${e.message}")
            }
        }
    }

}
