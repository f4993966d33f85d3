/*
 * Forwards recording events raised by the device to RecordExecutorManager: the device going
 * offline, a recording started by the device and one stopped by it. init must be called for the
 * single listener object to be registered with AudioDeviceSilentRegister, and until then no event
 * reaches the manager. Start and stop results are only logged on error.
 */
package com.calverex.smart.earphone.enhance.observer

import com.calverex.smart.ai.audio.manager.AudioDeviceSilentRegister
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.bean.AudioCodec
import com.calverex.smart.earphone.enhance.bean.AudioDeviceCategory
import com.calverex.smart.earphone.enhance.bean.RecordMode
import com.calverex.smart.earphone.enhance.executor.RecordExecutorManager
import com.calverex.smart.earphone.enhance.utils.getAudioSource
import com.calverex.smart.sdk.api.IResultCallback

object AudioDeviceDpChangObserver {
    val TAG = "AIBUDS_AUDIO_AudioDeviceDpChangObserver"

    /**
     * Created once with the object, so every init call hands the register this same instance.
     */
    private val audioChannelRecordListener = object : AudioDeviceSilentRegister.IAudioChannelRecordListener {
        /**
         * 设备离线
         */
        override fun onDeviceOffline(devId: String) {
            L.i(TAG, "onDeviceOffline devId:${devId}")
            RecordExecutorManager.onDeviceOfflineEvent(devId)
        }

        /**
         * 录音启动
         */
        override fun startByDevice(
            devId: String,
            deviceCategory: AudioDeviceCategory,
            audioCodec: AudioCodec,
            mode: RecordMode
        ) {
            L.i(
                TAG,
                "startByDevice devId:${devId} deviceCategory:${deviceCategory} " +
                        "audioCodec:$audioCodec mode:$mode"
            )

            // When no audio source matches the category and codec, -1 is passed on as the source.
            val audioSource = getAudioSource(deviceCategory, audioCodec)?.value ?: -1

            // The source list holds only the one chosen source, and the mode is passed as its
            // value.
            RecordExecutorManager.startRecord(
                devId, RecordParamsV2(
                    audioSource = audioSource,
                    audioSourceList = arrayListOf(audioSource),
                    mode = mode.value,
                    recordType = 0,
                ),
                transferType = 0,
                callbackResult = object : IResultCallback {
                    // Success needs no action, and a failed start is only logged, with no retry or
                    // notice to the device.
                    override fun onSuccess() {}

                    override fun onError(code: String?, error: String?) {
                        L.e(TAG, "startRecord error: $code, $error")
                    }
                }
            )
        }

        /**
         * 录音结束
         */
        override fun stopByDevice(devId: String, deviceCategory: AudioDeviceCategory) {
            L.i(TAG, "stopByDevice devId:${devId} deviceCategory:${deviceCategory}")
            // The category is only logged, and stopping depends on the device id alone.
            RecordExecutorManager.stopDirectly(devId, object : IResultCallback {
                override fun onSuccess() {}

                override fun onError(code: String?, error: String?) {
                    L.e(TAG, "stop error: $code, $error")
                }
            })

        }

    }

    fun init() {
        AudioDeviceSilentRegister.addListener(audioChannelRecordListener)
    }

}
