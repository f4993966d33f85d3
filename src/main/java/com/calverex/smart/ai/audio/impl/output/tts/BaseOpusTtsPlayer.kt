/*
 * Encodes PCM audio for the left and right ears into Opus and sends it to the device on a timer.
 * pcmStream puts raw chunks into per-ear PCM queues. Two coroutines cut those chunks into 640-byte
 * frames, encode each frame with that ear's encoder and add the packets to per-ear send queues. A
 * single-thread scheduler started in init drains the send queues on every tick and passes the data
 * to publishAudioData. pause empties all four queues; destroy runs once, stops the coroutines,
 * frees only the encoders that were created and shuts down the scheduler.
 */
package com.calverex.smart.ai.audio.impl.output.tts

import android.os.SystemClock
import com.calverex.sdk.os.ThingOSBLE
import com.calverex.smart.ai.audio.manager.DeviceUuidsMapper
import com.calverex.smart.ai.audio.utils.ByteArrayPool
import com.calverex.smart.ai.audio.utils.OpusTtsTlvFrameEncoder
import com.calverex.smart.android.ble.IThingAudioManager
import com.calverex.smart.android.ble.api.audio.AudioTransparentResult
import com.calverex.smart.android.ble.api.audio.LEAudioRequest
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.utils.byteMerger
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.opus.utils.OpusApplicationType
import com.calverex.smart.opus.utils.OpusUtils
import com.calverex.stencil.app.GlobalConfig
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 将 PCM 数据编码为 Opus 并定时发送到设备
 */
