/*
 * Captures phone microphone audio through a voice-detector engine and hands each PCM chunk to the
 * base input with putAudioData. init sets up the audio engine and detector once, guarded by the
 * shared initialized flag. onStart calls init, selects the preferred input device, and then starts
 * the detector. It starts at once, or, when params hold needTts true, only after a channel-change
 * callback of type 1. Stop and pause both halt the detector, but only stop tears down the detector
 * and engine and clears initialized. Resume re-enters onStart, and subclasses supply the tag,
 * engine config and preferred input.
 */
package com.calverex.smart.ai.audio.impl.input

import com.alibaba.fastjson.JSON
import com.calverex.smart.ai.audio.utils.AudioProcessorFactory
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.audioengine.ThingAudioEngineManager
import com.calverex.smart.audioengine.callback.ThingAudioEngineListener
import com.calverex.smart.audioengine.callback.ThingVoiceDetectorListener
import com.calverex.smart.earphone.enhance.bean.AudioCodec
import com.calverex.smart.earphone.enhance.bean.AudioInitConfig
import com.calverex.smart.earphone.enhance.bean.RecordingState
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode

abstract class AbsPhoneAudioInput(devId: String) : AbsAudioInput(devId) {

    abstract override fun TAG(): String

    abstract fun audioInitConfig(): AudioInitConfig

    abstract fun preferenceInput(): Int

    /**
     * Used by initSdk when strategy is null or empty: it disables anc, agc and aec, with anc Level
     * 1.
     */
    val defaultStrategy =
        "{\"anc\":{\"Enable\":false,\"Level\":1},\"agc\":{\"Enable\":false},\"aec\":{\"Enable\":false}}"

    /**
     * Passed to the detector's start in performStart. Null data chunks are dropped; voice-detected
     * and voice-end events do nothing.
     */
    private var recordVoice: ThingVoiceDetectorListener? = object : ThingVoiceDetectorListener {
        override fun onVoiceDetected() {
        }

        override fun onVoiceData(data: ByteArray?, voiceLength: Int, pcmType: Int) {
            if (data == null) return
            putAudioData(data)
        }

        override fun onReachedFileEnd() {
            handleFileEnd()
        }

        override fun onVoiceEnd() {
        }

        override fun onErrorHappened(error: Int) {
            // The numeric error becomes the code string, with an empty message.
            audioReceiver?.onError(error.toString(), "")
        }
    }

    override fun audioCodec(): AudioCodec {
        return AudioCodec.PCM_L16_16KHZ_MONO
    }

    /**
     * Called when the detector reports the end of its input file; a no-op unless a subclass
     * overrides it.
     */
    open fun handleFileEnd() {
    }

    /**
     * Returns true at once if already initialized, without rerunning initSdk. Otherwise it returns
     * initSdk's result, and only success moves the state to INITIALIZED.
     */
    override fun init(): Boolean {
        var flag = true
        if (initialized.get()) {
            L.d(TAG(), "PhoneMicAudio channel has been initialized")
            return flag
        }
        val initEngine = initSdk()
        if (initEngine) {
            initialized.set(true)
            onStateChanged(RecordingState.INITIALIZED)
        } else {
            initialized.set(false)
        }
        return initEngine
    }

    /**
     * A failure in the reflective Builder call is logged, and setup continues. Returns false only
     * when detector initialize gives a nonzero code, after the detector and engine are torn down.
     * The enableAudioArichmetic result is only logged.
     */
    private fun initSdk(): Boolean {
        try {
            //初始化sdk
            val method =
                ThingAudioEngineManager::class.java.getDeclaredMethod("Builder", null)
            val builder = method.invoke(null, null) as ThingAudioEngineManager.Builder
            builder.build()
        } catch (e: Exception) {
            L.e(TAG(), "initEngine() builder build error: ${e.message}", e)
        }
        ThingAudioEngineManager.init(MicroContext.getApplication())
        (ThingAudioEngineManager.getInstance()).initAudioEngine(object :
            ThingAudioEngineListener() {
            override fun onError(errCode: Int) {
                L.e(TAG(), "initEngine() onError : $errCode")
            }
        })
        //配置sdk
        val config = JSON.toJSONString(audioInitConfig())
        val detector = AudioProcessorFactory.getAndInitVoiceDetector()
        val initialize = detector.initialize(config)
        if (initialize != 0) {
            AudioProcessorFactory.destroyVoiceDetector()
            ThingAudioEngineManager.getInstance().deInitAudioEngine()
            return false
        }
        val strategyStr =
            if (strategy.isNullOrEmpty()) defaultStrategy else strategy
        val enableAudio = detector.enableAudioArichmetic(strategyStr)
        L.i(TAG(), "initialize:${initialize}  enableAudio.code:${enableAudio}  config:${config}")
        return true
    }

    /**
     * RECORDING is reported right after start is called, with no check of its outcome.
     */
    private fun performStart() {
        AudioProcessorFactory.getAndInitVoiceDetector().start(recordVoice)
        onStateChanged(RecordingState.RECORDING)
        L.i(TAG(), "onStart proceed")
    }

    private fun setPreferenceInput() {
        val preferenceInput = preferenceInput()
        AudioProcessorFactory.getAndInitVoiceDetector().setPreferredInputDevice(preferenceInput)
        L.i(TAG(), "setPreferenceInput $preferenceInput")
    }

    /**
     * On init failure, AUDIO_SDK_INIT_FAIL goes to connectionListener, and currentState is set to
     * IDLE directly, without onStateChanged.
     */
    override fun onStart() {
        if (!init()) {
            connectionListener?.initError(RecordErrorCode.AUDIO_SDK_INIT_FAIL.code, "sdk init failed")
            currentState = RecordingState.IDLE
            return
        }
        setPreferenceInput()
        // This announces type 0. A needTts listener ignores type 0 and starts only on a later type
        // 1 event.
        AudioProcessorFactory.onChannelChanged(0,preferenceInput())
        if (params?.get("needTts") == true) {
            AudioProcessorFactory.registerListener(object :
                AudioProcessorFactory.PreferenceChannelListener {
                override fun onChannelChanged(type: Int, channel: Int) {
                    if (type == 1) {
                        performStart()
                    }
                }
            })
        } else {
            performStart()
        }
    }

    override fun onStop() {
        super.onStop()
        onStateChanged(RecordingState.STOPPED)
        AudioProcessorFactory.getAndInitVoiceDetector()?.stop()
        // Clearing initialized here makes the next onStart run the full initSdk again.
        releaseVoiceDetector()
        L.i(TAG(), "onStop")
    }

    override fun onPause() {
        super.onPause()
        onStateChanged(RecordingState.PAUSING)
        // Pause leaves initialized set, so onResume's onStart skips initSdk and just restarts the
        // detector.
        AudioProcessorFactory.getAndInitVoiceDetector()?.stop()
        L.i(TAG(), "onPause")
    }

    override fun onResume() {
        onStateChanged(RecordingState.RESUMING)
        onStart()
        L.i(TAG(), "onResume")
    }

    override fun onDestroy() {
        super.onDestroy()
        onStateChanged(RecordingState.DESTROYED)
        L.i(TAG(), "onDestroy")
    }

    /**
     * Order: destroy the detector, drop it from the factory, clear the flag, then deinitialize the
     * engine.
     */
    fun releaseVoiceDetector() {
        AudioProcessorFactory.getAndInitVoiceDetector().destroy()
        AudioProcessorFactory.destroyVoiceDetector()
        initialized.set(false)
        ThingAudioEngineManager.getInstance().deInitAudioEngine()
        L.i(TAG(), "releaseVoiceDetector")
    }
}
