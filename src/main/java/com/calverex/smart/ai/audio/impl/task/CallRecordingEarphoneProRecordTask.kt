/*
 * Call-recording task for Earphone Pro devices that picks its input once, on first use of
 * audioInput, from the device's ai_function_set data point. It uses an SPP input when bit0 is set
 * and the 16K stereo input otherwise, both in CALL_RECORDING mode. First-channel bytes are fed to
 * the base pipeline in chunks, and the downstream handling of each chunk is timed. The class is
 * open, so subclasses can override these choices.
 */
package com.calverex.smart.ai.audio.impl.task

import android.os.SystemClock
import com.calverex.sdk.os.ThingOSDevice
import com.calverex.smart.ai.audio.impl.input.EarphonePro16KStereoAudioInput
import com.calverex.smart.ai.audio.impl.input.EarphoneProSppAudioInput
import com.calverex.smart.ai.audio.impl.transform.OpusToPcmAudioTransformer
import com.calverex.smart.ai.audio.task.forEachChunk
import com.calverex.smart.ai.audio.utils.getDpId
import com.calverex.smart.android.common.utils.HexUtil
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.IAudioInput
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.IAudioTransformer
import com.calverex.smart.earphone.enhance.bean.AudioCodec
import com.calverex.smart.earphone.enhance.bean.DeviceMode

/**
 * 耳机 Pro 通话录音任务：Opus 输入，转换为 PCM 后输出
 */
open class CallRecordingEarphoneProRecordTask(devId: String, audioReceiver: IAudioReceiver) :
    AbsRecordTask(devId, audioReceiver) {
    override fun createAudioTransformer(): IAudioTransformer {
        val opusToPcmAudioTransformer = OpusToPcmAudioTransformer(16000, 2, 16000, 1)
        opusToPcmAudioTransformer.strategy(false, 1, false, false)
        return opusToPcmAudioTransformer
    }

    override fun TAG(): String = "AIBUDS_RECORD_CallRecordingEarphoneProRecordTask"

    override fun outputCodec(): AudioCodec =
        AudioCodec.OPUS_STEREO_L16BIT_16KHZ_16KBPS_CBR_20MS_4COMPLEXITY_LOW_DELAY

    /**
     * Decide whether the current device supports the new phone-call recording
     * control protocol (SPP path).
     *
     * Probe the device schema for the `ai_function_set` DP:
     *   - DP exists in schema AND bit0 of the last decoded byte = 1
     *       -> route through SPP
     *   - otherwise
     *       -> fall back to 16KStereoAudioInput
     */
    private fun checkNewCallRecordingSupport(): Boolean {
        val aiFunctionSetDpId = getDpId(deviceId, "ai_function_set")
        // An empty id means the schema has no such data point.
        if (aiFunctionSetDpId.isEmpty()) {
            L.i(TAG(), "ai_function_set not found in schema, fallback to 16KStereoAudioInput")
            return false
        }
        // The current dps value is read from the device bean as a string; a missing bean, dp or
        // value all lead to the fallback.
        val value = ThingOSDevice.getDeviceBean(deviceId)?.dps?.get(aiFunctionSetDpId)?.toString()
        if (value.isNullOrEmpty()) {
            L.i(TAG(), "ai_function_set dps value is empty, fallback to 16KStereoAudioInput")
            return false
        }
        val bytes = HexUtil.hexStringToBytes(value)
        if (bytes == null || bytes.isEmpty()) {
            L.i(TAG(), "ai_function_set decode failed, fallback to 16KStereoAudioInput")
            return false
        }
        // bit0 is the lowest bit (LSB) of the last byte.
        val lastByte = bytes.last()
        // Example: value "0103" decodes to 01 03, whose last byte 0x03 has bit0 set, so SPP is
        // used; "0102" ends in 0x02 and falls back. Sign extension in toInt does not change bit0.
        val supported = (lastByte.toInt() and 0x01) != 0
        L.i(TAG(), "ai_function_set lastByte=0x${"%02x".format(lastByte)} bit0=$supported")
        return supported
    }

    override fun createAudioInput(): IAudioInput {
        // This is called by the lazy audioInput, so a later change to the dp does not switch
        // inputs for this task.
        return if (checkNewCallRecordingSupport()) {
            EarphoneProSppAudioInput(deviceId, DeviceMode.CALL_RECORDING)
        } else {
            EarphonePro16KStereoAudioInput(deviceId, DeviceMode.CALL_RECORDING)
        }
    }

    override suspend fun onReceive(bytes: ByteArray) {
        // Each chunk goes through the full base path of transform, hook and receiver. A chunk that
        // takes over 20 ms is logged as a warning but still delivered. onReceive2 is not chunked.
        bytes.forEachChunk(80) { chunkBytes ->
            val t0 = SystemClock.elapsedRealtime()
            super.onReceive(chunkBytes)
            val elapsed = SystemClock.elapsedRealtime() - t0
            if (elapsed > 20) {
                L.w(TAG(), "downstream slow: ${elapsed}ms chunkSize=${chunkBytes.size}")
            }
        }
    }
}
