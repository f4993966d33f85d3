/*
 * Earphone input that opens an SPP link before running the parent's start, and disconnects it
 * after the parent's destroy. In debug builds it also logs any gap over 200 ms between BLE
 * receives, plus a byte rate for each window of at least one second, and passes the rate text to
 * the debug service when one is registered.
 */
package com.calverex.smart.ai.audio.impl.input

import android.os.SystemClock
import com.calverex.sdk.os.ThingOSBLE
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.bean.DeviceMode
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.debug.api.AbsEarphoneEnhanceDebugService
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.stencil.app.GlobalConfig
import com.calverex.smart.api.MicroContext

/**
 * 先建立SPP连接再开始录音的耳机输入
 */

open class EarphoneProSppAudioInput(devId: String, mode: DeviceMode) :
    EarphonePro16KStereoAudioInput(devId, mode) {

    override fun TAG() = "AIBUDS_AUDIO_EarphoneProSppAudioInput"

    override fun onStart() {
        // The parent start runs only on SPP success; a connect failure is reported as
        // DEVICE_OFFLINE with the SPP error message.
        ThingOSBLE.getThingAudioManager().sppManager.connect(devId, object : IResultCallback {
            override fun onError(code: String?, error: String?) {
                L.e(TAG(), "sppManager connect error. error code:$code msg:$error")
                connectionListener?.connectionError(RecordErrorCode.DEVICE_OFFLINE.code, error)
            }

            override fun onSuccess() {
                superStart()
            }
        })

    }

    /**
     * Lets the SPP success callback run the parent's onStart.
     */
    private fun superStart() {
        super.onStart()
    }

    /**
     * 两次接收之间的间隔
     */

    private var lastBleRecvMs: Long = 0L

    override fun logBleReceive(data: ByteArray) {
        // Release builds skip all timing, so the gap and rate fields stay at zero.
        if (!GlobalConfig.DEBUG) {
            return
        }
        val len = data.size
        val now = SystemClock.elapsedRealtime()
        // The first packet has no earlier time and counts as gap 0. For example, receives at 1000
        // ms and 1250 ms give a gap of 250, which triggers the warning.
        val gapInfo = if (lastBleRecvMs > 0) {
            now - lastBleRecvMs
        } else {
            0L
        }
        lastBleRecvMs = now
        if (gapInfo > 200) {
            L.w(TAG(), "ble recv gap=" + gapInfo + "ms size=" + len)
        }
        // B/s
        if (bleRateWindowStartMs == 0L) {
            bleRateWindowStartMs = now
        }
        bleRateBytes += len
        val elapsed = now - bleRateWindowStartMs
        // For example, 3200 bytes over 1000 ms logs "3200B / 1000ms (~3200B/s)"; then the window
        // restarts at now with a zero count.
        if (elapsed >= 1000L) {
            val text =
                bleRateBytes.toString() + "B / " + elapsed + "ms (~" + (bleRateBytes * 1000L / elapsed) + "B/s)"
            L.d(TAG(), "ble recv rate: " + text)
            earphoneDebugService?.onEarphoneReceiveRate(text)
            bleRateWindowStartMs = now
            bleRateBytes = 0L
        }
    }

    private var bleRateWindowStartMs: Long = 0L
    private var bleRateBytes: Long = 0L

    override fun onDestroy() {
        super.onDestroy()
        ThingOSBLE.getThingAudioManager().sppManager.disconnect(devId)
    }

    /**
     * Looked up on first use; it stays null when no such service is registered, and the rate is
     * then only logged.
     */
    private val earphoneDebugService: AbsEarphoneEnhanceDebugService? by lazy {
        MicroContext.findServiceByInterface<AbsEarphoneEnhanceDebugService>(
            AbsEarphoneEnhanceDebugService::class.java.name
        )
    }

}
