/*
 * Builds and configures native audio processors and shares one voice detector across the app. init
 * must run first: it sets up the processor manager and, in debug builds only, the logger.
 * newInstance applies 3A settings through the enable3A extension, which serializes them to a JSON
 * string. The voice detector is created on first request and reused until destroyVoiceDetector.
 * That call also clears the channel-change listener that onChannelChanged forwards to.
 */
package com.calverex.smart.ai.audio.utils

import com.calverex.smart.api.MicroContext
import com.calverex.smart.audioengine.ThingVoiceDetectorManager
import com.calverex.smart.audioengine.api.ThingVoiceDetectorInterface
import com.calverex.smart.audioprocess.ThingAudioProcessorManager
import com.calverex.smart.audioprocess.api.ThingAudioProcessorInterface
import com.calverex.smart.avlogger.ThingAvLoggerManager
import com.calverex.smart.earphone.enhance.api.bean.Audio3AConfig
import com.calverex.stencil.app.GlobalConfig
import java.io.File

object AudioProcessorFactory {
    val avLoggerEnable = GlobalConfig.DEBUG
    val TAG = "AIBUDS_AUDIO_AudioProcessorFactory"

    /**
     * When set, every newInstance call uses these values instead of the flags passed in.
     */
    var audio3AConfig: Audio3AConfig? = null
    /**
     * 0 selects Rnnoise, 1 selects anc; any other value leaves both suppressors disabled.
     */
    var ansAlgorithmType = 0
    @Volatile
    var voiceDetectorInstance:ThingVoiceDetectorInterface? = null

    fun init() {
        ThingAudioProcessorManager.init(MicroContext.getApplication())
        enableDebugLog()
    }

    fun newInstance(
        sampleRate: Int,
        channel: Int,
        enable3A: Boolean,
        ancEnable:Boolean,
        agcEnable:Boolean,
        aecEnable:Boolean,
        ancLevel: Int? = 1
    ): ThingAudioProcessorInterface {
        return ThingAudioProcessorManager.createAudioProcessor(sampleRate, channel).apply {
            // A configured 3A setup takes precedence over the passed flags
            audio3AConfig?.let{
                enable3A(it.ansEnable, it.agcEnable, it.aecEnable, it.ansLevel)
            }?: enable3A(ancEnable, agcEnable, aecEnable, ancLevel)
        }
    }

    fun destroy(instance: ThingAudioProcessorInterface) {
        instance.destroy()
    }

    /**
     * Creates and initializes the detector only on the first call and returns the cached instance
     * afterwards.
     */
    fun getAndInitVoiceDetector(): ThingVoiceDetectorInterface {
        if(voiceDetectorInstance == null) {
            val voiceDetector = ThingVoiceDetectorManager.getVoiceDetector()
            voiceDetector.create()
            voiceDetectorInstance = voiceDetector
        }
        return voiceDetectorInstance!!
    }

    fun destroyVoiceDetector() {
        voiceDetectorInstance?.destroy()
        voiceDetectorInstance = null
        listener = null
    }

    fun ThingAudioProcessorInterface.enable3A(
        ancEnable:Boolean,
        agcEnable:Boolean,
        aecEnable:Boolean,
        ancLevel: Int? = 1
    ) {
        // Rnnoise and anc are exclusive noise suppressors, chosen by ansAlgorithmType
        var config3a = "{\"Rnnoise\":{\"Enable\":" + (ancEnable && ansAlgorithmType == 0).toString() + "}," +
                "\"anc\":{\"Enable\":" + (ancEnable && ansAlgorithmType == 1).toString() + ",\"Level\":" + ancLevel + "}," +
                "\"agc\":{\"Enable\":" + agcEnable.toString() + "},\"aec\":{\"Enable\":" + aecEnable.toString() + "}}"
        enableAudioArichmetic(config3a)
    }

    fun enableDebugLog() {
        // In non-debug builds the logger is never initialized, so no dumps are written.
        if(!avLoggerEnable) return
        ThingAvLoggerManager.init()
        ThingAvLoggerManager.getInstance().enableDebug(avLoggerEnable)
        ThingAvLoggerManager.getInstance().enableLogReport(avLoggerEnable)
        ThingAvLoggerManager.getInstance().setFileDumpFolder(fileOutputDir().absolutePath)
        ThingAvLoggerManager.getInstance().enableFileDump(avLoggerEnable)
    }

    /**
     * The app-specific external LocalAudioFiles/AvLogger directory, which enableDebugLog uses as
     * the file-dump folder.
     */
    fun fileOutputDir(): File =
        File(MicroContext.getApplication().getExternalFilesDir("LocalAudioFiles/AvLogger"), "")

    interface PreferenceChannelListener {
        fun onChannelChanged(type: Int, channel: Int)
    }
    var listener: PreferenceChannelListener? = null
    fun registerListener(listener: PreferenceChannelListener) {
        this.listener = listener
    }
    fun onChannelChanged(type: Int, channel: Int) {
        this.listener?.onChannelChanged(type, channel)
    }
}
