/*
 * Decodes queued MP3 chunks to PCM on a background coroutine and hands each result, with its tag,
 * to a subclass through pcmStream. play() appends (tag, bytes) to a deque only while ttsStart is
 * true. The consumer polls that deque, decodes each chunk in 64-byte slices under decoderLock,
 * dumps the PCM and calls pcmStream. pause() clears the queue and blocks play() until start() or
 * resume(). destroy() releases the decoder under the same lock, so an in-flight decode sees it
 * gone.
 */
package com.calverex.smart.ai.audio.impl.output.tts

import com.alibaba.fastjson.JSON
import com.calverex.smart.ai.audio.utils.ByteArrayPool
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.ITtsPlayer
import com.calverex.smart.earphone.enhance.common.api.node.NodeAudioStoreAccessor
import com.calverex.smart.mp3codec.ThingMP3CodecManager
import com.calverex.smart.mp3codec.api.ThingMP3DecoderInterface
import com.calverex.smart.opus.utils.OpusUtils
import java.io.ByteArrayOutputStream
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Mp3 speaker
 */
abstract class BaseMp3TtsPlayer : ITtsPlayer {
    /**
     * Worker coroutines run on the IO dispatcher; stop() cancels the consumer, which start(),
     * resume() or play() launches again; destroy() cancels this scope, and nothing launches on it
     * again afterwards.
     */
    val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Each entry pairs the caller's tag with one MP3 chunk; chunks are decoded in the order they
     * were added.
     */
    var mp3Queue = LinkedBlockingDeque<Pair<Int,ByteArray>>()

    /**
     * Gate read by play(); volatile so writes from start(), pause() or destroy() on another thread
     * are seen.
     */
    @Volatile
    var ttsStart = true

    private var createMP3Decoder: ThingMP3DecoderInterface? = ThingMP3CodecManager.createMP3Decoder()

    /**
     * Holds the decoder's initialize() result, or -1 when no decoder was created; -1 stops every
     * further decode, and destroy() sets it back to -1.
     */
    private var initializeMp3: Int = -1

    private val decoderLock = Any()

    private var consumerJob: Job? = null

    var extraParams: HashMap<Any, Any>? = null

    init {
        // Runs during base construction, before any subclass init block, so the consumer is
        // already polling while a subclass is still being set up.
        initializeMp3 = createMP3Decoder?.initialize()?:-1
        startConsumer()
    }

    @Synchronized
    private fun startConsumer() {
        // Together with @Synchronized this keeps at most one consumer; a cancelled job reports
        // isActive false, so a new one is launched.
        if (consumerJob?.isActive == true) return
        consumerJob = scope.launch {
            while (isActive){
                // The timed poll lets the loop notice cancellation within about 100 ms while the
                // queue is empty.
                val p=mp3Queue.poll(100,TimeUnit.MILLISECONDS)?:continue
                val res=mp3transformPcm(p.second)
                NodeAudioStoreAccessor.dump("tts_mp3_to_pcm",res)
                // Called on the IO worker, one chunk at a time, so subclasses receive PCM in queue
                // order.
                pcmStream(p.first,res)
            }
        }
    }

    private fun mp3transformPcm(mp3:ByteArray): ByteArray {
        val outputStream= ByteArrayOutputStream()
        var index=0
        while (index<mp3.size){
            // Once the decoder is gone the loop stops and the PCM decoded so far is returned.
            if (initializeMp3==-1){
                break
            }
            val step=64
            // A 150-byte chunk is fed as slices 0..64, 64..128 and 128..150.
            val end=index+kotlin.math.min(step,mp3.size - index)
            val dealData=mp3.copyOfRange(index,end)
            try {
                // Sharing decoderLock with destroy(), and re-checking initializeMp3 inside it,
                // keeps decodeData from running on a destroyed decoder.
                val pcmData=synchronized(decoderLock) {
                    if (initializeMp3==-1) null else createMP3Decoder?.decodeData(dealData,dealData.size)?.packetData
                }
                if(pcmData !=null && pcmData.isNotEmpty()){
                    outputStream.write(pcmData)
                }
            }catch (e: Exception){
                // A slice that throws is skipped and decoding goes on with the next one.
                e.printStackTrace()
            }
            index=end
        }
        return outputStream.toByteArray()
    }

    abstract fun pcmStream(tag:Int,pcm:ByteArray)


    // 将byte[] 转化为 short[]
    fun byteArrayToShortArray(byteArray: ByteArray): ShortArray {
        // Little-endian: byte 2i is the low half and 2i+1 the high half, so [0x34, 0x12] gives
        // 0x1234; an odd trailing byte is dropped.
        val shortArray = ShortArray(byteArray.size / 2)
        for (i in shortArray.indices) {
            shortArray[i] = ((byteArray[i * 2].toInt() and 0xFF) or (byteArray[i * 2 + 1].toInt() and 0xFF shl 8)).toShort()
        }
        return shortArray
    }

    fun byteMerger(byte_1: ByteArray, byte_2: ByteArray): ByteArray {
        // byte_1 is written from index 0 and byte_2 straight after it, at byte_1.size.
        val byte_3 = ByteArrayPool.getInstance().obtainBuffer(byte_1.size + byte_2.size)
        byte_1.copyInto(byte_3,0,0,byte_1.size)
        byte_2.copyInto(byte_3,byte_1.size,0,byte_2.size)
        return byte_3
    }

    override fun destroy() {
        // Ends the consumer; start() or play() cannot relaunch it on a cancelled scope.
        scope.cancel()
        ttsStart = false
        synchronized(decoderLock) {
            createMP3Decoder?.destroy()
            createMP3Decoder = null
            initializeMp3 = -1
        }
    }

    override fun pause() {
        // Pending chunks are dropped, but the consumer keeps running.
        mp3Queue.clear()
        ttsStart = false
    }

    fun pcmToOpus(pcmData: ByteArray,encoderHandler:Long): ByteArray {
        // The encoded packet is written into a 40-byte pool buffer, which is returned as is.
        val opusOutData = ByteArrayPool.getInstance().obtainBuffer(40)

        val input: ShortArray = byteArrayToShortArray(pcmData)
        OpusUtils.getInstant().encode(encoderHandler, input, 0, opusOutData)
        return opusOutData
    }

    override fun play(tag: Int,bytes: ByteArray) {
        if (ttsStart) {
            // Relaunches the consumer if stop() cancelled it.
            startConsumer()
            mp3Queue.putLast(tag?.to(bytes))
        }
    }

    override fun resume() {
        ttsStart = true
        startConsumer()
    }

    override fun setRecordParams(params: HashMap<Any, Any>?) {
        // Null or empty params leave extraParams unchanged.
        if (params.isNullOrEmpty()) {
            L.i("AIBUDS_SPEECH_TTSPlayer", "setRecordParams: params is null or empty, $this")
            return
        }

        // 更新extraParams中的音频相关参数
        if (extraParams == null) {
            extraParams = HashMap()
        }

        // 将新的参数合并到extraParams中
        params.forEach { (key, value) ->
            extraParams?.put(key, value)
        }

        L.i("AIBUDS_SPEECH_TTSPlayer", "setRecordParams updated: ${JSON.toJSONString(extraParams)} $this")
    }

    override fun start() {
        ttsStart = true
        startConsumer()
    }

    override fun stop() {
        // Only the consumer stops; the queue and ttsStart are kept, so the next play() relaunches
        // it.
        consumerJob?.cancel()
    }

}
