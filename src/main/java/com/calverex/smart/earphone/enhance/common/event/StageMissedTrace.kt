/*
 * Finds the first stage of a speech request's workflow that was not completed and records it.
 * traceMissedStage checks the asr, nlg and tts flags of an EventStage in workflow order and stops
 * at the first gap. onStageMissed then emits an async trace section named from the STAGE_MISSED
 * tag, the stage description and the request id, and writes a warning log. A null stage or an
 * unrecognised workflow name produces nothing.
 */
package com.calverex.smart.earphone.enhance.common.event

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.trace.TraceUtil

/**
 * 格式化成EVENT#REQUEST_ID的形式
 */
fun format(event: String, requestId: String) = "$event#$requestId"

private fun onStageMissed(requestId: String, stage: SpeechEventManagerImpl.StageMissed) {
    val tag = TraceTag.STAGE_MISSED
    // Begin and end are called back to back with the same name and cookie, so the section marks an
    // instant. For example, a stage description X and the id r1 give TRACE_STAGE_MISSED#X#r1#...
    // wrapped by format as TRACE_STAGE_MISSED#X#r1.
    TraceUtil.beginAsyncSection(format("${tag.value}#${stage.desc}", requestId), tag.cookie)
    TraceUtil.endAsyncSection(format("${tag.value}#${stage.desc}", requestId), tag.cookie)
    L.w("AIBUDS_COMMON_StageMissed", "$requestId missed the stage:${stage.desc}")
}

fun traceMissedStage(requestId: String, event: SpeechEventManagerImpl.EventStage?) {
    event ?: return
    when (event.workFlow) {
        "asr" -> {
            if (event.asr == null) {
                onStageMissed(requestId, SpeechEventManagerImpl.StageMissed.ASR_MISSED)
            }else if (event.asr == false) {
                onStageMissed(requestId, SpeechEventManagerImpl.StageMissed.ASR_END_MISSED)
            }
        }
        "asr-llm" -> {
            // The nlg check runs only when asr is true, so a request whose asr flag is false
            // reports ASR_END_MISSED even if nlg is also unset.
            if (event.asr == null || event.asr == false) {
                if (event.asr == null) {
                    onStageMissed(requestId, SpeechEventManagerImpl.StageMissed.ASR_MISSED)
                }else {
                    onStageMissed(requestId, SpeechEventManagerImpl.StageMissed.ASR_END_MISSED)
                }
            } else if (event.nlg == null) {
                onStageMissed(requestId, SpeechEventManagerImpl.StageMissed.NLG_MISSED)
            } else if (event.nlg == false) {
                onStageMissed(requestId, SpeechEventManagerImpl.StageMissed.NLG_END_MISSED)
            }
        }
        "asr-llm-tts" -> {
            if (event.asr == null || event.asr == false) {
                if (event.asr == null) {
                    onStageMissed(requestId, SpeechEventManagerImpl.StageMissed.ASR_MISSED)
                }else {
                    onStageMissed(requestId, SpeechEventManagerImpl.StageMissed.ASR_END_MISSED)
                }
            } else if (event.nlg == null || event.nlg == false) {
                if (event.nlg == null) {
                    onStageMissed(requestId, SpeechEventManagerImpl.StageMissed.NLG_MISSED)
                }else {
                    onStageMissed(requestId, SpeechEventManagerImpl.StageMissed.NLG_END_MISSED)
                }
            } else if (event.tts == null || event.tts == false) {
                onStageMissed(requestId, SpeechEventManagerImpl.StageMissed.TTS_MISSED)
            }
        }
    }
}
