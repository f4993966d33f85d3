/*
 * Records mono 16K audio from AI glasses and sends the live recognition results back to the device
 * over BLE. The text listener submits each transcription update to a limiter keyed by event name,
 * not straight to the device. The limiter's callback turns each emitted status into a TLV payload
 * and publishes it as transparent data. The limiter is built in init and destroyed in onStop.
 */
package com.calverex.smart.earphone.enhance.executor.impl

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.ai.audio.impl.task.LiveRecordingEarphoneProRecordTask
import com.calverex.smart.android.ble.api.OnBleSendChannelListener
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.IRecordTask
import com.calverex.smart.earphone.enhance.api.bean.RealTimeTransferStatus
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.asr.RealTimeTransferImplV2
import com.calverex.smart.earphone.enhance.common.limiter.AsrEventLimiter
import com.calverex.smart.earphone.enhance.common.limiter.EventLimitManager
import com.calverex.smart.earphone.enhance.common.limiter.OnEventLimiterCallback
import com.calverex.smart.earphone.enhance.executor.AbsMonoPcm16KRecordExecutor
import com.calverex.smart.earphone.enhance.tlv.ASRResult
import com.calverex.smart.earphone.enhance.tlv.concatenateData
import com.calverex.smart.earphone.enhance.tlv.handleASRAudioResult
import com.calverex.smart.interior.api.IThingBlePlugin

class LiveRecordingAiGlassRecordExecutor(devId : String, recordParams: RecordParamsV2) : AbsMonoPcm16KRecordExecutor(devId, recordParams) {


    /**
     * Created in init and used by both createTextListener and onStop.
     */
    private val eventLimitManager: EventLimitManager

    override fun TAG(): String {
        return "AIBUDS_RECORD_LiveRecordingAiGlassRecordExecutor"
    }

    override fun createRecordTask(): IRecordTask {
        // Uses the same task class as the earphone-pro live executor.
        return LiveRecordingEarphoneProRecordTask(devId, this)
    }

    init {
        val eventLimitManager = EventLimitManager()
        val callback = object : OnEventLimiterCallback {
            override fun onDataEmit(data: Any) {
                // Only RealTimeTransferStatus values are submitted under this key in
                // createTextListener, so the cast holds.
                val realTimeTransferStatus = data as RealTimeTransferStatus

                // A status is skipped only when both fields are empty. If just one has text, the
                // other is still sent as an empty item.
                if (realTimeTransferStatus.text.isEmpty() && realTimeTransferStatus.translateText.isEmpty()) {
                    return
                }
                // Tag 1 carries the recognized text and tag 2 carries the translation, in that
                // order.
                val tlvList = arrayListOf(ASRResult.TlvItem(1, realTimeTransferStatus.text), ASRResult.TlvItem(2, realTimeTransferStatus.translateText))

                // Sends the recognized and translated text to the glasses as TLV data
                PluginManager.service(IThingBlePlugin::class.java).thingBleManager.publishTransparentData(realTimeTransferStatus.deviceId, concatenateData(32772, handleASRAudioResult(ASRResult(tlvList)) ?: byteArrayOf()), object: OnBleSendChannelListener {
                    override fun onSuccess() {
                        L.i(this@LiveRecordingAiGlassRecordExecutor.TAG(), "publishTransparentData  onSuccess")
                    }

                    // Failures are only logged, and the update is not resent.
                    override fun onFailure(code: Int, msg: String?) {
                        L.i(this@LiveRecordingAiGlassRecordExecutor.TAG(), "publishTransparentData  onFailure")
                    }
                })
            }
        }

        // This event name must match the key used in submitData below, or updates never reach the
        // callback.
        eventLimitManager.create("onRecordTransferRealTimeRecognizeStatusUpdateEvent", 200L, true, object : AsrEventLimiter(callback){})

        this.eventLimitManager = eventLimitManager
    }

    /**
     * Updates pass through the limiter, so the device gets paced updates rather than one message
     * per recognition change.
     */
    override fun createTextListener(): RealTimeTransferImplV2.TextListener? {
        return object : RealTimeTransferImplV2.TextListener {
            override fun onTextUpdate(realTimeTransferStatus: RealTimeTransferStatus) {
                eventLimitManager.submitData("onRecordTransferRealTimeRecognizeStatusUpdateEvent", realTimeTransferStatus)
            }

        }
    }

    override fun onStop() {
        // The limiter is destroyed after the base stop, so updates arriving before it still pass
        // through the limiter.
        super.onStop()
        eventLimitManager.onDestroy()
    }
}
