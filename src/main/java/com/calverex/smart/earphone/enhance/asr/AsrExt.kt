/*
 * Builds ManagerContext values for ASR stream tasks from recording parameters, and decides whether
 * an existing context differs enough to need an agent update. getPreManagerContexts turns a record
 * mode into one left-ear context or, for translation modes, a left and a right context. Each
 * context is built through getManagerContext, which also reads the current gid from the relation
 * service and marks live sessions through isInLiving.
 */
package com.calverex.smart.earphone.enhance.asr

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.relation.api.AbsRelationService
import com.calverex.smart.earphone.enhance.api.bean.AudioChannel
import com.calverex.smart.earphone.enhance.api.bean.AudioOutputType
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.asr.bean.ManagerContext
import com.calverex.smart.earphone.enhance.bean.RecordMode
import com.calverex.smart.earphone.enhance.output.AudioOutputBufferFactory

internal object AsrExt {

    /**
     * 判断是否需要更新state
     */
    fun ManagerContext.checkNeedAgentUpdate(input: ManagerContext): Boolean {
        // Only these five fields are compared, so a change in sampleRate, channel, agentId,
        // requestId or any other field on its own returns false.
        return autoRecognize != input.autoRecognize
                || ttsDisable != input.ttsDisable
                || targetLanguage != input.targetLanguage
                || originalLanguage != input.originalLanguage
                || deviceId != input.deviceId
    }

    /**
     * 根据参数组装stream的ManagerContext
     */
    fun getManagerContext(
        deviceId: String,
        recordId: String,
        requestId: String,
        recordParams: RecordParamsV2,
        sampleRate: Int,
        channel: Int,
        vadId: String,
        offset: Int,
        audioTag: Int,
        audioOutputType: AudioOutputType,
        managerId: Int,
        fromLang: String?,
        toLang: String?
    ): ManagerContext {
        // Falls back to 0 when the relation service is not found or has no current gid. The value
        // is then sent as the homeId "0".
        val gid = MicroContext.findServiceByInterface<AbsRelationService>(AbsRelationService::class.java.name)?.currentGid ?: 0L
        // All ext values are strings, so needTranslate true and offset 0 become "true" and "0".
        val extraMap = hashMapOf(
            "needTranslate" to recordParams.needTranslate.toString(),
            "recordId" to recordId,
            "vadId" to vadId,
            "offset" to offset.toString()
        )
        // One flag drives two fields in opposite directions: needTts true gives ttsDisable false
        // and ttsStream true, and needTts false gives the reverse.
        val needTTS = recordParams.needTts
        L.d("AIBUDS_RECORD_RecordExecutorManager", "getManagerContext_ audioTag:$audioTag devId:$deviceId channel:$channel recordMode:${recordParams.recordMode} originLang:$fromLang  targetLang:$toLang")
        // sessionId and requestId start empty here. A null agentId or language becomes "", and a
        // null autoRecognize becomes false.
        return ManagerContext(
            managerId = managerId,
            requestId = requestId,
            sessionId = "",
            agentId = recordParams.agentId ?: "",
            originalLanguage = fromLang ?: "",
            targetLanguage = toLang ?: "",
            autoRecognize = recordParams.needAutoRecognize ?: false,
            sampleRate = sampleRate,
            channel = channel,
            audioFormat = audioOutputType,
            asrOnly = false,
            asrRealTime = true,
            textStream = true,
            textSensitiveCheck = false,
            ttsDisable = !needTTS,//不需要TTS的场景，不支持配音
            ttsStream = needTTS,
            homeId = gid.toString(),
            deviceId = deviceId,
            ext = extraMap,
            timeout = 0,
            audioTag = audioTag,
            liveRoomType = if (recordParams.isInLiving()) 1 else null
        )
    }

    /**
     * 通过已知参数获得需要创建的streamContext
     */
    fun getPreManagerContexts(
        devId: String,
        recordId: String,
        recordParams: RecordParamsV2,
        leftLang: Pair<String?, String?>?,
        rightLang: Pair<String?, String?>?
    ): List<ManagerContext> {
        // A null recordMode is treated as LIVE_RECORDING, which is not among the translation modes
        // below, so it yields a single context.
        val recordMode = recordParams.recordMode ?: RecordMode.LIVE_RECORDING.value
        // The mode's value is compared with each translation mode in turn, so any other or unknown
        // value counts as non-translation.
        val isTranslation = (recordMode == RecordMode.FACE_TO_FACE_TRANSLATION_EARPHONE_PRO.value) ||
                (recordMode == RecordMode.FACE_TO_FACE_TRANSLATION.value) ||
                (recordMode == RecordMode.TALK_VIA_PHONE_AND_DEVICE.value) ||
                (recordMode == RecordMode.CALL_TRANSLATION.value)
        // Two contexts for the four translation modes, one otherwise.
        val size = if (isTranslation) 2 else 1
        // The left context always comes first in the list. A null leftLang or rightLang pair makes
        // both of its languages null, which getManagerContext stores as empty strings.
        val contexts = ArrayList<ManagerContext>()
        //固定为左右耳两路，翻译模式才创建右耳
        val leftASRTaskContext = getManagerContext(
            deviceId = devId,
            recordId = "${recordId}_" + 0,
            requestId = "",
            recordParams = recordParams,
            sampleRate = 16000,
            channel = AudioChannel.LEFT.value,
            vadId = "",
            offset = 0,
            audioTag = AudioChannel.LEFT.value,
            audioOutputType = AudioOutputBufferFactory.upAudioOutputType,
            managerId = 0,
            fromLang = leftLang?.first,
            toLang = leftLang?.second
        )
        contexts.add(leftASRTaskContext)
        if (size > 1) {
            // Built like the left context except for channel, audioTag, the recordId suffix and
            // the languages; with recordId "abc" the left context gets "abc_0" and this one gets
            // "abc_1".
            val rightASRTaskContext = getManagerContext(
                deviceId = devId,
                recordId = "${recordId}_" + 1,
                requestId = "",
                recordParams = recordParams,
                sampleRate = 16000,
                channel = AudioChannel.RIGHT.value,
                vadId = "",
                offset = 0,
                audioTag = AudioChannel.RIGHT.value,
                audioOutputType = AudioOutputBufferFactory.upAudioOutputType,
                managerId = 0,
                fromLang = rightLang?.first,
                toLang = rightLang?.second
            )
            contexts.add(rightASRTaskContext)
        }
        // The list holds one or two contexts and is never empty.
        return contexts
    }

    //是否正在直播
    fun RecordParamsV2.isInLiving(): Boolean {
        // Any non-zero status counts as living, so a live context gets liveRoomType = 1
        // and a non-live one gets null.
        return this.startLivingStatus != 0
    }
}
