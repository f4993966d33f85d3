/*
 * Captures audio from a pair of earphones over a 1v1 record session. Left-earbud frames go to
 * putAudioData and right-earbud frames go to putAudioData2. The constructor registers a device
 * status listener and builds one record callback, which onStart and onResume share. When that
 * callback succeeds, it stores the DeviceInfoBean, attaches one audio listener per side keyed by
 * the bean's UUIDs, and moves to RECORDING. Pause, resume, start and stop first read the device's
 * online flag; when it is offline, the first three report DEVICE_OFFLINE and stop only releases
 * the device status listener.
 */
package com.calverex.smart.ai.audio.impl.input

import com.calverex.sdk.os.ThingOSDevice
import com.calverex.smart.ai.audio.manager.DeviceUuidsMapper
import com.calverex.smart.ai.audio.manager.EarphonePro1v1RecordManager
import com.calverex.smart.ai.audio.utils.DeviceStatusManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.IDeviceStatusListener
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.bean.AudioCodec
import com.calverex.smart.earphone.enhance.bean.DeviceInfoBean
import com.calverex.smart.earphone.enhance.bean.RecordingState
import com.calverex.smart.earphone.enhance.common.api.node.NodeAudioStoreAccessor
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.sdk.api.IResultCallback

class EarphoneProDouble16KMonoAudioInput(devId: String) : AbsAudioInput(devId) {

    override fun TAG() = "AIBUDS_AUDIO_EarphoneProDouble16KMonoAudioInput"
    /**
     * Shared by startRecord and resumeDevice, so start and resume succeed or fail through the same
     * state handling below.
     */
    private val callback: IRecordCallBack<DeviceInfoBean>
    /**
     * Null until the first successful start; while null, onResume falls back to onStart instead of
     * resumeDevice.
     */
    private var deviceInfoBean: DeviceInfoBean? = null
    var deviceStatusListener: IDeviceStatusListener

    init {
        deviceStatusListener = object : IDeviceStatusListener {
            override fun onRemoved(devId: String) {
                // Reported as an init error with NO_BT_DEVICE_CONNECTED; no device id check is
                // made here.
                connectionListener?.initError(
                    RecordErrorCode.NO_BT_DEVICE_CONNECTED.code,
                    "Device not exist or removed"
                )
            }

            override fun onStatusChanged(devId: String, online: Boolean) {
                // Only this device going offline forces PAUSING, which is the one state onResume
                // accepts once it is back online; coming online changes nothing.
                if (deviceId == devId && !online) {
                    onStateChanged(RecordingState.PAUSING)
                }
            }

            override fun onDpUpdate(devId: String, dpStr: MutableMap<String, Any>) = Unit

        }
        DeviceStatusManager.addDeviceStatusListener(devId, deviceStatusListener)
        callback = object : IRecordCallBack<DeviceInfoBean> {
            override fun onError(code: String?, error: String?) {
                L.e(TAG(), "start/resume failed, code=$code, error=$error")
                // A failed resume rolls RESUMING back to PAUSING so that a retried onResume passes
                // its PAUSING check; a failed start leaves the state unchanged.
                if (currentState == RecordingState.RESUMING) {
                    onStateChanged(RecordingState.PAUSING)
                }
                connectionListener?.error(code?.toInt(), error)
            }

            override fun onSuccess(record: DeviceInfoBean) {
                L.i(TAG(), "1v1 connection established, devId=$deviceId")
                deviceInfoBean = record
                // Callbacks with a null uuid are dropped; otherwise the raw left frame is dumped,
                // then pushed to the primary stream, with a null payload pushed as an empty array.
                EarphonePro1v1RecordManager.addAudioDataListener(record.leftUUID) { uuid, audioData ->
                    uuid?.let {
                        with(this@EarphoneProDouble16KMonoAudioInput) {
                            audioData?.audioData?.let { data ->
                                NodeAudioStoreAccessor.dump(
                                    "earphone_left_opus_raw",
                                    data
                                )
                            }
                            putAudioData(audioData?.audioData ?: byteArrayOf())
                        }
                    }
                }
                // The right earbud feeds the second stream through putAudioData2, with the same
                // null handling as the left side.
                EarphonePro1v1RecordManager.addAudioDataListener(record.rightUUID) { uuid, audioData ->
                    uuid?.let {
                        with(this@EarphoneProDouble16KMonoAudioInput) {
                            audioData?.audioData?.let { data ->
                                NodeAudioStoreAccessor.dump(
                                    "earphone_right_opus_raw",
                                    data
                                )
                            }
                            putAudioData2(audioData?.audioData ?: byteArrayOf())
                        }
                    }
                }
                // Set only after both listeners are attached, so onStart's repeat guard blocks a
                // second session only once audio can flow.
                onStateChanged(RecordingState.RECORDING)
            }
        }
    }

