/*
 * Events for AI speech requests, keyed by requestId, covering the session, ASR, translation, skill
 * and TTS stages, plus OneVOne connection state, quota and connection errors.
 */
package com.calverex.smart.earphone.enhance.common.api

//AI speech
interface ISpeechEvent {

    fun onSessionAcquired(sid: String, requestId: String)

    fun onSessionReleased(sid: String, requestId: String)

    fun onEventEnd(requestId: String)

    fun onSpeechStart(requestId: String)

    fun onSpeechEnd(requestId: String)

    fun onAsrFinishEmpty(requestId: String)

    fun onFirstTextStart(requestId: String)

    /**
     * These send methods take the same requestId; only sendEventStart also carries a workflow
     * string.
     */
    fun sendEventEnd(requestId: String)

    fun sendEventStart(requestId: String, workflow: String)

    fun onSkillFinish(requestId: String)

    fun onLocalAsrStart(requestId: String)

    fun onRemoteAsrEnd(requestId: String, asrText: String)

    fun onTranslationStart(requestId: String, originLang: String, targetLang: String)

    /**
     * Unlike onTranslationStart, both languages are nullable here, so implementations must accept
     * them missing.
     */
    fun onTranslationFinishEmpty(requestId: String, originLang: String?, targetLang: String?)

    fun onTranslationEnd(requestId: String, translationText: String)

    fun onTTSStart(requestId: String)

    fun onTTSUpdate(requestId: String)

    fun onTTSEnd(requestId: String)

    fun onOneVOneConnectionStart()

    fun onOneVOneConnectionEnd()

    fun onOneVOneConnectionFailed(errorCode: String?, errorMsg: String?)

    //Insufficient balance
    fun onInsufficientQuota()

    //Connection error
    fun onConnectionLost()

    /**
     * Only requestId is required; type, code and message may all be null.
     */
    fun onResponseError(requestId: String, type: String?, errorCode: String?, errorMsg: String?)

}
