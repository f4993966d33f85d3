/*
 * Handles raw 16 kHz stereo PCM. Each packet is counted, dumped and written to the recording file
 * when one is set. When ASR is needed, the packet is split into left and right mono, each side
 * goes through its own enhancer, and the results feed the matching VAD task. When
 * audioIdleTimeoutMs() is positive, a main-thread check reports a CALL_HUNG_UP status once no
 * audio has arrived for that long. onStop sets the stop flag and cancels pending checks; onDestroy
 * releases the per-channel enhancers and the splitter.
 */
package com.calverex.smart.earphone.enhance.executor

import android.os.Handler
import android.os.Looper
import com.calverex.smart.ai.audio.impl.transform.MonoPcmToStereoAudioTransformer
import com.calverex.smart.ai.audio.impl.transform.PcmEnhanceTransformer
import com.calverex.smart.ai.audio.impl.transform.StereoPcmToMonoAudioTransformer
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.common.api.FileType
import com.calverex.smart.earphone.enhance.common.api.InputFormat
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.bean.AudioCodec
import com.calverex.smart.earphone.enhance.utils.createRealTimeStatus
import com.calverex.smart.earphone.enhance.utils.fileHandle

/**
 * 16K立体声录音执行器
 *
 * 本类处理流程:
 * 1. 接收原始立体声音频数据
 * 2. 拆分为左右声道并分别进行增强处理
 * 3. 送入左右声道的VAD任务检测语音活动
 */
