/*
 * Measures the timing of each speech request and reports it as statistics events and trace
 * sections. A process-wide singleton receives the pipeline callbacks: speech start and end, first
 * text, remote ASR end, translation start and end, and TTS start, update and end. Each callback
 * stamps times on the request's record from SpeechEventRepo. End callbacks compute durations and
 * log them only when the start times they need are non-zero. Separately, eventStageMap records
 * whether ASR, NLG and TTS began or finished. sendEventStart creates that entry, and
 * onSessionReleased passes it to traceMissedStage and removes it two seconds later on the main
 * thread. The 1v1 connection callbacks share one EarphoneConnection holding start and end times.
 */
package com.calverex.smart.earphone.enhance.common.event

import android.os.Handler
import android.os.Looper
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.common.api.ISpeechEvent
import com.calverex.smart.earphone.enhance.common.event.bean.EarphoneConnection
import com.calverex.smart.earphone.enhance.common.event.bean.toStr
import com.calverex.smart.earphone.enhance.debug.api.AbsEarphoneEnhanceDebugService
import com.calverex.smart.earphone.enhance.trace.TraceUtil
import com.calverex.smart.statapi.StatService

/**
 * @Description 对话事件监听实现
 */
class SpeechEventManagerImpl private constructor() : ISpeechEvent {
    private val TAG = "AIBUDS_SPEECH_SpeechEventManagerImpl"
    companion object {
        @Volatile
        private var instance: SpeechEventManagerImpl? = null

        fun getInstance(): SpeechEventManagerImpl {
            if (instance == null) {
                synchronized(SpeechEventManagerImpl::class.java) {
                    if (instance == null) {
                        instance = SpeechEventManagerImpl()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Each stage flag is null while that stage has not been reported, false once its start
     * callback ran, and true once its end callback ran.
     */
    data class EventStage(
        var workFlow: String,
        var asr: Boolean? = null,
        var nlg: Boolean? = null,
        var tts: Boolean? = null
    )

    /**
     * startTime stays at 0 until onOneVOneConnectionStart runs. Every success or failure subtracts
     * whatever startTime holds at that moment.
     */
    private val earphoneConnection = EarphoneConnection(0L, 0L)
    /**
     * Keyed by requestId. Stage callbacks update an entry only if sendEventStart created it and
     * onSessionReleased has not yet removed it.
     */
    private val eventStageMap = HashMap<String, EventStage>()
    /**
     * Bound to the main looper, so the delayed cleanup in onSessionReleased always runs on the
     * main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 关键时间点未收到的阶段
     *
     * @property desc
     */
    enum class StageMissed(val desc: String) {
        /**
         * Each desc repeats its constant's name.
         */
        ASR_MISSED("ASR_MISSED"),
        ASR_END_MISSED("ASR_END_MISSED"),
        NLG_MISSED("NLG_MISSED"),
        NLG_END_MISSED("NLG_END_MISSED"),
        TTS_MISSED("TTS_MISSED")
    }

    /**
     * Looked up once, on first use. The result may be null, so every call goes through a safe
     * call.
     */
    private val earphoneDebugService: AbsEarphoneEnhanceDebugService? by lazy {
        MicroContext.findServiceByInterface(AbsEarphoneEnhanceDebugService::class.java.name)
    }

    /**
     * Writes eventId, params and extraInfo to the log. It forwards only eventId and params to
     * StatService, which is looked up on each call and skipped if absent.
     */
    fun log(eventId: String?, params: Map<String, String?>?, extraInfo: String = "") {
        L.i(TAG, "$eventId $params $extraInfo")
        MicroContext.getServiceManager().findServiceByInterface<StatService>(StatService::class.java.name)?.event(eventId, params)
    }

    /**
     * 1v1音箱连接开始
     */
    override fun onOneVOneConnectionStart() {
        earphoneConnection.startTime = System.currentTimeMillis()
    }

    /**
     * 1v1连接成功
     */
    override fun onOneVOneConnectionEnd() {
        earphoneConnection.endTime = System.currentTimeMillis()
        val map = mutableMapOf<String, String?>()
        // Example: with startTime 1000 and endTime 1750, time_consumption is "750".
        map["time_consumption"] = (earphoneConnection.endTime!! - earphoneConnection.startTime!!).toString()
        log(EVENT_PRO_1V1_CONNECTION_CONSUMPTION, map)
    }

    /**
     * 1v1连接失败
     */
    override fun onOneVOneConnectionFailed(errorCode: String?, errorMsg: String?) {
        earphoneConnection.endTime = System.currentTimeMillis()
        val map = mutableMapOf<String, String?>()
        // Uses the same start stamp as a successful connection, so the reported time covers the
        // span until the failure.
        map["time_consumption"] = (earphoneConnection.endTime!! - earphoneConnection.startTime!!).toString()
        map["errorCode"] = errorCode
        map["errorMsg"] = errorMsg
        log(EVENT_PRO_1V1_CONNECTION_FAILED, map)
    }

    /**
     * 耳机连接断开
     */
    override fun onConnectionLost() {
        log(EVENT_CONNECTION_LOST, null)
    }

    /**
     * 事件开始
     */
    override fun sendEventStart(requestId: String, workflow: String) {
        TraceUtil.beginAsyncSection(format(TraceTag.EVENT.value, requestId), TraceTag.EVENT.cookie)
        // Replaces any earlier entry for this requestId, which resets all three stage flags to
        // null.
        eventStageMap[requestId] = EventStage(workflow, null)
    }

    /**
     * sid获取成功
     */
    override fun onSessionAcquired(sid: String, requestId: String) {
        L.i(TAG, "onSessionAcquired  sid:" + sid + " eventId:" + requestId)
        // The section name joins sid and requestId with '#'. onSessionReleased must build the
        // identical string to close it.
        TraceUtil.beginAsyncSection(format(TraceTag.SESSION.value, "$sid#$requestId"), TraceTag.SESSION.cookie)
    }

    /**
     * sid缺失通知
     */
    override fun onSessionReleased(sid: String, requestId: String) {
        L.i(TAG, "onSessionReleased  sid:" + sid + " eventId:" + requestId)
        TraceUtil.endAsyncSection(format(TraceTag.SESSION.value, "$sid#$requestId"), TraceTag.SESSION.cookie)
        // The two-second delay lets late stage callbacks still set their flags before the check.
        // The map is read when the runnable runs, not when it is posted. A request that never had
        // sendEventStart passes null.
        handler.postDelayed({
            traceMissedStage(requestId, eventStageMap[requestId])
            eventStageMap.remove(requestId)
        }, 2000)
    }

    /**
     * 事件结束
     */
    override fun onEventEnd(requestId: String) {
        TraceUtil.endAsyncSection(format(TraceTag.EVENT.value, requestId), TraceTag.EVENT.cookie)
    }

    /**
     * 对话结束
     */
    override fun onSkillFinish(requestId: String) {
        // After removal, later callbacks for this requestId find no record and skip their timing
        // work.
        SpeechEventRepo.remove(requestId)
    }

    /**
     * 事件开始结束点
     */
    override fun sendEventEnd(requestId: String) {
    }

    /**
     * 上传asr数据无结果事件
     */
    override fun onAsrFinishEmpty(requestId: String) {
        val map = mutableMapOf<String, String?>()
        map["requestId"] = requestId
        log(EVENT_ASR_RESULT_EMPTY, map)
    }

    /**
     * asr结果联网处理完成
     */
    override fun onRemoteAsrEnd(requestId: String, asrText: String) {
        // The record is created by onSpeechStart. Without it, nothing is logged.
        val event = SpeechEventRepo.get(requestId) ?: return
        // onFirstTextStart must have stamped first text first. Otherwise the method returns before
        // logging, the ASR section stays open, and the asr flag stays unchanged.
        if (event.asrFirstTextTime == 0L) {
            L.e(TAG, "onRemoteAsrEnd: asrFirstTextTime=0, requestId=$requestId")
            return
        }
        event.remoteAsrEndTime = System.currentTimeMillis()
        event.asrText = asrText
        val paramsMap = mutableMapOf<String, String?>()
        paramsMap["requestId"] = event.requestId
        paramsMap["starttime"] = event.asrFirstTextTime.toStr()
        paramsMap["endTime"] = event.remoteAsrEndTime.toStr()
        // Example: speechStart 1000, speechEnd 3000 and firstText 1400 give speechTime 2000 and
        // firstASRTime 400.
        paramsMap["speechTime"] = (event.speechEndTime - event.speechStartTime).toString()
        paramsMap["firstASRTime"] = (event.asrFirstTextTime - event.speechStartTime).toString()
        log(EVENT_ASR_CONSUMPTION, paramsMap, "asrText:$asrText")
        earphoneDebugService?.saveEvent(requestId)

        TraceUtil.endAsyncSection(format(TraceTag.ASR.value, requestId), TraceTag.ASR.cookie)
        eventStageMap[requestId]?.asr = true
    }

    /**
     * 首字回复延迟，即lang开始
     */
    override fun onFirstTextStart(requestId: String) {
        // Only the time stamp depends on the record. The trace and stage updates below run even
        // without one.
        SpeechEventRepo.get(requestId)?.let {
            it.asrFirstTextTime = System.currentTimeMillis()
        }

        // Opens the ASR section, which onRemoteAsrEnd closes. Closes FIRST_TEXT_DELAY, which
        // onSpeechStart opened.
        TraceUtil.beginAsyncSection(format(TraceTag.ASR.value, requestId), TraceTag.ASR.cookie)
        TraceUtil.endAsyncSection(format(TraceTag.FIRST_TEXT_DELAY.value, requestId), TraceTag.FIRST_TEXT_DELAY.cookie)
        eventStageMap[requestId]?.asr = false
    }

    /**
     * nlp处理开始
     */
    override fun onTranslationStart(requestId: String, originLang: String, targetLang: String) {
        SpeechEventRepo.get(requestId)?.let {
            it.translationStartTime = System.currentTimeMillis()
            it.originLang = originLang
            it.targetLang = targetLang
        }
        TraceUtil.beginAsyncSection(format(TraceTag.NLG.value, requestId), TraceTag.NLG.cookie)
        // FIRST_NLG_DELAY was opened in onSpeechStart, so it spans from speech start to
        // translation start.
        TraceUtil.endAsyncSection(format(TraceTag.FIRST_NLG_DELAY.value, requestId), TraceTag.FIRST_NLG_DELAY.cookie)
        eventStageMap[requestId]?.nlg = false
    }

    /**
     * nlp处理结束
     */
    override fun onTranslationEnd(requestId: String, translationText: String) {
        val event = SpeechEventRepo.get(requestId) ?: return
        // The end time and text are stored before the validity check. onTTSEnd's inputSize
        // therefore sees the text even when this method logs nothing.
        event.translationEndTime = System.currentTimeMillis()
        event.translationText = translationText
        // Both the translation start and the first text must have been stamped, or no event is
        // logged and the NLG section stays open.
        if (event.translationStartTime == 0L || event.asrFirstTextTime == 0L) {
            L.e(TAG, "onTranslationEnd: translation error, requestId=$requestId, translationStartTime=${event.translationStartTime}, asrFirstTextTime=${event.asrFirstTextTime}")
            return
        }
        val paramsMap = mutableMapOf<String, String?>()
        paramsMap["requestId"] = event.requestId
        paramsMap["originLang"] = event.originLang
        paramsMap["targetLang"] = event.targetLang
        paramsMap["starttime"] = event.translationStartTime.toString()
        paramsMap["endTime"] = event.translationEndTime.toString()
        // Example: first text at 1400 and translation start at 2600 give firstNLGTime 1200.
        paramsMap["firstNLGTime"] = (event.translationStartTime - event.asrFirstTextTime).toString()
        log(EVENT_TRANSLATION_CONSUMPTION, paramsMap, "translationText:$translationText")

        TraceUtil.endAsyncSection(format(TraceTag.NLG.value, requestId), TraceTag.NLG.cookie)
        eventStageMap[requestId]?.nlg = true
    }

    /**
     * 翻译请求数据无结果事件
     */
    override fun onTranslationFinishEmpty(requestId: String, originLang: String?, targetLang: String?) {
        val map = mutableMapOf<String, String?>()
        map["requestId"] = requestId
        map["originLang"] = originLang
        map["targetLang"] = targetLang
        log(EVENT_TRANSLATION_RESULT_EMPTY, map)
    }

    /**
     * 语音活动开始
     */
    override fun onSpeechStart(requestId: String) {
        // Every later callback looks up the record obtained here by requestId.
        SpeechEventRepo.newEvent(requestId).speechStartTime = System.currentTimeMillis()

        // Opens four sections. VAD closes in onSpeechEnd, FIRST_TEXT_DELAY in onFirstTextStart,
        // FIRST_NLG_DELAY in onTranslationStart, and EDGE_TO_EDGE_DELAY_FROM_SPEAK_START in
        // onTTSStart.
        TraceUtil.beginAsyncSection(format(TraceTag.VAD.value, requestId), TraceTag.VAD.cookie)
        TraceUtil.beginAsyncSection(format(TraceTag.FIRST_TEXT_DELAY.value, requestId), TraceTag.FIRST_TEXT_DELAY.cookie)
        TraceUtil.beginAsyncSection(format(TraceTag.EDGE_TO_EDGE_DELAY_FROM_SPEAK_START.value, requestId), TraceTag.EDGE_TO_EDGE_DELAY_FROM_SPEAK_START.cookie)
        TraceUtil.beginAsyncSection(format(TraceTag.FIRST_NLG_DELAY.value, requestId), TraceTag.FIRST_NLG_DELAY.cookie)
    }

    /**
     * 语音活动结束
     */
    override fun onSpeechEnd(requestId: String) {
        SpeechEventRepo.get(requestId)?.let {
            it.speechEndTime = System.currentTimeMillis()
        }
        L.d(TAG, "_onSpeechEnd  requestId:$requestId ${System.currentTimeMillis()}")

        TraceUtil.endAsyncSection(format(TraceTag.VAD.value, requestId), TraceTag.VAD.cookie)
        // Closed in onTTSStart, so it spans from the end of speech to the start of TTS.
        TraceUtil.beginAsyncSection(format(TraceTag.EDGE_TO_EDGE_DELAY_FROM_SPEAK_END.value, requestId), TraceTag.EDGE_TO_EDGE_DELAY_FROM_SPEAK_END.cookie)
    }

    /**
     * 接口请求错误事件
     */
    override fun onResponseError(requestId: String, type: String?, errorCode: String?, errorMsg: String?) {
        val map = mutableMapOf<String, String?>()
        map["requestId"] = requestId
        map["type"] = type
        map["errorCode"] = errorCode
        map["errorMsg"] = errorMsg
        log(EVENT_RESPONSE_ERROR, map)
        // The error goes to statistics first, then to the debug service if one is registered.
        earphoneDebugService?.onAsrResponseError(requestId, type, errorCode, errorMsg)
    }

    override fun onInsufficientQuota() {
        log(EVENT_INSUFFICIENT_QUOTE, null)
    }

    override fun onLocalAsrStart(requestId: String) {
        SpeechEventRepo.get(requestId)?.let { event ->
            event.localAsrStartTime = System.currentTimeMillis()
        }
    }

    override fun onTTSUpdate(requestId: String) {
        // 仅记录第一次回包
        SpeechEventRepo.get(requestId)?.let { event ->
            if (event.ttsFirstTime == 0L) {
                // Once non-zero, the field is never overwritten, so later packets keep the first
                // packet's time.
                event.ttsFirstTime = System.currentTimeMillis()
                L.d(TAG, "_onTTSUpdate requestId:$requestId TTS UPDATE")
            }
        }
    }

    override fun onTTSStart(requestId: String) {
        SpeechEventRepo.get(requestId)?.let {
            it.ttsStartTime = System.currentTimeMillis()
        }

        TraceUtil.beginAsyncSection(format(TraceTag.TTS.value, requestId), TraceTag.TTS.cookie)
        // Both edge-to-edge sections end here, measured from speech start and from speech end
        // respectively.
        TraceUtil.endAsyncSection(format(TraceTag.EDGE_TO_EDGE_DELAY_FROM_SPEAK_START.value, requestId), TraceTag.EDGE_TO_EDGE_DELAY_FROM_SPEAK_START.cookie)
        TraceUtil.endAsyncSection(format(TraceTag.EDGE_TO_EDGE_DELAY_FROM_SPEAK_END.value, requestId), TraceTag.EDGE_TO_EDGE_DELAY_FROM_SPEAK_END.cookie)
        eventStageMap[requestId]?.tts = false
    }

    override fun onTTSEnd(requestId: String) {
        val event = SpeechEventRepo.get(requestId) ?: return
        event.ttsEndTime = System.currentTimeMillis()
        // onTTSStart must have stamped the start first. Otherwise the method returns before
        // logging, the TTS section stays open, and the tts flag stays false.
        if (event.ttsStartTime == 0L) {
            L.e(TAG, "onTTSEnd: ttsStartTime=0, requestId=$requestId")
            return
        }
        val paramsMap = mutableMapOf<String, String?>()
        paramsMap["requestId"] = event.requestId
        paramsMap["starttime"] = event.ttsStartTime.toString()
        paramsMap["endTime"] = event.ttsEndTime.toString()
        // Example: speechStart 1000, ttsStart 4000, ttsEnd 6500 and remoteAsrEnd 3200 give
        // endToEndTtsTime 3000, time_consumption 2500 and offset 800.
        paramsMap["endToEndTtsTime"] = (event.ttsStartTime - event.speechStartTime).toString()
        paramsMap["time_consumption"] = (event.ttsEndTime - event.ttsStartTime).toString()
        paramsMap["offset"] = (event.ttsStartTime - event.remoteAsrEndTime).toString()
        // inputSize is the character count of the translated text stored by onTranslationEnd.
        paramsMap["inputSize"] = event.translationText.length.toString()
        log(EVENT_TTS_CONSUMPTION, paramsMap)
        // This is sent only if onTTSUpdate recorded a first packet. Example: ttsFirst 4300,
        // speechEnd 3000 and speechStart 1000 give firstTtsTime 1300 and totalTtsTime 3300.
        if (event.ttsFirstTime != 0L) {
            val speakToTtsMap = mutableMapOf<String, String?>()
            speakToTtsMap["requestId"] = event.requestId
            speakToTtsMap["firstTtsTime"] = (event.ttsFirstTime - event.speechEndTime).toString()
            speakToTtsMap["totalTtsTime"] = (event.ttsFirstTime - event.speechStartTime).toString()
            L.d(TAG, "_onTTSEnd requestId:$requestId firstTtsTime:" + speakToTtsMap["firstTtsTime"])
            log(EVENT_SPEEK_TO_TTS, speakToTtsMap)
        }
        earphoneDebugService?.saveEvent(requestId)

        TraceUtil.endAsyncSection(format(TraceTag.TTS.value, requestId), TraceTag.TTS.cookie)
        eventStageMap[requestId]?.tts = true
    }
}
