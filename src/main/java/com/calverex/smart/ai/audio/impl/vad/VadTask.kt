/*
 * Runs voice activity detection over queued audio frames on a background IO coroutine and turns
 * each frame's voice or silence verdict into speech start, ongoing audio and speech end events for
 * a listener. Callers hand frames to putAudioData, and the loop started by init pulls them through
 * the subclass's processStream. Each frame then goes through audioVadCheck, which moves a
 * four-state machine: IDLE, SPEAKING, POSSIBLE_END and WINDING_DOWN. Offsets given to the listener
 * are speakCount times 20 ms. The worker shares state with callers of stop and onDestroy through
 * @Synchronized methods, and onStop reports any open speech before it cancels the worker.
 */
package com.calverex.smart.ai.audio.impl.vad

import com.calverex.smart.ai.audio.channel.R
import com.calverex.smart.ai.audio.utils.string
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.audioprocess.api.ThingAudioProcessorInterface
import com.calverex.smart.earphone.enhance.api.IAudioVad
import com.calverex.smart.earphone.enhance.debug.api.AbsEarphoneEnhanceDebugService
import com.calverex.smart.earphone.enhance.trace.CounterTag
import com.calverex.smart.earphone.enhance.trace.TraceUtil

import java.util.ArrayDeque
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

