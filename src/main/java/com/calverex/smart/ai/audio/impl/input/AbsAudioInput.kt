/*
 * Buffers audio from two channels and forwards it to the registered IAudioReceiver. Producers call
 * putAudioData or putAudioData2, which enqueue chunks; two coroutines started at construction poll
 * those queues and pass each chunk to onReceive or onReceive2. Listener, strategy and params
 * setters only store references, and onStateChanged notifies with the old state before recording
 * the new one. onStop cancels both consumers and scopes and discards queued chunks, and nothing in
 * this class relaunches the consumers.
 */
package com.calverex.smart.ai.audio.impl.input

import android.os.Process
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.IAudioInput
import com.calverex.smart.earphone.enhance.api.IAudioInputStateChangedListener
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.IConnectionListener
import com.calverex.smart.earphone.enhance.bean.AudioCodec
import com.calverex.smart.earphone.enhance.bean.RecordingState
import com.calverex.smart.earphone.enhance.trace.CounterTag
import com.calverex.smart.earphone.enhance.trace.TraceUtil

import java.util.HashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

abstract class AbsAudioInput(val deviceId: String) : IAudioInput {

    var initialized = AtomicBoolean(false)

    var audioReceiver: IAudioReceiver? = null
    var connectionListener: IConnectionListener? = null
    var onStateChangedListener: IAudioInputStateChangedListener? = null
    var strategy: String? = null
    var params: HashMap<Any, Any>? = null

    /**
     * Starts IDLE and changes only through onStateChanged.
     */
    var currentState: RecordingState = RecordingState.IDLE

    val audioScope1 = CoroutineScope(Dispatchers.IO)
    val audioScope2 = CoroutineScope(Dispatchers.IO)
    /**
     * Unbounded queues, so put never blocks the producer; chunks wait here until the consumer
     * coroutine of that channel polls them.
     */
    val channel1AudioDataQueue = LinkedBlockingQueue<ByteArray>()
    val channel2AudioDataQueue = LinkedBlockingQueue<ByteArray>()
    var consumerJob1: Job? = null
    var consumerJob2: Job? = null

    /**
     * Runs during superclass construction, so TAG() must not depend on subclass fields, which are
     * not yet initialized here.
     */
    init {
        // Each channel's queue is drained on its own scope and forwarded to the receiver
        consumerJob1 = audioScope1.launch {
            // The loop has no suspension point, so the coroutine stays on one pooled IO thread and
            // the saved priority is restored on that same thread once the loop ends.
            val previousPriority = Process.getThreadPriority(Process.myTid())
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
            while (isActive) {
                // A timed poll rather than take lets the loop recheck isActive at least every 20
                // ms, so cancellation is seen even when no audio arrives.
                val audioData = channel1AudioDataQueue.poll(20L, TimeUnit.MILLISECONDS)
                if (audioData == null) {
                    // An idle 20 ms window records a size of zero for this channel.
                    TraceUtil.setCounter(CounterTag.AUDIO_INPUT_SIZE_CHANNEL_1.value + "#" + TAG(), 0L)
                    continue
                }
                // Records the byte length of the chunk just taken, e.g. a 640-byte chunk sets the
                // counter to 640.
                TraceUtil.setCounter(CounterTag.AUDIO_INPUT_SIZE_CHANNEL_1.value + "#" + TAG(), audioData.size.toLong())
                // The receiver is read on every chunk, so one set later through onReceiveListener
                // takes effect at once; while it is null, chunks are dropped.
                audioReceiver?.onReceive(audioData)
            }
            Process.setThreadPriority(previousPriority)
        }
        consumerJob2 = audioScope2.launch {
            val previousPriority = Process.getThreadPriority(Process.myTid())
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
            while (isActive) {
                val audioData2 = channel2AudioDataQueue.poll(20L, TimeUnit.MILLISECONDS)
                if (audioData2 == null) {
                    TraceUtil.setCounter(CounterTag.AUDIO_INPUT_SIZE_CHANNEL_2.value + "#" + TAG(), 0L)
                    continue
                }
                TraceUtil.setCounter(CounterTag.AUDIO_INPUT_SIZE_CHANNEL_2.value + "#" + TAG(), audioData2.size.toLong())
                audioReceiver?.onReceive2(audioData2)
            }
            Process.setThreadPriority(previousPriority)
        }
        L.d(TAG(), "init-----audioScope1:$audioScope1  consumerJob1:$consumerJob1")
    }

    abstract fun TAG(): String

    abstract override fun audioCodec(): AudioCodec

    abstract override fun init(): Boolean

    override fun currentState(): RecordingState {
        return currentState
    }

    override fun onConnectionListener(listener: IConnectionListener) {
        this.connectionListener = listener
    }

    override fun onDestroy() {}

    override fun onPause() {}

    override fun onReceiveListener(audioReceiver: IAudioReceiver) {
        this.audioReceiver = audioReceiver
    }

    override fun onStartDirectly() {
        onStart()
    }

    /**
     * The listener sees the old state as previous and the new one as current; currentState is
     * updated only after it returns.
     */
    open fun onStateChanged(currentState: RecordingState) {
        L.i(TAG(), "Recording State changed from " + this.currentState.desc + " to " + currentState.desc)
        onStateChangedListener?.onStateChanged(deviceId, this.currentState, currentState)
        this.currentState = currentState
    }

    override fun onStateChangedListener(listener: IAudioInputStateChangedListener) {
        this.onStateChangedListener = listener
    }

    override fun onStop() {
        releaseAudioScope()
    }

    fun putAudioData(data: ByteArray) {
        channel1AudioDataQueue.put(data)
    }

    fun putAudioData2(data: ByteArray) {
        channel2AudioDataQueue.put(data)
    }

    /**
     * Cancels both consumers, then their scopes, then empties the queues so pending chunks are
     * never delivered; a second call is harmless because null jobs are skipped and inactive scopes
     * are left alone.
     */
    internal fun releaseAudioScope() {
        consumerJob1?.cancel()
        consumerJob2?.cancel()
        consumerJob1 = null
        consumerJob2 = null
        // Because setExtraParams keeps the caller's map rather than a copy, this empties that same
        // map.
        params?.clear()
        if (audioScope1.isActive) {
            audioScope1.cancel()
        }
        if (audioScope2.isActive) {
            audioScope2.cancel()
        }
        channel1AudioDataQueue.clear()
        channel2AudioDataQueue.clear()
    }

    override fun setExtraParams(params: HashMap<Any, Any>?) {
        this.params = params
    }

    override fun strategy(strategy: String?) {
        this.strategy = strategy
    }
}