    override fun audioCodec() =
        AudioCodec.OPUS_MONO_L16BIT_16KHZ_16KBPS_CBR_20MS_4COMPLEXITY_LOW_DELAY

    override fun init(): Boolean {
        // No device work happens here; connecting is left to onStart.
        onStateChanged(RecordingState.INITIALIZED)
        return true
    }

    override fun onPause() {
        // A null bean counts as offline, the same as isOnline being false.
        val bean = ThingOSDevice.getDeviceBean(deviceId)
        if (bean?.isOnline == true) {
            EarphonePro1v1RecordManager.pauseDeviceWithUUID(
                deviceId,
                object : IResultCallback {
                    override fun onError(code: String?, error: String?) {
                        connectionListener?.error(code?.toInt(), error)
                    }

                    override fun onSuccess() {
                        // The state moves to PAUSING only after the device confirms; on error it
                        // stays as it was.
                        onStateChanged(RecordingState.PAUSING)
                    }
                }
            )
        } else {
            connectionListener?.connectionError(
                RecordErrorCode.DEVICE_OFFLINE.code,
                "Device is offline"
            )
        }
    }

    override fun onResume() {
        val bean = ThingOSDevice.getDeviceBean(deviceId)
        if (bean?.isOnline == true) {
            if (currentState == RecordingState.PAUSING) {
                // Set before the async call so the callback's onError can roll it back to PAUSING.
                onStateChanged(RecordingState.RESUMING)
                // When no session has been established, onStart runs while the state is RESUMING,
                // which passes its not-RECORDING guard.
                deviceInfoBean?.let {
                    EarphonePro1v1RecordManager.resumeDevice(it, callback)
                } ?: onStart()
            } else {
                L.w(TAG(), "Current state is not pausing,not allowed to resume recording")
            }
        } else {
            connectionListener?.connectionError(
                RecordErrorCode.DEVICE_OFFLINE.code,
                "Device is offline"
            )
        }
    }

    override fun onStart() {
        val bean = ThingOSDevice.getDeviceBean(deviceId)
        if (bean?.isOnline == true) {
            // Any state except RECORDING may start, including PAUSING and STOPPED.
            if (currentState != RecordingState.RECORDING) {
                EarphonePro1v1RecordManager.startRecord(
                    0,
                    deviceId,
                    connectionListener,
                    callback
                )
            } else {
                L.w(TAG(), "Current state is recording,don't repeat onStart")
            }
        } else {
            connectionListener?.connectionError(
                RecordErrorCode.DEVICE_OFFLINE.code,
                "Device is offline"
            )
        }
    }

    override fun onStop() {
        // Parent stop logic runs before the device is told to stop.
        super.onStop()
        val bean = ThingOSDevice.getDeviceBean(deviceId)
        if (bean?.isOnline == true) {
            EarphonePro1v1RecordManager.stopDeviceWithUUID(
                deviceId,
                object : IResultCallback {
                    override fun onError(code: String?, error: String?) {
                        L.e(TAG(), "onStop failed, code=$code, error=$error")
                        connectionListener?.error(code?.toInt(), error)
                    }

                    override fun onSuccess() {
                        L.i(TAG(), "onStop--onSuccess")
                    }
                }
            )
        } else {
            // When the device is offline no stop command is sent; only the manager's status
            // listener for this device is released.
            EarphonePro1v1RecordManager.releaseDevStatusListener(deviceId)
        }
        // STOPPED and the UUID mapping removal happen immediately, without waiting for the stop
        // callback and whether or not the device was online.
        onStateChanged(RecordingState.STOPPED)
        DeviceUuidsMapper.remove(deviceId)
    }

}
