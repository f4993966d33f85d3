/*
 * Builds the same parameter set as CppSileroVadConfig through the base config builder. It differs
 * only in the VAD level and the identifier, and in the model path, which is not a constructor
 * parameter here and is always passed as an empty string. All frame counts and limits come from
 * CppVadConstants, so a change there reaches both configs. The object is complete once the
 * superclass call returns.
 */
package com.calverex.smart.ai.audio.impl.vad.strategy

import com.calverex.smart.ai.audio.impl.vad.strategy.CppVadConstants.ACTIVE_CONFIRM_FRAMES
import com.calverex.smart.ai.audio.impl.vad.strategy.CppVadConstants.CUTOFF_SILENCE_FRAMES
import com.calverex.smart.ai.audio.impl.vad.strategy.CppVadConstants.HARD_CUTOFF_LIMIT_NORMAL
import com.calverex.smart.ai.audio.impl.vad.strategy.CppVadConstants.HARD_CUTOFF_LIMIT_SWIPE
import com.calverex.smart.ai.audio.impl.vad.strategy.CppVadConstants.INACTIVE_CONFIRM_FRAMES
import com.calverex.smart.ai.audio.impl.vad.strategy.CppVadConstants.MAX_SILENCE_FRAMES
import com.calverex.smart.ai.audio.impl.vad.strategy.CppVadConstants.MIN_SPEECH_FRAMES
import com.calverex.smart.ai.audio.impl.vad.strategy.CppVadConstants.PRE_BUFFER_FRAMES
import com.calverex.smart.ai.audio.impl.vad.strategy.CppVadConstants.PRE_CUTOFF_LIMIT
import com.calverex.smart.ai.audio.impl.vad.strategy.CppVadConstants.SEND_BUFFER_THRESHOLD
import com.calverex.smart.ai.audio.impl.vad.strategy.CppVadConstants.SHORT_UTTERANCE_CUTOFF_DURATION
import com.calverex.smart.ai.audio.impl.vad.strategy.CppVadConstants.SHORT_UTTERANCE_SILENCE_FRAMES
import com.calverex.smart.ai.audio.impl.vad.strategy.CppVadConstants.VAD_TASK_TYPE
import com.calverex.smart.audiofileprocess.ThingVadConfig

/**
 * C++ WebRTC VAD configuration - uses high VAD level, no model required.
 */
class CppWebRtcVadConfig
/**
 * The swipe flag picks the hard cutoff, 25000 when true and 18000 when false, and is also stored
 * through isSwipeVad. Aggressive mode is fixed off.
 */
constructor(sampleRate: Int, channels: Int, isSwipeVad: Boolean) :
        ThingVadConfig(
                ThingVadConfig.Builder()
                        .sampleRate(sampleRate)
                        .channels(channels)
                        .vadLevel(VAD_LEVEL_HIGH)
                        .modelPath("")
                        .vadTaskType(VAD_TASK_TYPE)
                        .vadIdentify(VAD_IDENTIFY)
                        .preBufferFrames(PRE_BUFFER_FRAMES)
                        .activeConfirmFrames(ACTIVE_CONFIRM_FRAMES)
                        .minSpeechFrames(MIN_SPEECH_FRAMES)
                        .maxSilenceFrames(MAX_SILENCE_FRAMES)
                        .inactiveConfirmFrames(INACTIVE_CONFIRM_FRAMES)
                        .enableAggressiveMode(false)
                        .shortUtteranceCutoffDuration(SHORT_UTTERANCE_CUTOFF_DURATION)
                        .shortUtteranceSilenceFrames(SHORT_UTTERANCE_SILENCE_FRAMES)
                        .preCutoffLimit(PRE_CUTOFF_LIMIT)
                        .hardCutoffLimit(
                                if (isSwipeVad) HARD_CUTOFF_LIMIT_SWIPE else HARD_CUTOFF_LIMIT_NORMAL
                        )
                        .cutoffSilenceFrames(CUTOFF_SILENCE_FRAMES)
                        .sendBufferThreshold(SEND_BUFFER_THRESHOLD)
                        .isSwipeVad(isSwipeVad)
) {
    // This is level 3 here against level 1 in the Silero config, and the identifier string passed
    // to vadIdentify tags this variant.
    companion object {
        private const val VAD_IDENTIFY = "cppWebRtc"
        private const val VAD_LEVEL_HIGH = 3
    }
}