abstract class BaseOpusTtsPlayer(
    val deviceId: String,
    val sampleRate: Int = 16000,
    val channel: Int = 1,
    val bitRate: Int = 16000,
    val ttsEncode: Int = 0,

    /**
     * 是否为双声道（分别发送左右耳音频数据）
     */
    val stereo: Boolean? = false
) : BaseMp3TtsPlayer() {

    /**
     * These settings are shared by every instance. The interval is read only once, when a stereo
     * player schedules its task in init, while the byte caps and MTU are read again on every tick.
     */
    companion object {
        /**
         * stereo 模式下发包间隔 ms（默认 100ms）
         */
        var stereoTickIntervalMs = 100L
        /**
         * With the defaults, 200 + 200 equals the total of 400, so no trimming happens; at 100 ms
         * per tick that allows up to 2000 B/s per ear.
         */
        var stereoPerChannelBytesPerTick = 200
        var stereoTotalBytesPerTick = 400
        /**
         * Maximum size of each packed piece that OpusTtsTlvFrameEncoder.packFrames produces from
         * one tick's packets.
         */
        var stereoMtuBytes = 450
    }

    /**
     * Holds PCM bytes from earlier chunks that did not fill a whole frame; each buffer is read and
     * written only by its own ear's coroutine.
     */
    private var remainLeftBuffer: ByteArray? = null
    private var remainRightBuffer: ByteArray? = null
    /**
     * Shared by both ears and both modes. The success and error logs read the current value, which
     * can be ahead of the number sent with that packet.
     */
    var sequenceNumber = 0

    /**
     * stereo 本地码率观测窗口（仅 debug 构建写入）
     */
    private var stereoRateLeftBytes: Int = 0
    /**
     * Written only from the stereo tick, which always runs on the one scheduler thread.
     */
    private var stereoRateRightBytes: Int = 0
    private var stereoRateWindowStartMs: Long = 0L

    val TAG = "AIBUDS_SPEECH_BaseOpusTtsPlayer"

    /** 防 destroy 双调 */
    private val isDestroyed = AtomicBoolean(false)

    /**
     * 一个 Opus 帧的 PCM 输入字节数（16bit，16kHz，20ms = 640B）。
     */
    private val frameSize = 640

    /**
     * Encoded Opus packets waiting to be sent; filled by the PCM coroutines and drained on the
     * scheduler thread.
     */
    private val leftTTSQueue = LinkedBlockingDeque<ByteArray>()
    private val rightTTSQueue = LinkedBlockingDeque<ByteArray>()

    /**
     * Raw PCM chunks from pcmStream; the coroutines drain them with a 100 ms poll, so they can
     * notice cancellation.
     */
    private val leftPcmQueue = LinkedBlockingDeque<ByteArray>()
    private val rightPcmQueue = LinkedBlockingDeque<ByteArray>()

    private val thingAudioManager: IThingAudioManager = ThingOSBLE.getThingAudioManager()
    /**
     * A single thread means ticks never overlap, so the tick-only state needs no locking.
     */
    private val scheduler: ScheduledExecutorService = Executors.newScheduledThreadPool(1)

    /**
     * Opus 编码器句柄（左右声道各一个），首次使用时才创建。
     */
    private val leftEncoderHandlerLazy = lazy {
        OpusUtils.instant.createEncoderRate(
            sampleRate, channel, bitRate, 4,
            if (ttsEncode == 1) OpusApplicationType.RESTRICTED_LOW_DELAY.value
            else OpusApplicationType.VOIP.value
        )
    }
    /**
     * Kept as a Lazy object so destroy can check isInitialized; the encoder is created on the
     * first frame that is encoded. It uses RESTRICTED_LOW_DELAY when ttsEncode is 1 and VOIP for
     * any other value.
     */
    private val leftEncoderHandler by leftEncoderHandlerLazy // 编码器句柄
    private val rightEncoderHandlerLazy = lazy {
        OpusUtils.instant.createEncoderRate(
            sampleRate, channel, bitRate, 4,
            if (ttsEncode == 1) OpusApplicationType.RESTRICTED_LOW_DELAY.value
            else OpusApplicationType.VOIP.value
        )
    }
    private val rightEncoderHandler by rightEncoderHandlerLazy // 编码器句柄

    /**
     * Kept so destroy can cancel the loops and release each encoder only after its loop has
     * finished.
     */
    private var leftPcmJob: Job? = null
    private var rightPcmJob: Job? = null

    init {
        // 定时发送数据到设备
        if (stereo == true) {
            L.i(TAG, "stereo init: tickInterval=${stereoTickIntervalMs}ms perChannelCap=${stereoPerChannelBytesPerTick}B totalCap=${stereoTotalBytesPerTick}B")
            scheduler.scheduleAtFixedRate({
                // 每个 tick 左/右 cap 起始都 = perChannel；
                // 若 left + right cap 超过 total，先从右路扣减多出的部分，仍不够再从左路扣减。
                var leftCap = stereoPerChannelBytesPerTick
                var rightCap = stereoPerChannelBytesPerTick
                val capSum = leftCap + rightCap
                // Example: with perChannel 200 and total 300, overflow is 100, so right becomes
                // 100 and left stays 200. With total 100, overflow is 300: right drops by 200 to
                // 0, and the remaining 100 comes off left, leaving 100.
                if (capSum > stereoTotalBytesPerTick) {
                    val overflow = capSum - stereoTotalBytesPerTick
                    val transfer = overflow.coerceAtMost(stereoPerChannelBytesPerTick)
                    rightCap -= transfer
                    val further = overflow - transfer
                    if (further > 0) {
                        val cut = further.coerceAtMost(stereoPerChannelBytesPerTick)
                        leftCap -= cut
                    }
                }

                // A packet that does not fit in this tick's cap stays queued for a later tick, in
                // its original order.
                val leftList = pollUpToBytes(leftTTSQueue, leftCap)
                val rightList = pollUpToBytes(rightTTSQueue, rightCap)

                // If both queues are empty, neither the callback nor the rate counter is touched.
                if (leftList.isEmpty() && rightList.isEmpty()) return@scheduleAtFixedRate

                // Raw Opus byte counts, taken before packing, so the rate log does not include
                // framing overhead.
                val left = leftList.sumOf { it.size }
                val right = rightList.sumOf { it.size }

                // 拼接小包并按 stereoMtuBytes 切割
                val finalDataList = OpusTtsTlvFrameEncoder.packFrames(
                    leftList, rightList, stereoMtuBytes
                )

                finalDataList.forEach { finalData ->
                    // 每发送一包都回调本 tick 取出的左右数据
                    onStereoOpusData(leftList, rightList)
                    // In stereo mode every piece goes to deviceId as the uuid, with no uuid
                    // mapping.
                    publishAudioData(deviceId, deviceId, finalData)
                }

                // This call does nothing in builds where GlobalConfig.DEBUG is false.
                accumulateStereoRate(left, right)
            }, 0, stereoTickIntervalMs, TimeUnit.MILLISECONDS)
        } else {
            // 每200ms发送一次数据
            scheduler.scheduleAtFixedRate({
                // Each call takes packets until they add up to about 400 bytes, or returns an
                // empty array.
                val leftData = getSendData(leftTTSQueue)
                val rightData = getSendData(rightTTSQueue)
                // The mapping is looked up on every tick, so a change takes effect on the next
                // tick.
                val uuidsMapping = DeviceUuidsMapper.get(deviceId)

                // 回调左右耳本次发送的数据（可能为空）
                onNormalOpusData(leftData, rightData)

                if (uuidsMapping == null) {
                    // With no mapping, both ears go to deviceId, left first; publishAudioData
                    // drops an empty array.
                    publishAudioData(deviceId, deviceId, leftData)
                    publishAudioData(deviceId, deviceId, rightData)
                } else {
                    // 左耳数据发往 second uuid，右耳数据发往 first uuid
                    if (leftData.isNotEmpty() && !uuidsMapping.second.isNullOrEmpty()) {
                        publishAudioData(deviceId, uuidsMapping.second, leftData)
                    }
                    if (rightData.isNotEmpty() && !uuidsMapping.first.isNullOrEmpty()) {
                        publishAudioData(deviceId, uuidsMapping.first, rightData)
                    }
                }

            }, 0, 200, TimeUnit.MILLISECONDS)
        }

        leftPcmJob = onLeftPcmStream()
        rightPcmJob = onRightPcmStream()
    }

    /**
     * Example: if 2000 left bytes build up over 1000 ms, the log shows 2000 * 1000 / 1000 = 2000
     * B/s. The window then resets. The first call only starts the window, but its bytes are still
     * counted.
     */
    private fun accumulateStereoRate(left: Int, right: Int) {
        if (!GlobalConfig.DEBUG) return
        val now = SystemClock.elapsedRealtime()
        if (stereoRateWindowStartMs == 0L) stereoRateWindowStartMs = now
        stereoRateLeftBytes += left
        stereoRateRightBytes += right
        val elapsed = now - stereoRateWindowStartMs
        if (elapsed >= 1000L) {
            val leftBps = stereoRateLeftBytes * 1000 / elapsed
            val rightBps = stereoRateRightBytes * 1000 / elapsed
            val totalBps = leftBps + rightBps
            L.d(TAG, "stereo rate(${elapsed}ms): L=${stereoRateLeftBytes}B(${leftBps}B/s) R=${stereoRateRightBytes}B(${rightBps}B/s) total=${stereoRateLeftBytes + stereoRateRightBytes}B(${totalBps}B/s)")
            stereoRateWindowStartMs = now
            stereoRateLeftBytes = 0
            stereoRateRightBytes = 0
        }
    }

    /**
     * Both hooks do nothing by default. They run on the scheduler thread just before the data is
     * published.
     */
    open fun onStereoOpusData(leftDatas: List<ByteArray>, rightDatas: List<ByteArray>) {}
    open fun onNormalOpusData(leftData: ByteArray, rightData: ByteArray) {}

    /**
     * Example: packets of 150, 150 and 150 bytes give 300, because the third would make 450. A
     * packet over 400 bytes is still taken even if smaller packets came before it, so the total
     * can pass 400 (100 + 500 = 600).
     */
    private fun getSendData(ttsQueue: LinkedBlockingDeque<ByteArray>): ByteArray {
        if (ttsQueue.isEmpty()) return ByteArray(0)
        val total = mutableListOf<ByteArray>()
        var sumSize = 0
        while (true) {
            // peek 一下，如果当前包加上已累计大小超过 400，不要去 poll，直接停
            val peekData = ttsQueue.peek() ?: break

            if (peekData.size > 400) {
                val data = ttsQueue.poll()
                total.add(data)
                sumSize += data.size
                break
            } else if (peekData.size + sumSize > 400) {
                break
            } else {
                val data = ttsQueue.poll()
                total.add(data)
                sumSize += data.size
            }
        }
        // Covers the case where the queue was emptied between the isEmpty check and the peek.
        if (total.isEmpty()) return ByteArray(0)

        // 对象池获取 sum 字节数组
        val sum = ByteArrayPool.getInstance().obtainBuffer(sumSize)
        // publishAudioData later returns this buffer to the pool in its callback.
        var index = 0
        total.forEach {
            System.arraycopy(it, 0, sum, index, it.size)
            index += it.size
        }
        return sum
    }

    /**
     * Example: a 1000-byte chunk gives one 640-byte frame and leaves 360 bytes. The next 1000-byte
     * chunk makes 1360 bytes, which gives two frames and leaves 80.
     */
    private fun onLeftPcmStream(): Job {
        return scope.launch {
            while (isActive) {
                // poll() 会取走队头并从队列移除;
                // 超时后若无新入队则返回 null。循环自然重试
                val pcm = leftPcmQueue.poll(100, TimeUnit.MILLISECONDS) ?: continue
                if (remainLeftBuffer == null) remainLeftBuffer = ByteArray(0)

                val combinedBuffer = byteMerger(remainLeftBuffer!!, pcm)

                var offset = 0
                // 一直处理，直到剩余数据不够一个frameSize
                while (offset + frameSize <= combinedBuffer.size) {
                    // 从对象池获取一帧的缓冲区
                    val frameData = ByteArrayPool.getInstance().obtainBuffer(frameSize)
                    System.arraycopy(combinedBuffer, offset, frameData, 0, frameSize)
                    val opusData = pcmToOpus(frameData, leftEncoderHandler)
                    leftTTSQueue.add(opusData)
                    offset += frameSize
                }

                // 取出剩余数据
                val remainingDataSize = combinedBuffer.size - offset
                // 确保对齐到2的倍数，因为16-bit PCM每个采样点占2个字节
                val validRemainingSize = remainingDataSize - (remainingDataSize % 2)

                // A lone odd trailing byte is dropped rather than carried over.
                if (validRemainingSize > 0) {
                    val newRemainingBuffer = ByteArray(validRemainingSize)
                    System.arraycopy(combinedBuffer, offset, newRemainingBuffer, 0, validRemainingSize)
                    remainLeftBuffer = newRemainingBuffer
                } else {
                    remainLeftBuffer = null
                }

                // 归还原始的合并缓冲区
                ByteArrayPool.getInstance().returnBuf(combinedBuffer)
            }
        }
    }

    /**
     * Works exactly like the left loop, but uses the right queues, remainder buffer and encoder.
     */
    private fun onRightPcmStream(): Job {
        return scope.launch {
            while (isActive) {
                val pcm = rightPcmQueue.poll(100, TimeUnit.MILLISECONDS) ?: continue
                if (remainRightBuffer == null) remainRightBuffer = ByteArray(0)

                val combinedBuffer = byteMerger(remainRightBuffer!!, pcm)

                var offset = 0
                // 一直处理，直到剩余数据不够一个frameSize
                while (offset + frameSize <= combinedBuffer.size) {
                    // 从对象池获取一帧的缓冲区
                    val frameData = ByteArrayPool.getInstance().obtainBuffer(frameSize)
                    System.arraycopy(combinedBuffer, offset, frameData, 0, frameSize)
                    val opusData = pcmToOpus(frameData, rightEncoderHandler)
                    rightTTSQueue.add(opusData)
                    offset += frameSize
                }

                // 取出剩余数据
                val remainingDataSize = combinedBuffer.size - offset
                // 确保对齐到2的倍数，因为16-bit PCM每个采样点占2个字节
                val validRemainingSize = remainingDataSize - (remainingDataSize % 2)

                if (validRemainingSize > 0) {
                    val newRemainingBuffer = ByteArray(validRemainingSize)
                    System.arraycopy(combinedBuffer, offset, newRemainingBuffer, 0, validRemainingSize)
                    remainRightBuffer = newRemainingBuffer
                } else {
                    remainRightBuffer = null
                }

                // 归还原始的合并缓冲区
                ByteArrayPool.getInstance().returnBuf(combinedBuffer)
            }
        }
    }

    /**
     * 从队列头到尾依次取出 opus 小包，累计字节数不超过 [maxBytes]。
     * capacity 由上层（stereo tick）决定，本函数不做跨 tick 状态记忆。
     */
    private fun pollUpToBytes(
        queue: LinkedBlockingDeque<ByteArray>,
        maxBytes: Int,
    ): List<ByteArray> {
        // A cap of zero or less, which the cap math can produce, takes nothing from the queue.
        if (maxBytes <= 0) return emptyList()
        val out = mutableListOf<ByteArray>()
        var used = 0
        while (true) {
            val pkt = queue.peek() ?: break
            // Stops at the first packet that does not fit; it never skips ahead to smaller packets
            // further back.
            if (pkt.size + used > maxBytes) break
            val popped = queue.poll() ?: break
            out.add(popped)
            used += popped.size
        }
        return out
    }

    /**
     * An empty array returns early and does not use up a sequence number. Because both callbacks
     * return audioData to ByteArrayPool, callers must not use the array after this call.
     */
    fun publishAudioData(deviceId: String, uuid: String, audioData: ByteArray) {
        if (audioData.isEmpty()) return
        L.d(TAG, "publishAudioData deviceId: ${deviceId} uuid:$uuid audioData:${audioData.size}")
        // Stereo sends over SPP with the third argument false; the other mode sends over GENERIC
        // with it true.
        thingAudioManager.publishAudioTransparentData(
            if (stereo == true) IThingAudioManager.AudioCategory.SPP else IThingAudioManager.AudioCategory.GENERIC,
            uuid,
            stereo != true,
            LEAudioRequest.RequestCmd.ENDPOINT_SPEECH,
            audioData,
            sequenceNumber++,
            object : IThingResultCallback<AudioTransparentResult> {
                override fun onSuccess(result: AudioTransparentResult) {
                    ByteArrayPool.getInstance().returnBuf(audioData)// 归还传入的 audioData
                    L.d(TAG, "publishAudioTransparentData onSuccess, result = $result  sn:$sequenceNumber")
                }

                override fun onError(errorCode: String, errorMessage: String) {
                    ByteArrayPool.getInstance().returnBuf(audioData)// 归还传入的 audioData
                    L.e(
                        TAG,
                        "publishAudioTransparentData onError, uuid:$uuid  size:${audioData.size} errorCode = $errorCode, errorMessage = $errorMessage  sn:$sequenceNumber"
                    )
                }
            })
    }

    /**
     * Clears only the queues; the remainder buffers and any frame being encoded right now are left
     * untouched.
     */
    override fun pause() {
        super.pause()
        leftTTSQueue.clear()
        rightTTSQueue.clear()
        leftPcmQueue.clear()
        rightPcmQueue.clear()
    }

    override fun destroy() {
        // 防 destroy 双调：如果已经销毁过了就跳过
        if (!isDestroyed.compareAndSet(false, true)) {
            L.w(TAG, "$this destroy() already called, skip")
            return
        }
        super.destroy()
        leftPcmJob?.cancel()
        rightPcmJob?.cancel()
        // 只对已初始化的 lazy 句柄销毁，避免仅为释放而新建一个 native OPUS 句柄
        // 编码协程结束后再释放对应的句柄
        leftPcmJob?.invokeOnCompletion {
            if (leftEncoderHandlerLazy.isInitialized()) {
                OpusUtils.instant.destroyEncoder(leftEncoderHandler)
            }
        }
        rightPcmJob?.invokeOnCompletion {
            if (rightEncoderHandlerLazy.isInitialized()) {
                OpusUtils.instant.destroyEncoder(rightEncoderHandler)
            }
        }
        // shutdownNow also interrupts a tick that is running right now.
        scheduler.shutdownNow()
    }

    /**
     * Tag 0 goes to the left queue and any other tag goes to the right one; the queues have no
     * capacity limit, so offer always succeeds.
     */
    override fun pcmStream(tag: Int, pcmData: ByteArray) {
        if (pcmData.isEmpty()) return
        // 如果是左耳数据则放入左耳队列
        if (tag == 0) leftPcmQueue.offer(pcmData)
        // 如果是右耳数据则放入右耳队列
        else rightPcmQueue.offer(pcmData)
    }
}
