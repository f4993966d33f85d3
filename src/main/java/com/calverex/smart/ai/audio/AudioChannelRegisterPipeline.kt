/*
 * Startup step that runs only in the main process: it registers the silent audio device, then
 * initializes the audio processor factory and the Ogg packer, in that order.
 */
package com.calverex.smart.ai.audio

import com.calverex.smart.ai.audio.manager.AudioDeviceSilentRegister
import com.calverex.smart.ai.audio.utils.AudioProcessorFactory
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.start.AbstractPipeLineRunnable
import com.calverex.smart.api.start.LauncherApplicationAgent
import com.calverex.smart.oggpacker.ThingOggPackerManager

/**
 * 启动时在主进程中注册音频设备、初始化音频处理器与 Ogg 打包器。
 */
class AudioChannelRegisterPipeline : AbstractPipeLineRunnable() {
    val TAG = "AIBUDS_AUDIO_" + AudioChannelRegisterPipeline::class.java.simpleName
    override fun run() {
        L.i(TAG, "AudioChannelRegisterPipeline run")
        // Other processes skip all three initializations, so these audio components are set up
        // only in the main process.
        if (LauncherApplicationAgent.getInstance().isMainProcess()) {
            AudioDeviceSilentRegister.register()
            AudioProcessorFactory.init()
            ThingOggPackerManager.init()
        }
   }
}