abstract class AbsStereoPcm16KRecordExecutor(
    devId: String, recordParams: RecordParamsV2
) : AbsDoubleChannelRecordExecutor(devId, recordParams), IAudioReceiver {

    /**立体声转单声道变换器 输入Pcm16K_Stereo 音频 输出 Pcm16k_Mono音频*/
    val stereoPcmToMonoTransformer = StereoPcmToMonoAudioTransformer()

    /**
     * Set in onStop; once true, onReceive drops every later packet.
     */
    var stop = false

    var length: Int = 0

    abstract override fun TAG(): String

    /**多久时间没收到音频数据代表挂断电话或者停止通话 */
    open fun audioIdleTimeoutMs(): Long = 0L
    /**
     * Zero means no audio has been timed yet. onReceive uses this to schedule the first idle check
     * only once.
     */
    private var latestAudioTime: Long = 0L
    /**
     * All idle checks run on the main thread through this handler, and onStop removes them.
     */
    private val audioIdleHandler = Handler(Looper.getMainLooper())  // 主线程 Handler
    private val audioIdleCheckRunnable = object : Runnable {

        override fun run() {
            val audioIdleTimeoutMs = audioIdleTimeoutMs()
            // If the timeout is zero or no audio has been timed, the check ends without
            // rescheduling.
            if (latestAudioTime != 0L && audioIdleTimeoutMs > 0) {
                val currentTimeMillis = System.currentTimeMillis()
                // The recheck waits a full timeout, so detection can lag by almost twice the
                // timeout. With 3000 ms and last audio at 10000, a check at 12000 sees 2000 and
                // reschedules; the check at 15000 sees 5000 and reports.
                if (currentTimeMillis - latestAudioTime >= audioIdleTimeoutMs) {
                    L.e(
                        TAG(), "No audio input within ${audioIdleTimeoutMs}ms"
                    )
                    listener?.onRealTimeStatusUpdate(
                        createRealTimeStatus(
                            RecordExecutorManager.recordId, devId
                        ).apply {
                            // Status 2 together with CALL_HUNG_UP is reported to the listener.
                            status = 2
                            errorCode = RecordErrorCode.CALL_HUNG_UP.code
                            errorMessage = "Calling hung up"
                        }
                    )
                    // After the hang-up report nothing is rescheduled, so checking stops until new
                    // posts are made.
                    return
                } else {
                    audioIdleHandler.postDelayed(this, audioIdleTimeoutMs)
                }
            }
        }

    }

    //左声道Pcm 16K 降噪处理 输入 Pcm16K_Mono 音频 输出 L_Pcm16K_Mono音频
    val monoPcmEnhanceTransformerLeft: PcmEnhanceTransformer by lazy {
        // Created lazily on first use. Both channel enhancers share the same settings: ANC off at
        // level 1, with AGC and AEC on.
        PcmEnhanceTransformer(AudioCodec.PCM, 16000, 1).apply {
            strategy(
                ancEnable = false,
                ancLevel = 1,
                agcEnable = true,
                aecEnable = true
            )
        }
    }
    //右声道Pcm 16K 降噪处理 输入 Pcm16K_Mono 音频 输出 R_Pcm16K_Mono音频
    val monoPcmEnhanceTransformerRight: PcmEnhanceTransformer by lazy {
        PcmEnhanceTransformer(AudioCodec.PCM, 16000, 1).apply {
            strategy(
                ancEnable = false,
                ancLevel = 1,
                agcEnable = true,
                aecEnable = true
            )
        }
    }

    //单通道PCM转双通道PCM变换器 输入 L_Pcm16K与R_Pcm16K 输出 LR_Pcm16K_Stereo音频
    val monoPcmToStereoAudioTransformer:
            MonoPcmToStereoAudioTransformer by lazy {
        MonoPcmToStereoAudioTransformer()
    }

    //LR_Pcm16K_Stereo音频 降噪处理 输入 LR_Pcm16K_Stereo 音频 输出 LR_Pcm16K_Stereo音频
    val stereoPcmEnhanceTransformer: PcmEnhanceTransformer by lazy {
        PcmEnhanceTransformer(AudioCodec.PCM, 16000, 2).apply {
            strategy(
                ancEnable = false,
                ancLevel = 1,
                agcEnable = true,
                aecEnable = true
            )
        }
    }

    override fun onStop() {
        super.onStop()
        stop = true
        // Passing null removes every pending callback and message on this handler, including a
        // scheduled idle check.
        audioIdleHandler.removeCallbacksAndMessages(null)
        L.i(TAG(), "-------finish ")
    }

    override fun onDestroy() {
        super.onDestroy()
        monoPcmEnhanceTransformerLeft.onDestroy()
        monoPcmEnhanceTransformerRight.onDestroy()
        stereoPcmToMonoTransformer.onDestroy()
    }

    override fun onError(errorCode: String?, errorMsg: String?) {
        L.e(TAG(), "-------errorCode: $errorCode, errorMsg: $errorMsg")
    }


    /**
     * 处理接收到的音频数据
     *
     * @param bytes 音频数据字节数组
     */
    override suspend fun onReceive(bytes: ByteArray) {
        if (stop) {
            return
        }
        val audioIdleTimeoutMs = audioIdleTimeoutMs()
        // The first packet schedules the check; later packets only refresh latestAudioTime, which
        // the check compares against.
        if (audioIdleTimeoutMs > 0 && latestAudioTime == 0L) {
            audioIdleHandler.postDelayed(audioIdleCheckRunnable, audioIdleTimeoutMs)
            L.i(TAG(), "audio data received, size of bytes is :" + bytes.size)
        }
        if (audioIdleTimeoutMs > 0) {
            latestAudioTime = System.currentTimeMillis()
        }
        // Every accepted packet increments the shared frame counter, even when ASR is off. The
        // executors derive their speech offsets from this counter.
        RecordExecutorManager.frameCount.incrementAndGet()
        dumpNodeAudio("pcm_raw", bytes)
        // The raw stereo bytes are written before any enhancement, and only while a recording file
        // is set.
        RecordExecutorManager.recordingFile?.let {
            fileHandle?.writeFile(FileType.MP3, it, bytes, InputFormat.PCM)
        }
        dumpNodeAudio("up_pcm", bytes)
        if (needAsr()) {
            // The returned pair holds the left samples first and the right samples second.
            val stereoPcmToMono = stereoPcmToMonoTransformer.inputStereo(bytes)
            // A missing VAD task skips that channel's enhancement as well as its detection.
            leftVadTask?.let {
                val input =
                    monoPcmEnhanceTransformerLeft.input(stereoPcmToMono.first)
                dumpNodeAudio("left_pcm_gain", input)
                it.putAudioData(input)
            }
            rightVadTask?.let {
                val input =
                    monoPcmEnhanceTransformerRight.input(stereoPcmToMono.second)
                dumpNodeAudio("right_pcm_gain", input)
                it.putAudioData(input)
            }
        }

        // Amplitude and the database update use the raw stereo bytes and run whether or not ASR is
        // needed.
        calculateAmplitude(bytes, 2)
        updateFileRecordDb()
    }

    /**
     * Left empty, so audio arriving through onReceive2 is ignored here.
     */
    override suspend fun onReceive2(bytes: ByteArray) {
    }

}
