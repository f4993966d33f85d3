/*
 * Builds audio processors from ThingAudioProcessorManager and configures their noise suppression,
 * gain control and echo cancellation with one JSON string. The init blocks run in declaration
 * order on first access, so the manager is initialized before any newInstance call. The shared
 * audio3AConfig, when set, overrides the caller's flags. The anc entry is disabled at Level 2 in
 * both paths.
 */
package com.calverex.smart.earphone.enhance.utils

import com.calverex.smart.api.MicroContext
import com.calverex.smart.audioprocess.ThingAudioProcessorManager
import com.calverex.smart.audioprocess.api.ThingAudioProcessorInterface
import com.calverex.smart.avlogger.ThingAvLoggerManager
import com.calverex.smart.earphone.enhance.api.bean.Audio3AConfig

object AudioProcessorFactory {

    init {
        ThingAudioProcessorManager.init(MicroContext.getApplication())
    }

    fun destroy(instance: ThingAudioProcessorInterface) {
        instance.destroy()
    }

    val avLoggerEnable: Boolean = false

    fun enableDebugLog() {
        // avLoggerEnable is a val fixed at false, so this returns here. The same flag drives
        // debug, report and file dump together.
        if (!avLoggerEnable) return
        ThingAvLoggerManager.init()
        ThingAvLoggerManager.getInstance().enableDebug(avLoggerEnable)
        ThingAvLoggerManager.getInstance().enableLogReport(avLoggerEnable)
        ThingAvLoggerManager.getInstance().setFileDumpFolder(fileOutputDir().absolutePath)
        ThingAvLoggerManager.getInstance().enableFileDump(avLoggerEnable)
    }

    /**
     * Every later newInstance call reads this, so it must be set before creating the processors it
     * should shape.
     */
    var audio3AConfig:Audio3AConfig? = null

    init {
        enableDebugLog()
    }

    fun newInstance(
        sampleRate:Int,
        channel:Int,
        enable3A:Boolean,
        ancEnable:Boolean,
        agcEnable:Boolean,
        aecEnable:Boolean
    ):ThingAudioProcessorInterface {
        return ThingAudioProcessorManager.createAudioProcessor(sampleRate, channel).also {
            // A non-null audio3AConfig replaces enable3A, ancEnable, agcEnable and aecEnable
            // entirely. Rnnoise gets config.ansEnable, and a null ansEnable
            // throws.
            audio3AConfig?.let { config ->
                val ansEnable = config.ansEnable!!
                val agcEnable = config.agcEnable
                val aecEnable = config.aecEnable

                it.enableAudioArichmetic("{\"Rnnoise\":{\"Enable\":$ansEnable},\"anc\":{\"Enable\":false,\"Level\":2},\"agc\":{\"Enable\":$agcEnable},\"aec\":{\"Enable\":$aecEnable}}")
            } ?: run {
                // With no config and enable3A false, the processor is returned without any
                // enableAudioArichmetic call. ancEnable feeds the Rnnoise entry, not the anc
                // entry.
                if (enable3A) {
                    val ancdEnable = ancEnable
                    val agcdEnable = agcEnable
                    val aecdEnable = aecEnable
                    it.enableAudioArichmetic("{\"Rnnoise\":{\"Enable\":$ancdEnable},\"anc\":{\"Enable\":false,\"Level\":2},\"agc\":{\"Enable\":$agcdEnable},\"aec\":{\"Enable\":$aecdEnable}}")
                }
            }
        }
    }


}
