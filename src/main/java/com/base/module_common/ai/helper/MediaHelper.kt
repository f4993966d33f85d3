/*
 * Sends received audio chunks to RtcRoomSingleton as 16 kHz mono AudioFrames, holding back the
 * first push until at least 6400 bytes have arrived. readFirstPushAudioFrame accumulates chunks in
 * firstPushData and clears BsChatSingleton's isFirstPush flag once it pushes. readPushAudioFrame
 * forwards later chunks without buffering.
 */
package com.base.module_common.ai.helper

import com.base.module_common.ai.BsChatSingleton
import com.base.module_common.ai.rtc.RtcRoomSingleton
import com.orhanobut.logger.Logger
import com.ss.bytertc.engine.data.AudioChannel
import com.ss.bytertc.engine.data.AudioSampleRate
import com.ss.bytertc.engine.utils.AudioFrame
import java.io.ByteArrayOutputStream

/**
 * 处理收到的音频数据并推送到RTC
 */
class MediaHelper {
    val TAG = "MediaHelper"
    private var isReadFrame: Boolean = true
    /**
     * Accumulates chunks before the first push; it is not reset after pushing.
     */
    var firstPushData : ByteArray? = null
    private var firstPushSize = 0

    fun readFirstPushAudioFrame(byteArray: ByteArray) {
        Logger.d("${TAG} readFirstPushAudioFrame frame size: ${byteArray.size} ${firstPushData?.size}")
        if (firstPushData == null) {
            // At 2 bytes per sample, 6400 bytes are 3200 samples, or 200 ms at 16000 Hz.
            if (byteArray.size >= 6400) {
                //证明这个数组就可以推，结束这个状态
                BsChatSingleton.getInstance().isFirstPush.set(false)
                //推
                pushAudioFrame(byteArray)
            } else {
                //证明当前数组不够长度，后面流程和下面一样，所以先进行保存
                firstPushData = byteArray
            }
        } else {
            //已有缓存数据，判断拼接后的总长度
            if (firstPushData!!.size + byteArray.size < 6400) {
                //长度不够，先拼接保存后返回
                //合并两个数组
                firstPushData = firstPushData?.append(byteArray)
                Logger.d("${TAG} readFirstPushAudioFrame firstPushData?.size ${firstPushData?.size}")
                return
            } else {
                //证明满足数组长度可以退出了
                //这里和上面流程一样
                BsChatSingleton.getInstance().isFirstPush.set(false)
                firstPushData = firstPushData?.append(byteArray)
                //推
                pushAudioFrame(firstPushData)
                //证明推完了
                Logger.d("${TAG} readFirstPushAudioFrame 002 firstPushData?.size ${firstPushData?.size}")
            }
        }
    }

    fun readPushAudioFrame(byteArray: ByteArray) {
        pushAudioFrame(byteArray)
    }
    fun pushAudioFrame(byteArray: ByteArray?) {
        val audioFrame = AudioFrame()
        audioFrame.channel = AudioChannel.AUDIO_CHANNEL_MONO
        audioFrame.sampleRate = AudioSampleRate.AUDIO_SAMPLE_RATE_16000
        audioFrame.buffer = byteArray
        // A null array throws here, before anything reaches the RTC room.
        val size = byteArray!!.size
        // Bytes divided by two: 6400 bytes give 3200 samples, and an odd trailing byte is not
        // counted.
        val samples = size shr 1
        audioFrame.samples = samples
        Logger.d("$TAG pushAudioFrame size :${audioFrame.buffer.size} samples:$samples")
        RtcRoomSingleton.getInstance().pushAudioFrame(audioFrame)
    }

    /**
     * Returns a new array holding the receiver followed by each argument in order; the inputs are
     * left unchanged.
     */
    fun ByteArray.append(vararg arrays: ByteArray): ByteArray{
        val outputStream = ByteArrayOutputStream()
        outputStream.write(this) // 先写入原始数组
        for (array in arrays) {
            outputStream.write(array) // 逐个写入可变参数中的数组
        }
        val result = outputStream.toByteArray()
        return result
    }
}
