/*
 * Records debug audio from the phone microphone, or, when the front-input config enables
 * auto-inject, plays a stored file in place of live capture. onStart either defers to the parent
 * capture path or initialises the SDK, sets RECORDING and launches an IO coroutine. That coroutine
 * pushes file frames through putAudioData until the file ends, the state leaves RECORDING, or
 * onStop cancels autoInjectJob.
 */
package com.calverex.smart.ai.audio.impl.input

import android.media.MediaRecorder
import com.alibaba.fastjson.JSON
import com.calverex.smart.ai.audio.utils.AudioInjectEventManager
import com.calverex.smart.ai.audio.utils.AudioProcessorFactory
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.avlogger.ThingAvLoggerManager
import com.calverex.smart.earphone.enhance.api.bean.AudioFrontInputConfig
import com.calverex.smart.earphone.enhance.bean.AudioInitConfig
import com.calverex.smart.earphone.enhance.bean.RecordingState
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.debug.api.AbsEarphoneEnhanceDebugService
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 手机麦克风的调试录音实现，支持自动注入音频文件
 */
internal class DebugPhoneMicAudioInput internal constructor(
    devId: String,
    private val audioInputConfig: AudioFrontInputConfig?
) : AbsPhoneAudioInput(devId) {
    override fun TAG(): String {
        return "AIBUDS_AUDIO_DebugPhoneMicAudioInput"
    }

    /**
     * Resolved on first access rather than in the constructor; the `as` cast throws if the lookup
     * returns null or a different type.
     */
    private val debugService: AbsEarphoneEnhanceDebugService by lazy {
        MicroContext.findServiceByInterface(AbsEarphoneEnhanceDebugService::class.java.name) as AbsEarphoneEnhanceDebugService
    }

    /**
     * Holds the running injection coroutine so that onStop or a later startAutoInject can cancel
     * it.
     */
    private var autoInjectJob: Job? = null

    init {
        // Runs during construction, so logger dumping is set up before any start call.
        enableDebugLog()
        // Only an explicit false passes the config to strategy; a null config or a null flag skips
        // it.
        if (audioInputConfig?.getEnableAutoInject() == false) {
            strategy(audioInputConfig.toJsonString())
        }
    }

    override fun preferenceInput(): Int {
        return MediaRecorder.AudioSource.MIC
    }

    /**
     * The parent stop runs first, then any injection job is cancelled and cleared, so a later
     * start launches a fresh one.
     */
    override fun onStop() {
        super.onStop()
        autoInjectJob?.cancel()
        autoInjectJob = null
    }

    override fun audioInitConfig(): AudioInitConfig {
        return AudioInitConfig()
    }

    /**
     * 开启音频debug日志
     */
    fun enableDebugLog() {
        ThingAvLoggerManager.init()
        ThingAvLoggerManager.getInstance().enableDebug(true)
        ThingAvLoggerManager.getInstance().enableLogReport(true)
        ThingAvLoggerManager.getInstance().setFileDumpFolder(AudioProcessorFactory.fileOutputDir().absolutePath)
        ThingAvLoggerManager.getInstance().enableFileDump(true)
    }

    override fun handleFileEnd() {
        L.d(TAG(), "onReachedFileEnd ")
        // Runs on the main dispatcher when reached from the injection loop.
        AudioInjectEventManager.notifyAudioInjectEnd(deviceId)
    }

    // 录音模式和唤醒录音模式要重新开始
    private fun reStart() {
        // 录音模式和唤醒录音模式要重新开始
        if (currentState == RecordingState.RECORDING) {
            // 释放掉旧的VAD
            releaseVoiceDetector()
            // Runs only while RECORDING; any other state leaves the voice detector untouched.
            onStart()
        }
    }

    override fun onStart() {
        L.i(TAG(), "onStart, enableAutoInject: ${audioInputConfig?.getEnableAutoInject()}, fileName: ${audioInputConfig?.getReplaceCaptureData()?.getFileName()}")
        // 如果配置了自动注入，直接实现录音
        if (audioInputConfig?.getEnableAutoInject() == true) {
            // 初始化音频debug SDK
            val success = init()
            // On failure the state is set to IDLE directly, and no RECORDING transition or
            // injection follows.
            if (!success) {
                // 初始化debug SDK失败
                connectionListener?.initError(
                    RecordErrorCode.AUDIO_SDK_INIT_FAIL.code,
                    "sdk init failed"
                )
                currentState = RecordingState.IDLE
                return
            }
            // 设置为录音状态
            onStateChanged(RecordingState.RECORDING)
            // Returns early, with the state still RECORDING, if the file name is missing or the
            // file does not exist.
            startAutoInject()
            L.i(TAG(), "onStart: startAutoInject completed")
        } else {
            super.onStart()
        }
    }

    private fun startAutoInject() {
        // The return inside run exits startAutoInject itself, not just the lambda.
        val fileName = audioInputConfig?.replaceCaptureData?.fileName ?: run {
            L.e(TAG(), "Auto inject: fileName is null")
            return
        }
        val file = AudioProcessorFactory.fileOutputDir()
        val targetFile = File(file, fileName)
        L.i(TAG(), "Auto inject: looking for file at ${targetFile.absolutePath}, exists: ${targetFile.exists()}")
        if (!targetFile.exists()) {
            L.e(TAG(), "Auto inject file not found: ${targetFile.absolutePath}, dir: ${file.absolutePath}")
            return
        }

        L.i(TAG(), "Auto inject: starting, file size: ${targetFile.length()} bytes")
        // Each call creates its own scope on the IO dispatcher. The job is cancelled through
        // autoInjectJob in onStop, or here when a new injection replaces it.
        autoInjectJob?.cancel()
        // Each call creates its own scope, so the only handle for cancelling it is autoInjectJob.
        autoInjectJob = CoroutineScope(Dispatchers.IO).launch {
            var fileInput: FileInputStream? = null
            try {
                fileInput = FileInputStream(targetFile)
                // 640 bytes every 20 ms feeds 32000 bytes per second.
                val chunk = 640
                var buffer = ByteArray(chunk)
                var frameCount = 0

                // 每20ms送入一帧数据
                while (isActive && currentState == RecordingState.RECORDING) {
                    // Checked every iteration, so cancellation or any state change away from
                    // RECORDING ends injection within one frame.
                    val readLen = fileInput.read(buffer)
                    if (readLen <= 0) {
                        L.i(TAG(), "Auto inject file read completed, total frames: $frameCount")
                        fileInput.close()
                        // The end-of-file notice is switched to the main dispatcher before the
                        // loop breaks; the finally block still runs afterwards.
                        withContext(Dispatchers.Main) {
                            handleFileEnd()
                        }
                        break
                    }

                    frameCount++
                    val dataToSend = if (readLen < chunk) {
                        buffer.copyOf(readLen)
                    } else {
                        buffer.copyOf()
                    }
                    putAudioData(dataToSend)
                    // At 20 ms per frame, logging every 50 frames gives about one line per second.
                    if (frameCount % 50 == 0) {
                        L.d(TAG(), "Auto inject: sent $frameCount frames")
                    }
                    delay(20L)
                }
            } catch (e: Exception) {
                // A read or send error ends injection without calling handleFileEnd.
                L.e(TAG(), "Auto inject error: ${e.message}", e)
            } finally {
                fileInput?.close()
            }
        }
    }

    override fun setExtraParams(params: HashMap<Any, Any>?) {
        L.i(TAG(), "setExtraParams params: ${JSON.toJSONString(params)}  currentParams:${JSON.toJSONString(this.params)}")
        // Only isBudsOnline and needTts are compared against the previous params; other keys are
        // stored without restarting.
        val isBudsOnline = params?.get("isBudsOnline")
        val currentIsBudsOnline = this.params?.get("isBudsOnline")
        val needTts = params?.get("needTts")
        val currentNeedTts = this.params?.get("needTts")
        this.params = params
        // For example, isBudsOnline changing from true to false triggers reStart, while a null map
        // against a previous non-null value also counts as a change.
        if (isBudsOnline != currentIsBudsOnline || needTts != currentNeedTts) {

            // 录音模式和唤醒录音模式要重新开始
            reStart()
        }
    }
}
