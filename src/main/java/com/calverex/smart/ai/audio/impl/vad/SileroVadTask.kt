/*
 * Buffers incoming PCM in a 20480-byte ring and hands it out as 1024-byte frames to a processor
 * built by AudioProcessorFactory with the Silero model. putAudioData writes into the ring and
 * blocks while it is full. get waits up to 100 ms for a full frame. Both share left, right and
 * size under lock, and each notify wakes the other side.
 */
package com.calverex.smart.ai.audio.impl.vad

import com.calverex.smart.ai.audio.utils.AudioProcessorFactory
import com.calverex.smart.ai.audio.utils.ByteArrayPool
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.audioprocess.api.ThingAudioProcessConstants
import com.calverex.smart.audioprocess.api.ThingAudioProcessorInterface
import com.calverex.smart.earphone.enhance.bean.VadType
import java.io.File

class SileroVadTask(var _sampleRate: Int, _channels: Int, val modelPath: String, var resultListener: VadTask.IVadResultListener?): VadTask(_sampleRate, _channels, resultListener){

    val TAG = "AIBUDS_AUDIO_SileroVadTask"

    val FRAME_SIZE = 1024
    private val BUFFER_SIZE = 1024 * 20
    /**
     * left is the read index, right the write index and size the number of buffered bytes; all
     * three change only under lock.
     */
    private var left = 0
    private var right = 0
    private var size = 0
    private val buffer = ByteArrayPool.getInstance().obtainBuffer(BUFFER_SIZE)
    private val lock = Object()

    override fun activeCount(): Int {
        return 2
    }

    override fun silentCount(): Int {
        return 12
    }

    override fun type(): VadType {
        return VadType.VAD_TYPE_SILERO
    }

    override fun initAudioProcessor(): ThingAudioProcessorInterface {
        L.d(TAG, "vad init sampleRate：${this.sampleRate},channels:${this.channels}")
        val newPcmProcessor = AudioProcessorFactory.newInstance(this.sampleRate, this.channels, false, false, false, false)
        //设置VAD灵敏程度
        newPcmProcessor.setVadLevel(ThingAudioProcessConstants.VAD_LEVEL.VAD_LEVEL_LOW)
        //设置Silero VAD模型路径参数
        if (this.modelPath.isNotEmpty() && File(this.modelPath).exists()) {
            newPcmProcessor.setVadModelPath(this.modelPath);
            //enable VAD Engine
            val enableCode = newPcmProcessor.enableVad(true);
            L.i(TAG, "vad enableCode:" + (enableCode));
        }
        return newPcmProcessor;
    }

    //取数据，没有就阻塞等待
    fun get(): ByteArray? {
        synchronized(lock) {
            // Waits up to 100 ms for a full frame and returns null without one, so the worker loop
            // re-checks its job and isInit and ends after onStop or onDestroy.
            if (size < FRAME_SIZE) lock.wait(100)
            if (size < FRAME_SIZE) return null
            val dst = ByteArrayPool.getInstance().obtainBuffer(FRAME_SIZE)
            var byteLen = Math.min(FRAME_SIZE, buffer.size - left)
            System.arraycopy(buffer, left, dst, 0, byteLen)
            //需要换到第一个再取数据
            if (FRAME_SIZE - byteLen > 0) {
                System.arraycopy(buffer, 0, dst, byteLen, FRAME_SIZE - byteLen)
            }
            // Advances the read index modulo the ring length and frees one frame of space; notify
            // wakes a writer blocked on a full ring.
            left = (left + FRAME_SIZE) % buffer.size
            size -= FRAME_SIZE
            lock.notify()
            return dst
        }
    }


    override fun processStream(): ByteArray? {
        return get()
    }

    override fun putAudioData(data: ByteArray) {
        synchronized(lock) {
            var pos = 0
            while (pos < data.size) {
                // Waits with no timeout while the ring is full, releasing the lock so get can
                // drain it.
                while (this.size == buffer.size) {
                    lock.wait()
                }
                // Copies the smallest of the remaining input, the space up to the ring end and the
                // free space. For example, with right=20000, size=19000 and 1000 input bytes,
                // length is min(1000, 480, 1480)=480, and right wraps to 0.
                val length = Math.min(data.size - pos, Math.min(buffer.size - this.right, buffer.size - this.size))
                System.arraycopy(data, pos, buffer, this.right, length)
                this.right = (this.right + length) % buffer.size
                pos += length
                this.size += length
                lock.notify()
            }
        }
    }
}
