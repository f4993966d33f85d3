/*
 * Sends three server requests, each built the same way: an ApiParams naming the API method at
 * version "1.0", fields added as post data, then the inherited asyncRequest, which delivers a
 * result of the given class to the listener. Text-to-speech generation expects a String, while
 * starting a translation and fetching its result by task id both yield TranslationTaskDetail.
 */
package com.calverex.smart.ai.business.translation.business

import com.calverex.smart.ai.business.translation.bean.TranslationTaskDetail
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business

class AiTranslationBusiness : Business() {
    fun generateTTSFile(
        text: String,
        language: String,
        voiceId: String,
        speed: String,
        tone: String,
        listener: Business.ResultListener<String>
    ) {
        val tp = ApiParams("m.wearable.text.timbre.url", "1.0")
        tp.putPostData("text", text)
        tp.putPostData("language", language)
        tp.putPostData("voiceId", voiceId)
        tp.putPostData("speed", speed)
        tp.putPostData("tone", tone)
        // Every argument is sent as given; none is checked or converted here.
        asyncRequest(tp, String::class.java, listener)
    }

    fun performTranslate(
        originText: String,
        originLang: String,
        targetLang: String,
        listener: Business.ResultListener<TranslationTaskDetail>
    ) {
        val tp = ApiParams("m.wearable.text.translate.start", "1.0")
        // The server field names differ from the parameters: the text goes under "q", and the
        // languages go under "from" and "to".
        tp.putPostData("q", originText)
        tp.putPostData("from", originLang)
        tp.putPostData("to", targetLang)
        asyncRequest(tp, TranslationTaskDetail::class.java, listener)
    }

    fun pollingTranslationResult(
        taskId: String,
        listener: Business.ResultListener<TranslationTaskDetail>
    ) {
        val tp = ApiParams("m.wearable.text.translate.result.get", "1.0")
        tp.putPostData("taskId", taskId)
        asyncRequest(tp, TranslationTaskDetail::class.java, listener)
    }
}
