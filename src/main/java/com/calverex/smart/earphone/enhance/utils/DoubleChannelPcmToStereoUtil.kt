/*
 * Merges two mono PCM streams into one interleaved stereo stream on a dedicated single thread.
 * Callers push frames through offerLeft and offerRight, and start launches mergeLoop, which pairs
 * one frame from each queue about every 20 ms and passes the merged buffer to output. stop sets
 * flush, so the loop exits once both queues drain, and the dispatcher is then closed.
 */
package com.calverex.smart.earphone.enhance.utils

import com.calverex.smart.ai.audio.utils.ByteArrayPool
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

class DoubleChannelPcmToStereoUtil(
    private val frameSize: Int,
    private val output: (ByteArray) -> Unit
) {
    @Volatile private var running = false
    private val leftQueue = LinkedBlockingQueue<ByteArray>()
    private val rightQueue = LinkedBlockingQueue<ByteArray>()
    var flush = false
    private val dispatcher = newSingleThreadContext("StereoMergeThread")
    private val scope =
        CoroutineScope(dispatcher)
    private val EMPTY_FRAME = ByteArrayPool.getInstance().obtainBuffer(frameSize)
    /**
     * When only one queue is empty, EMPTY_FRAME is used for that side so the other channel keeps
     * flowing. A size mismatch throws, which ends the loop and closes the dispatcher through the
     * finally block in start.
     */
    private suspend fun mergeLoop()  {
        while (running) {
            if (leftQueue.isEmpty() && rightQueue.isEmpty()) {
                if (flush) {
                    running = false
                    break
                }
                delay(20)
                continue
            }
            val left = if (leftQueue.isEmpty())  {
                EMPTY_FRAME
            } else {
                leftQueue.take()
            }
            val right = if (rightQueue.isEmpty()) {
                EMPTY_FRAME
            } else {
                rightQueue.take()
            }
            if (left.size != right.size) {
                throw IllegalArgumentException("Frame size mismatch: left=${left.size}, right=${right.size}")
            }
            val mergedSize = left.size * 2
            val stereo = ByteArrayPool.getInstance().obtainBuffer(mergedSize)
            var i = 0
            var j = 0
            // Copies two bytes per sample, left then right: left [L0,L1,L2,L3] and right
            // [R0,R1,R2,R3] give [L0,L1,R0,R1,L2,L3,R2,R3], twice the input length.
            while (i < left.size) {
                stereo[j++] = left[i]
                stereo[j++] = left[i + 1]
                stereo[j++] = right[i]
                stereo[j++] = right[i + 1]
                i += 2
            }
            output(stereo)

            // 模拟 20ms 节奏
            delay(20)
        }
    }
    fun offerLeft(data: ByteArray) {
        leftQueue.offer(data)
    }

    fun offerRight(data: ByteArray) {
        rightQueue.offer(data)
    }

    fun start() {
        if (running) return
        running = true
        scope.launch {
            try {
                mergeLoop()
            } finally {
                dispatcher.close()
            }
        }
    }

    /**
     * While the loop is running, only flush is set, and the loop closes the dispatcher itself once
     * both queues are empty.
     */
    fun stop() {
        flush = true
        if (!running) {
            scope.cancel()
            dispatcher.close()
        }
    }
}
