/*
 * Drives a call-translation recording session on a pair of earbuds by writing "record_control" DP
 * commands to the left and right earbud UUIDs, one after the other. publishStartDp sends values
 * starting with 0, onPause sends 1, onResume sends values starting with 2, and onStop sends 3.
 * onStart connects through DeviceModeSwitchChain, and its success callback stores the
 * DeviceInfoBean holding both UUIDs, then sends the start command. RECORDING reports are counted
 * so the parent sees RECORDING only after both earbuds report it. Heartbeats run per earbud
 * through the UUID pair that DeviceUuidsMapper keeps for this device.
 */
package com.calverex.smart.ai.audio.impl.input

import com.alibaba.fastjson.JSON
import com.calverex.sdk.os.ThingOSDevice
import com.calverex.smart.ai.audio.chain.DeviceModeSwitchChain
import com.calverex.smart.ai.audio.manager.DeviceUuidsMapper
import com.calverex.smart.ai.audio.manager.HeartBeatManager
import com.calverex.smart.ai.audio.utils.DeviceStatusManager
import com.calverex.smart.ai.audio.utils.getDpId
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.bean.DeviceInfoBean
import com.calverex.smart.earphone.enhance.bean.DeviceMode
import com.calverex.smart.earphone.enhance.bean.RecordingState
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.sdk.api.IResultCallback
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class EarphoneProCallTranslationAudioInput(devId: String) :
    EarphonePro16KStereoAudioInput(devId, DeviceMode.CALL_TRANSLATION) {

    /**
     * Set only by the chain's success callback in onStart. onPause, onResume and onStop
     * dereference it with !!, so they expect a successful connection first.
     */
    var deviceInfoBean: DeviceInfoBean? = null

    // ---- Configuration and State Management ----
    val REQUEST_SWITCH_MODE = 2

    // ---- Connection Management Module ----
    val connectionChain = DeviceModeSwitchChain(deviceId)

    // Counts RECORDING reports; both earbuds must report before the state is forwarded
    var successCount = AtomicInteger(0)

    /**
     * Sends one command to a single earbud. The outcome is only logged, so a failed publish
     * changes no state and does not notify connectionListener.
     */
    private fun publishDpsByUuid(uuid: String, dps: String) {
        thingAudioManager.publishDps(
            uuid,
            getRecordDps(dps),
            object : IResultCallback {
                override fun onError(code: String?, error: String?) {
                    L.e(TAG(), "publishDps device:$uuid dps:$dps error:$error")
                }

                override fun onSuccess() {
                    L.d(TAG(), "publishDps device:$uuid dps:$dps success")
                }
            }
        )
    }

    override fun TAG(): String {
        return "AIBUDS_AUDIO_EarphoneProCallTranslationAudioInput"
    }

    /**
     * Builds the DPS for the device's "record_control" DP
     *
     * This method builds a JSON object mapping the "record_control" DP id to the given value.
     *
     * @param dpValue The value to set on the DP
     * @return JSON formatted device properties string, or an empty string if the DP id is empty
     */
    fun getRecordDps(dpValue: String): String {
        // Looks up the record_control DP id for deviceId. The inner return exits getRecordDps
        // directly, so a DP id of 101 with value "1" gives {"101":"1"}, and an empty id gives an
        // empty string.
        getDpId(deviceId, "record_control").let {
            return if (it.length > 0) {
                return mutableMapOf<String, String>().apply {
                    put(it, dpValue)
                }.let {
                    JSON.toJSONString(it)
                }
            } else {
                ""
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Runs after the parent teardown and passes true to the chain to re-enable connections to
        // other BLE devices.
        connectionChain.toggleOtherBleDevicesConnection(true)
    }

    override fun onPause() {

        // Pausing applies only to an active recording, and any other state ignores the call.
        if (currentState != RecordingState.RECORDING) {
            return
        }

        ThingOSDevice.getDeviceBean(deviceId).let {
            if (it?.isOnline == true) {
                publishDpsByUuid(deviceInfoBean!!.leftUUID, "1")
                publishDpsByUuid(deviceInfoBean!!.rightUUID, "1")
            } else {
                // When the device is offline no command can reach the earbuds, so the state is set
                // to PAUSING here, which lets a later onResume proceed.
                onStateChanged(RecordingState.PAUSING)
                L.i(TAG(), "onPause devId:$devId is offline")
            }
        }
        // Heartbeats are paused in both the online and the offline branch.
        pauseHeartbeat()
    }

    override fun onResume() {
        // Only a paused session resumes. The resume command carries the same codec value and mode
        // as the start command.
        if (currentState == RecordingState.PAUSING) {
            ThingOSDevice.getDeviceBean(deviceId).let {
                if (it?.isOnline == true) {
                    publishDpsByUuid(
                        deviceInfoBean!!.leftUUID,
                        "2${codec.value}$mode"
                    )
                    publishDpsByUuid(
                        deviceInfoBean!!.rightUUID,
                        "2${codec.value}$mode"
                    )
                    // Heartbeats restart only after both resume commands are issued. When offline,
                    // they stay paused and the listener gets DEVICE_OFFLINE instead.
                    startHeartbeat()
                } else {
                    connectionListener?.connectionError(
                        RecordErrorCode.DEVICE_OFFLINE.code,
                        "Device is offline"
                    )
                }
            }
        }
    }

    override fun onStart() {
        connectionListener?.let {
            connectionChain.register(it)
        }
        connectionChain.startConnect(REQUEST_SWITCH_MODE)
        connectionChain.registerCallback(object : IRecordCallBack<DeviceInfoBean> {
            // The bean is stored before publishStartDp runs, because that method returns early
            // while deviceInfoBean is null.
            override fun onSuccess(record: DeviceInfoBean) {
                this@EarphoneProCallTranslationAudioInput.deviceInfoBean = record
                L.i(TAG(), "Device1v1ConnectionChain connect onSuccess")
                publishStartDp()
            }

            override fun onError(code: String?, error: String?) {
                L.e(TAG(), "connection onError code=$code, error=$error")
            }
        })
    }

    override fun onStateChanged(currentState: RecordingState) {
        if (currentState == RecordingState.RECORDING) {
            // Each earbud reports RECORDING separately. The first report raises the count to 1 and
            // is held back, and the second raises it to 2, is forwarded, and resets the count to
            // 0. Other states pass straight through and leave the count unchanged.
            if (successCount.incrementAndGet() == 2) {
                super.onStateChanged(currentState)
                successCount.set(0)
            }
        } else {
            super.onStateChanged(currentState)
        }
    }

    override fun onStop() {
        // STOPPED is reported before any cleanup, whether or not the device bean exists or is
        // online.
        onStateChanged(RecordingState.STOPPED)

        ThingOSDevice.getDeviceBean(deviceId).let {
            // With no device bean, the chain is destroyed and the rest of this block is skipped;
            // the mapper removal, scope cancel and heartbeat stop below still run.
            if (it == null) {
                connectionChain.onDestroy()
                return@let
            }

            L.i(
                TAG(),
                "onStop proBudsDev.isOnline ${it.isOnline}  params: ${JSON.toJSONString(params)}"
            )
            if (it.isOnline) {
                // 发送最终停止命令（除非要求直接停止）
                if (params?.get("stopDirectly") != true) {
                    // The stop commands run in their own scope with a SupervisorJob rather than in
                    // scope, so the scope.cancel below does not cancel them. A null deviceInfoBean
                    // throws inside try and is logged, and finally still destroys the chain.
                    CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {
                        try {
                            // 发送最终停止命令
                            publishDpsByUuid(
                                deviceInfoBean!!.leftUUID,
                                "3"
                            )
                            publishDpsByUuid(
                                deviceInfoBean!!.rightUUID,
                                "3"
                            )
                            L.i(TAG(), "final stop command published successfully")
                        } catch (e: Exception) {
                            L.e(TAG(), "final stop command publish failed: ${e.message}")
                        } finally {
                            connectionChain.onDestroy()
                        }
                    }
                }
                pauseHeartbeat()
            } else {
                // 清理设备状态监听器
                DeviceStatusManager.removeDeviceStatusListener(deviceStatusListener)
                // When offline, no stop command is sent. The device status listener is removed and
                // the chain is destroyed right away.
                connectionChain.onDestroy()
            }
        }

        // 清理资源

        scope.cancel()

        // 停止心跳并释放音频作用域
        stopHeartBeat()
        // stopHeartBeat reads the UUID pair from DeviceUuidsMapper, so it is called before the
        // entry for deviceId is removed here.
        DeviceUuidsMapper.remove(deviceId)

        releaseAudioScope()

    }

    override fun pauseHeartbeat() {
        // Pauses each earbud's heartbeat, first then second UUID of the mapped pair.
        // resumeHeartbeat, startHeartbeat and stopHeartBeat follow the same pattern.
        HeartBeatManager.pause(DeviceUuidsMapper.get(deviceId)?.first ?: "")
        HeartBeatManager.pause(DeviceUuidsMapper.get(deviceId)?.second ?: "")
    }

    fun publishStartDp() {
        // Returns without sending anything unless init() returns true and the connection has
        // supplied deviceInfoBean.
        if (!init() || deviceInfoBean == null) {
            return
        }

        ThingOSDevice.getDeviceBean(deviceId).let {
            if (it?.isOnline == true) {
                publishDpsByUuid(
                    deviceInfoBean!!.leftUUID,
                    "0${codec.value}$mode"
                )
                publishDpsByUuid(
                    deviceInfoBean!!.rightUUID,
                    "0${codec.value}$mode"
                )
            } else {
                // When offline, no start command is sent and the listener gets DEVICE_OFFLINE
                // instead.
                connectionListener?.connectionError(
                    RecordErrorCode.DEVICE_OFFLINE.code,
                    "Device is offline"
                )
            }
        }
    }

    override fun resumeHeartbeat() {
        HeartBeatManager.resume(DeviceUuidsMapper.get(deviceId)?.first ?: "")
        HeartBeatManager.resume(DeviceUuidsMapper.get(deviceId)?.second ?: "")
    }

    override fun startHeartbeat() {
        HeartBeatManager.start(DeviceUuidsMapper.get(deviceId)?.first ?: "")
        HeartBeatManager.start(DeviceUuidsMapper.get(deviceId)?.second ?: "")
    }

    override fun stopHeartBeat() {
        HeartBeatManager.stop(DeviceUuidsMapper.get(deviceId)?.first ?: "")
        HeartBeatManager.stop(DeviceUuidsMapper.get(deviceId)?.second ?: "")
    }


}