abstract class VadTask(
    val sampleRate: Int,
    val channels: Int,
    private val resultListener: IVadResultListener?
) : IAudioVad {

    private val TAG = "AIBUDS_AUDIO_VadTask"

    private var audioJob: Job? = null

    /**
     * Unbounded hand-off queue: putAudioData fills it from the caller's thread, the worker drains
     * it through processStream, and onDestroy clears it.
     */
    val originAudioBytes = LinkedBlockingQueue<ByteArray>()

    var vadImpl: ThingAudioProcessorInterface? = null

    /**
     * Set by init and cleared by onDestroy. It gates putAudioData, the worker loop and
     * audioVadCheck, so a cleared flag stops the loop after its current poll.
     */
    var isInit: Boolean = false

    /**
     * Looked up on first use; when no service is found the debug progress messages are simply
     * dropped.
     */
    private val earphoneDebugService by lazy {
        MicroContext.findServiceByInterface(AbsEarphoneEnhanceDebugService::class.java.name) as AbsEarphoneEnhanceDebugService?
    }

    enum class Status {
        IDLE, SPEAKING, POSSIBLE_END,WINDING_DOWN // WINDING_DOWN是到达 preCutOffLimit 后的收尾状态
    }

    private var speakStatus = Status.IDLE

    var speakCount = -1   //帧计数，初始化为-1，处理第一帧后为0；偏移量按 speakCount*20ms 计算

    /**
     * May be set from any thread; the worker consumes it on the next frame, so an interrupt takes
     * effect one frame later.
     */
    private val interruptRequest = AtomicBoolean(false)

    /** ========== 说话检测与超时配置 ==========
     *  以下参数以帧为单位，每帧按 20ms 计算
     */
    
    /**
     * 【关键参数】最小语音帧数：过滤掉过短的语音
     * 作用：观察期结束时，若本次说话帧数不足此值，则视为过短并丢弃，不回调 onSpeechEnd
     * 当前值 5 帧 = 5×20ms = 100ms
     */
    private val MIN_SPEECH_FRAMES = 5

    /**
     * 【关键参数】连续激活确认帧数：确认真正开始说话
     * 作用：状态从IDLE→SPEAKING需要连续检测到3帧语音
     * 这个值太小容易被噪声触发，太大会延迟识别开始，影响用户体验
     */
    private val ACTIVE_CONFIRM_FRAMES = 3

    /**
     * 【关键参数】最大静默帧数：满足该帧数后进入观察期(POSSIBLE_END)
     * 作用：说话过程中，连续静音达到该帧数后，进入「可能结束」状态，此时仍然会回调实时语音数据，直到静音累计达到 MAX_SILENCE_FRAMES + INACTIVE_CONFIRM_FRAMES 才会结束
     * 当前值 10 帧 = 10×20ms = 200ms = 0.2秒
     */
    private val MAX_SILENCE_FRAMES = 10

    /**
     * 【关键参数】语音结束确认帧数：确认真正结束说话
     * 作用：静音累计达到阈值（MAX_SILENCE + INACTIVE_CONFIRM帧）后回到IDLE状态，说话足够长时触发 onSpeechEnd
     */
    private val INACTIVE_CONFIRM_FRAMES = 15

    /**
     * Holds the worker after onStartSpeech until the listener's callback fires. A latch can't be
     * re-armed, so both reset methods replace it with a new one.
     */
    private var countDownLatch = CountDownLatch(1)

    /**
     * 【关键参数】预缓冲帧数：IDLE 状态下缓存最近的语音帧，超过该值会丢弃最早的帧
     * 确认说话后，这部分帧会先通过 onSpeeching 回调出去
     * 作用：防止首字被截断
     * 当前值 50 帧 = 1秒
     */
    private val PRE_BUFFER_FRAMES = 50


    /**
     * 【关键参数】
     * 到达 preCutOffLimit 后（WINDING_DOWN），连续静音达到该帧数即结束说话
     */
    private val CUTOFF_SILENCE_FRAMES = 10

    /**
     * 预缓冲队列，用于保存激活前的语音帧
     */
    private val audioBuffer = ArrayDeque<ByteArray>()

    private val audioScope = CoroutineScope(Dispatchers.IO)

    private var continuousActiveFrames = 0
    private var continuousInactiveFrames = 0
    private var speechFramesCount = 0
    /**
     * Frames judged as voice over the whole lifetime. It is never reset and only feeds the ratio
     * logged in onDestroy.
     */
    private var vadAudioFrame = AtomicInteger(0)

    override fun init() {
        L.d(TAG, "VadTask initialized")

        vadImpl = initAudioProcessor()
        isInit = true
        audioJob = audioScope.launch {
            // A blocking poll that is interrupted, or cancellation of the coroutine, ends the loop
            // quietly; null or empty frames are skipped.
            try {
                while (isActive && isInit) {
                    processStream()?.let {
                        if (it.isNotEmpty()) {
                            TraceUtil.beginSection("VadTask::audioVadCheck")
                            audioVadCheck(it)
                            TraceUtil.endSection()
                        }
                    }
                }
            } catch (e: InterruptedException) {
            } catch (e: CancellationException) {
            }
        }
    }

    /**
     * Only raises a flag. audioVadCheck ends the speech on the worker, and only if the state is
     * not IDLE.
     */
    override fun interruptAndRestart() {
        log("Interrupt requested by external call.")
        interruptRequest.set(true)
    }

    /**
     * 18000 ms is 900 frames, the hard cap on one utterance, checked in WINDING_DOWN.
     */
    override fun maxCutOffLimit(): Int {
        return 18000
    }

    /**
     * Does not cancel the job; the loop exits the next time it sees isInit false. Ratio example:
     * 300 voiced frames out of 1200 gives 0.25, and speakCount of 0 or -1 logs 0.0.
     */
    @Synchronized
    override fun onDestroy() {
        isInit = false
        vadImpl?.destroy()
        originAudioBytes.clear()
        audioBuffer.clear()
        L.i(TAG, "valid audio frame is :${vadAudioFrame.get()},totalFrame is ${speakCount} ,  ratio is ${if (speakCount > 0) vadAudioFrame.get() / speakCount.toDouble() else 0.0}")
    }

    /**
     * stop runs first so an open utterance gets its onSpeechEnd before the worker and scope are
     * cancelled.
     */
    override fun onStop() {
        stop()
        audioJob?.cancel()
        audioScope.cancel()
    }

    /**
     * 13000 ms is 650 frames; a SPEAKING utterance that reaches it moves to WINDING_DOWN.
     */
    override fun preCutOffLimit(): Int {
        return 13000
    }

    /**
     * Frames that arrive before init, after onDestroy or with no bytes are dropped.
     */
    override fun putAudioData(data: ByteArray) {
        if (isInit && data.isNotEmpty()) {
            originAudioBytes.offer(data)
        }
    }

    @Synchronized
    fun stop() {
        // Reports an end at the current offset only when speech is in progress; the "VAD STOP"
        // message is sent either way.
        if (speakStatus != Status.IDLE) {
            resultListener?.onSpeechEnd(speakCount * 20)
            resetState()
        }
        earphoneDebugService?.onVadProgress("VAD STOP")
    }


    @Synchronized
    private fun audioVadCheck(data: ByteArray){
        if (!isInit) return

        // Counted before the interrupt check, so an interrupted end still includes this frame in
        // its offset.
        speakCount++

        if (interruptRequest.getAndSet(false) && speakStatus != Status.IDLE) {
            log("Interrupt requested by external call.")
            resultListener?.onSpeechEnd(speakCount * 20)
            resetState()
        }

        // After an interrupt the same frame is still handled, now in IDLE, so it can start
        // buffering the next utterance.
        handleStateTransition(vadAudio(data),data)
    }

    private fun handleStateTransition(isActive: Boolean,data: ByteArray) {
        when (speakStatus) {
            Status.IDLE -> {
                TraceUtil.beginSection("VadTask::handleIdleState")
                handleIdleState(isActive,data)
                TraceUtil.endSection()
            }
            Status.SPEAKING -> {
                TraceUtil.beginSection("VadTask::handleSpeakingState")
                handleSpeakingState(isActive,data)
                TraceUtil.endSection()
            }
            Status.WINDING_DOWN -> {
                handleWindingDownState(isActive,data)
            }
            Status.POSSIBLE_END -> {
                TraceUtil.beginSection("VadTask::handleSpeakingState")
                handlePossibleEndState(isActive,data)
                TraceUtil.endSection()
            }
        }
    }

    /**
     * The frame is buffered before the activity check, so the frames that confirm speech are
     * themselves in the pre-buffer.
     */
    private fun handleIdleState(isActive: Boolean,data: ByteArray) {
        // Once 50 frames are held, each new frame evicts the oldest.
        if (audioBuffer.size >= PRE_BUFFER_FRAMES) audioBuffer.poll()
        audioBuffer.offer(data)
        if (isActive) {
            continuousActiveFrames++
            if (continuousActiveFrames >= ACTIVE_CONFIRM_FRAMES) {
                speakStatus = Status.SPEAKING
                speechFramesCount = continuousActiveFrames
                log(string(R.string.audio_channel_vad_detected))
                // Start offset points at the first confirming frame. Example: the third voiced
                // frame in a row at speakCount 10 gives (10 - 3 + 1) * 20 = 160 ms.
                resultListener?.onStartSpeech((speakCount - continuousActiveFrames + 1) * 20, object : IVadResultCallback {
                    override fun onVadResult(result: Boolean) {
                        countDownLatch.countDown()
                    }
                })
                // The buffer is flushed only after the callback or a 1 s timeout. Meanwhile no
                // frames are processed and incoming ones wait in originAudioBytes; stop and
                // onDestroy also block on the lock.
                try {
                    // If the listener fired the callback inside onStartSpeech, the count is
                    // already zero and the wait is skipped.
                    if (countDownLatch.count > 0) {
                        val awaitResult = countDownLatch.await(1L, TimeUnit.SECONDS)
                        if (!awaitResult) {
                            log("Warning: countDownLatch await timeout after 1 seconds")
                        }
                    }
                    if (audioBuffer.isNotEmpty()) {
                        while (audioBuffer.isNotEmpty()) {
                            val frame = audioBuffer.poll()
                            resultListener?.onSpeeching(frame)
                        }
                    }
                } catch (e: InterruptedException) {

                }

            }
        } else {
            // One silent frame breaks the streak, so the three confirming frames must be
            // consecutive.
            continuousActiveFrames = 0
            return
        }
    }


    private fun handleSpeakingState(isActive: Boolean,data: ByteArray) {
        // Every frame in this state is forwarded, silent ones included, before any transition is
        // checked.
        speechFramesCount++
        resultListener?.onSpeeching(data)
        if (speechFramesCount * 20 >= preCutOffLimit()) {
            log(string(R.string.audio_channel_vad_almost_reach_threshold))
            speakStatus = Status.WINDING_DOWN
            // Cleared so that WINDING_DOWN counts only its own silence.
            continuousInactiveFrames = 0
            return
        }
        if (isActive) {
            continuousInactiveFrames = 0
        } else {
            // The streak is kept on entering POSSIBLE_END, so ending needs 10 silent frames here
            // plus 15 more there: 25 frames, or 500 ms in a row.
            continuousInactiveFrames++
            if (continuousInactiveFrames >= MAX_SILENCE_FRAMES) {
                speakStatus = Status.POSSIBLE_END
                log(string(R.string.audio_channel_vad_observe_period))
            }
        }
    }

    private fun handlePossibleEndState(isActive: Boolean,data: ByteArray){
        speechFramesCount++
        resultListener?.onSpeeching(data)

        // Any voiced frame returns to SPEAKING and starts the silence count again from zero.
        if (isActive) {
            continuousInactiveFrames = 0
            speakStatus = Status.SPEAKING
            log(string(R.string.audio_channel_vad_back_to_speech))
        } else {
            continuousInactiveFrames++
            if (continuousInactiveFrames >= MAX_SILENCE_FRAMES + INACTIVE_CONFIRM_FRAMES) {
                if (speechFramesCount >= MIN_SPEECH_FRAMES) {
                    log(string(R.string.audio_channel_vad_end))
                   resultListener?.onSpeechEnd(speakCount * 20)
                } else {
                    log("Speech too short ($speechFramesCount frames < $MIN_SPEECH_FRAMES), discarded")
                }
                // Unlike resetCounters, this also clears the pre-buffer.
                resetState()
            }
        }
    }


    private fun handleWindingDownState(isActive: Boolean,data: ByteArray) {
        speechFramesCount++
        resultListener?.onSpeeching(data)
        // 900 frames ends the utterance even while voice goes on. resetCounters leaves audioBuffer
        // as it is, and the next frame enters IDLE.
        if (speechFramesCount * 20 >= maxCutOffLimit()) {
            log(string(R.string.audio_channel_vad_reach_threshold))
            resultListener?.onSpeechEnd(speakCount * 20)
            resetCounters()
            return
        }

        if (isActive) {
            continuousInactiveFrames = 0
            return
        } else {
            continuousInactiveFrames++
            if (continuousInactiveFrames >= CUTOFF_SILENCE_FRAMES) {
                log(string(R.string.audio_channel_vad_stop_while_reach_threshold))

                resultListener?.onSpeechEnd(speakCount * 20)
                resetState()
            }
        }
    }

    /**
     * Open so subclasses can run work before detection. A result above zero counts as voice, and
     * with no processor every frame counts as silent.
     */
    open fun vadAudio(data: ByteArray): Boolean {
        TraceUtil.beginSection("VadTask::vadAudio")
        val isActive = (vadImpl?.voiceDetect(data, data.size) ?: 0) > 0
        if (isActive) {
            vadAudioFrame.incrementAndGet()
        }
        TraceUtil.setCounter(CounterTag.VALID_VAD.value, if (isActive) 1L else 0L)
        TraceUtil.endSection()

        return isActive
    }

    /**
     * Sends each message to the log and, when present, to the debug service.
     */
    private fun log(msg: String){
        L.d(TAG,msg)
        earphoneDebugService?.onVadProgress(msg)
    }
    /**
     * Same as resetState except that the pre-buffer is kept.
     */
    private fun resetCounters() {
        speakStatus = Status.IDLE
        continuousActiveFrames = 0
        continuousInactiveFrames = 0
        speechFramesCount = 0
        countDownLatch = CountDownLatch(1)
    }
    private fun resetState() {
        speakStatus = Status.IDLE
        continuousActiveFrames = 0
        continuousInactiveFrames = 0
        speechFramesCount = 0
        audioBuffer.clear()
        countDownLatch = CountDownLatch(1)
    }

    /**
     * The listener calls this to release the worker; the boolean it passes is not read here.
     */
    fun interface IVadResultCallback {
        fun onVadResult(result: Boolean)
    }

    /**
     * Offsets are in milliseconds from the first processed frame: onStartSpeech gets the first
     * confirming frame and onSpeechEnd gets the current frame.
     */
    interface IVadResultListener {
        fun onSpeechEnd(offset: Int)
        fun onSpeeching(data: ByteArray)
        fun onStartSpeech(offset: Int, callback: IVadResultCallback)
    }
}
