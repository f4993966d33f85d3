/*
 * Picks and builds the voice activity detection task for an audio stream. The shared mutable
 * vadType works as an override: when set, it wins over the type passed to get, and currVadType
 * reports the effective strategy from it. Both functions settle an automatic choice by calling
 * SileroModelDownloader.isReady at call time, so the answer can change once the model is
 * downloaded. Silero tasks always carry a WebRTC config as their second config, WebRTC-only tasks
 * get null there, and the no-algorithm type yields an EmptyVadTask.
 */
package com.calverex.smart.earphone.enhance

import com.calverex.smart.ai.audio.impl.vad.CppVadTask
import com.calverex.smart.ai.audio.impl.vad.EmptyVadTask
import com.calverex.smart.ai.audio.impl.vad.VadTask
import com.calverex.smart.ai.audio.impl.vad.strategy.CppSileroVadConfig
import com.calverex.smart.ai.audio.impl.vad.strategy.CppWebRtcVadConfig
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.IAudioVad

object VadTaskFactory {

    val TAG = "AIBUDS_ASR_VadTaskFactory"

    /**
     * Externally settable override. Null means no override: get then uses its argument, and
     * currVadType reports WebRTC.
     */
    var vadType : Int ? = null

    /**
     * 优先级：
     * 1. Silero C++ - 模型已下载（vadType=5）
     * 2. WebRTC C++  - 模型未下载
     * 3. Empty     - vadType=3
     */
    fun currVadType () : Int{
        // Example: with vadType = VAD_AUTO and the Silero model downloaded, the result is
        // VAD_SmartVAD; without the model it is VAD_WebRtc. Any other set value comes back
        // unchanged, even VAD_SILERO, which get builds as VAD_SmartVAD.
        vadType?.let {
            return when (it) {
                VadStrategyType.VAD_AUTO ->

                    when (SileroModelDownloader.isReady()) {
                        true ->
                            VadStrategyType.VAD_SmartVAD
                        else ->
                            VadStrategyType.VAD_WebRtc
                    }
                else -> it
            }
        }
        // Without an override the reported type is WebRTC, matching get's default argument.
        return VadStrategyType.VAD_WebRtc
    }
    
    fun get(inputVadType :  Int = VadStrategyType.VAD_WebRtc , sampleRate: Int, channels: Int, resultListener: VadTask.IVadResultListener?): IAudioVad {
        // vadType 字段可由外部注入，优先于 inputVadType
        val vt = vadType ?: inputVadType
        when (vt) {
            // Both Silero types build the same SmartVAD task with WebRTC as the second config.
            // Model readiness is only logged here, not checked, and a null model path is replaced
            // by an empty string.
            VadStrategyType.VAD_SILERO, VadStrategyType.VAD_SmartVAD -> {
                L.i(TAG, "load C++ Silero vad task, modelReady=${SileroModelDownloader.isReady()}")
                return CppVadTask(
                    CppSileroVadConfig(
                        sampleRate = sampleRate,
                        channels   = channels,
                        modelPath  = SileroModelDownloader.sileroModelPath ?: "",
                        isSwipeVad = false
                    ),
                    CppWebRtcVadConfig(
                        sampleRate = sampleRate,
                        channels   = channels,
                        isSwipeVad = false
                    ),
                    VadStrategyType.VAD_SmartVAD,
                    resultListener
                )
            }
            // With no detection algorithm, only the listener is passed on; sample rate and
            // channels are not used.
            VadStrategyType.VAD_NO_ALGORITHM -> {
                return EmptyVadTask(
                    resultListener
                )
            }
            // VAD_SmartVAD_WebRtc is built exactly like plain WebRTC and is tagged VAD_WebRtc.
            VadStrategyType.VAD_WebRtc, VadStrategyType.VAD_SmartVAD_WebRtc -> {
                L.i(TAG, "load C++ WebRTC vad task")
                return CppVadTask(
                    CppWebRtcVadConfig(
                        sampleRate = sampleRate,
                        channels   = channels,
                        isSwipeVad = false
                    ),
                    null,
                    VadStrategyType.VAD_WebRtc,
                    resultListener
                )
            }
            else -> {
                // Any type not matched above chooses at call time: Silero plus WebRTC when the
                // model is ready, WebRTC alone otherwise, the same rule currVadType applies to
                // VAD_AUTO.
                L.i(TAG, "auto select, silero model ready: ${SileroModelDownloader.isReady()}")
                if (SileroModelDownloader.isReady()) {
                    return CppVadTask(
                        CppSileroVadConfig(
                            sampleRate = sampleRate,
                            channels   = channels,
                            modelPath  = SileroModelDownloader.sileroModelPath ?: "",
                            isSwipeVad = false
                        ),
                        CppWebRtcVadConfig(
                            sampleRate = sampleRate,
                            channels   = channels,
                            isSwipeVad = false
                        ),
                        VadStrategyType.VAD_SmartVAD,
                        resultListener
                    )
                } else {
                    return CppVadTask(
                        CppWebRtcVadConfig(
                            sampleRate = sampleRate,
                            channels   = channels,
                            isSwipeVad = false
                        ),
                        null,
                        VadStrategyType.VAD_WebRtc,
                        resultListener
                    )
                }
            }
        }
    }
}
