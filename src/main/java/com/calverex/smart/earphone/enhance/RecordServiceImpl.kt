/*
 * Implements the record service by turning each call into a per-device call on
 * RecordExecutorManager, while PushManager handles the route-info listeners. Both start overloads
 * end in RecordExecutorManager.startRecord with a RecordParamsV2. The older RecordParams form is
 * first mapped to one through convert. Shared state lives outside the class: the V2 start writes
 * the 3A config into AudioProcessorFactory, stop clears the shared ByteArrayPool after the
 * manager's stop call, and adding a record listener also triggers the Silero model query.
 */
package com.calverex.smart.earphone.enhance

import com.calverex.smart.ai.audio.utils.AudioProcessorFactory
import com.calverex.smart.ai.audio.utils.ByteArrayPool
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.AbsRecordService
import com.calverex.smart.earphone.enhance.api.bean.RecordParams
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.api.bean.RecordStatusBean
import com.calverex.smart.earphone.enhance.api.listener.IPushRouteInfoListener
import com.calverex.smart.earphone.enhance.api.listener.IRecordListener
import com.calverex.smart.earphone.enhance.bean.AudioSource
import com.calverex.smart.earphone.enhance.executor.RecordExecutorManager
import com.calverex.smart.earphone.enhance.push.PushManager
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.thingmodule_annotation.ThingService

@ThingService("com.calverex.smart.earphone.enhance.api.AbsRecordService")
class RecordServiceImpl : AbsRecordService() {

    @Deprecated("Outdated method")
    override fun start(deviceId: String, recordParams: RecordParams, listener: IResultCallback?) {
        // The legacy path forwards recordParams.transferType and, unlike the V2 overload, does not
        // assign AudioProcessorFactory.audio3AConfig.
        RecordExecutorManager.startRecord(deviceId, convert(recordParams), recordParams.transferType, listener)
    }

    override fun start(deviceId: String, recordParams: RecordParamsV2, listener: IResultCallback?) {
        L.i(TAG, "start devId=$deviceId, audioSource=${recordParams.audioSource}")
        // Set before startRecord is called, so the shared config matches these params by the time
        // recording starts; this path always passes transfer type 0.
        AudioProcessorFactory.audio3AConfig = recordParams.recordTransfer3Aconfig
        RecordExecutorManager.startRecord(deviceId, recordParams, 0, listener)
    }

    override fun addPushRouteListener(listener: IPushRouteInfoListener) {
        PushManager.getInstance().addListener(listener)
    }

    override fun addRecordListener(recordListener: IRecordListener?) {
        RecordExecutorManager.addRecordListener(recordListener)
        // Each registration queries the Silero model path again; SileroModelDownloader.isReady
        // stays false until that query's success callback stores a path.
        SileroModelDownloader.prepare()
    }

    /**
     * Maps the legacy type/recordChannel pair to an AudioSource. Type 0 gives stereo earphone and
     * type 2 the double-earphone mono source. Type 1 picks earphone, Bluetooth or phone mic for
     * channel 0, 1 or any other. Type 3 picks Bluetooth for channel 1 and phone mic otherwise, and
     * any other type falls back to phone mic. Example: type 1 with recordChannel 5 yields
     * SYSTEM_PHONE_MIC_16K_MONO.
     */
    fun convert(recordParams: RecordParams):RecordParamsV2{
            var audioSource: AudioSource? = null
            when (recordParams.type){
                0->{
                    audioSource = AudioSource.EARPHONE_PRO_16K_STEREO
                }
                1->{
                    audioSource = when(recordParams.recordChannel){
                        0->{
                            AudioSource.EARPHONE_PRO_16K_MONO
                        }
                        1->{
                            AudioSource.SYSTEM_BLUETOOTH_16K_MONO
                        }
                        else->{
                            AudioSource.SYSTEM_PHONE_MIC_16K_MONO
                        }
                    }
                }
                2->{
                    audioSource = AudioSource.EARPHONE_PRO_DOUBLE_16K_MONO
                }
                3->{
                    audioSource = when(recordParams.recordChannel){
                        1->AudioSource.SYSTEM_BLUETOOTH_16K_MONO
                        else->AudioSource.SYSTEM_PHONE_MIC_16K_MONO
                    }
                }
                else->{
                    audioSource = AudioSource.SYSTEM_PHONE_MIC_16K_MONO
                }
            }

        // Every when branch assigns audioSource, so it is non-null here. Its value fills both the
        // single-source argument and the one-element source list, and the flag after f2fChannel is
        // true only for a non-empty originalLanguage.
        return RecordParamsV2(
            false,
            audioSource.value,
            arrayListOf(audioSource.value),
            recordParams.type,
            recordParams.f2fChannel,
            !recordParams.originalLanguage.isNullOrEmpty(),
            recordParams.needTranslate,
            recordParams.needTts,
            true,
            recordParams.originalLanguage,
            recordParams.targetLanguage,
            recordParams.agentId,
            recordParams.ttsEncode,
            recordParams.recordTransfer3AConfig,
            null,
            arrayListOf(),
            0,
            false
        )
    }

    override fun getRecordStatus(deviceId: String) : RecordStatusBean? {
        L.i(TAG, "getRecordStatus deviceId:$deviceId")
        return RecordExecutorManager.getRecordStatus(deviceId)
    }

    override fun pause(deviceId: String, listener: IResultCallback?) {
        L.i(TAG, "pause deviceId:$deviceId")
        RecordExecutorManager.pause(deviceId, listener)
    }

    override fun removePushRouteListener(listener: IPushRouteInfoListener) {
        PushManager.getInstance().removeListener(listener)
    }

    override fun removeRecordListener(recordListener: IRecordListener?) {
        RecordExecutorManager.removeRecordListener(recordListener)
    }

    override fun resume(deviceId: String, listener: IResultCallback?) {
        L.i(TAG, "resume deviceId:$deviceId")
        RecordExecutorManager.resume(deviceId,listener)
    }

    override fun stop(deviceId: String, listener: IResultCallback?) {
        L.i(TAG, "stop deviceId:$deviceId")
        RecordExecutorManager.stop(deviceId, listener)
        // The pool is one shared instance, so this clears it whichever deviceId is being stopped.
        ByteArrayPool.getInstance().clear()
    }

    override fun switchChannel(deviceId: String, recordChannel: Int, listener: IResultCallback?) {
        // Reports success straight away; deviceId and recordChannel are not used.
        listener?.onSuccess()
    }

    override fun tokenPreRequestOperate(operate: Boolean, deviceId: String, recordParams: RecordParamsV2, listener: IResultCallback?) {
        L.i(TAG, "tokenPreRequestOperate devId=$deviceId, operate=$operate")
        // A null listener is replaced with a no-op because the manager requires one.
        RecordExecutorManager.tokenPreRequestOperate(deviceId, operate, recordParams, listener ?: object : IResultCallback {
            override fun onError(code: String?, error: String?) {
            }

            override fun onSuccess() {
            }
        })
    }

    companion object{
        const val TAG:String = "AIBUDS_RECORD_RecordServiceImpl"
    }
}
