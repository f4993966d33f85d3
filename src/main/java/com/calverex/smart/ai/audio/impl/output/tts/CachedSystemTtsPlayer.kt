/*
 * Plays decoded TTS PCM through the audio engine's voice detector, which pulls data. The inherited
 * consumer hands PCM to pcmStream, which buffers it in a deque. After start(), the detector's
 * listener asks for len bytes and consumeBufferedAudio fills them from that deque, pushing any
 * unused tail back to the front. initSdk builds and initializes the engine and detector with a
 * fixed 16 kHz mono config, at construction when needInitSdk is set and again on a reinit
 * parameter. destroy() cuts the supply, clears the buffer and tears down detector and engine.
 */
package com.calverex.smart.ai.audio.impl.output.tts

import com.alibaba.fastjson.JSON
import com.calverex.smart.ai.audio.utils.AudioProcessorFactory
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.audioengine.ThingAudioEngineManager
import com.calverex.smart.audioengine.callback.ThingAudioEngineListener
import com.calverex.smart.audioengine.callback.ThingPlayerListener
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min

/**
 * cached system tts player
 */
class CachedSystemTtsPlayer(private val needInitSdk:Boolean = false) : BaseMp3TtsPlayer() {
    val TAG = "AIBUDS_SPEECH_CachedSystemTtsPlayer"

    /**
     * Chunks go in from pcmStream on the decode worker and come out in the playback callback.
     */
    private val ttsAudioData = LinkedBlockingDeque<ByteArray>()
    /**
     * Set by start() and cleared only by destroy(); the playback callback returns no data while it
     * is false.
     */
    private val isPlaybackStarted = AtomicBoolean(false);

    /**
     * Becomes 0 after a successful detector init, but the init block resets it to -1 even after a
     * constructor-time initSdk.
     */
    var initializeResult = -1

    init {
        if (needInitSdk) {
            AudioProcessorFactory.destroyVoiceDetector()
            initSdk()
        }
        ttsStart = true
        initializeResult = -1
    }

    /**
     * 从缓冲区消费音频数据
     */
    private fun consumeBufferedAudio(playAudio: ByteBuffer, len: Int): Int {
        // clear() here and flip() at the end leave position 0 and limit equal to the bytes
        // written.
        playAudio.clear()
        var offset = 0
        while (offset < len) {
            try {
                // 从缓冲区取出数据
                val dataToProcess = ttsAudioData.poll(5, TimeUnit.MILLISECONDS)
                if (dataToProcess != null) {
                    val bytesToUse = min(dataToProcess.size, len - offset)
                    playAudio.put(dataToProcess, 0, bytesToUse)
                    offset += bytesToUse
                    // With len 100, offset 60 and a 64-byte chunk, 40 bytes are used and the other
                    // 24 go back to the front, keeping order.
                    if (bytesToUse < dataToProcess.size) {
                        // 剩余数据放回缓冲区头部
                        val remainingData = dataToProcess.copyOfRange(bytesToUse, dataToProcess.size)
                        ttsAudioData.addFirst(remainingData)
                    }
                } else {
                    break
                }
            } catch (e: Exception) {
                L.e(TAG, "consumeBufferedAudio error: ${e.message}", e)
                break
            }
        }
        playAudio.flip()
        if (offset > 0 ) {
            L.d(TAG, "Provided audio data: $offset bytes, remaining in queue: ${ttsAudioData.size}  ${AudioProcessorFactory.getAndInitVoiceDetector()}")
        }
        // May be 0 when nothing was buffered in time.
        return offset
    }

    /**
     * Unlike the base, the queue is kept and play() is not gated, so buffered audio keeps playing.
     */
    override fun pause() {
        // do nothing
    }


    override fun setRecordParams(params: HashMap<Any, Any>?) {
        super.setRecordParams(params)
        L.d(TAG,"setRecordParams  ${JSON.toJSONString(params)}")
        // Only a Boolean true triggers re-init; a string "true" does not.
        if (params?.get("reinit") == true){
            initSdk()
        }
        // If playback is already running, start() only logs.
        start()
    }

    private fun initSdk():Boolean{
        try {
            // 通过反射调用 ThingAudioEngineManager.Builder
            val audioEngineManagerClass = ThingAudioEngineManager::class.java
            // A failing reflective call is logged, and engine init still goes ahead.
            val builderMethod = audioEngineManagerClass.getDeclaredMethod("Builder")
            val builder = builderMethod.invoke(null)
            (builder as ThingAudioEngineManager.Builder).build()
        } catch (e: Exception) {
            L.e(TAG, "initSdk error: ${e.message}", e)
        }

        ThingAudioEngineManager.init(MicroContext.getApplication())
        ThingAudioEngineManager.getInstance().initAudioEngine(object : ThingAudioEngineListener() {
            override fun onError(error: Int) {
                L.e(TAG, "initAudioEngine onError : $error")
            }
        })
        val detector = AudioProcessorFactory.getAndInitVoiceDetector()
        // 优先使用传入的 audioInputSource，默认使用 2
        val audioInputSource = (extraParams?.get("audioInputSource") as? Int) ?: 2

        val config="{ \"sampleRate\": 16000," +
                "\"channels\": 1," +
                "\"codec\": 0," +
                "\"level\": 4," +
                "\"maxVoiceInMS\": 20," +
                "\"noVoiceInMs\": 500," +
                "\"audioInputSource\": $audioInputSource," +
                "\"playMode\": false,\"systemMode\":3}"

        initializeResult=detector.initialize(config)
        // On failure the detector and engine are torn down and no output device is set.
        if (initializeResult != 0) {
            AudioProcessorFactory.destroyVoiceDetector()
            ThingAudioEngineManager.getInstance().deInitAudioEngine()
            return false
        }

        // 根据音源类型设置播放设备：音源 1 -> 设备 3，其余 -> 设备 1
        val outputDevice = if (audioInputSource == 1) {
            3
        } else {
            1
        }
        detector.setPreferredOutputDevice(outputDevice)
        L.i(TAG, "initSDK config:$config  outputDevice:$outputDevice")
        return true
    }

    override fun start() {
        // Because only destroy() clears the flag, later calls just log.
        if (isPlaybackStarted.get()) {
            L.w(TAG, "Player is already started.")
            return
        }
        
        L.i(TAG, "Starting Playback... audioData.size:${ttsAudioData.size}  ${this}")
        isPlaybackStarted.set(true)
        ttsStart = true
        val detector = AudioProcessorFactory.getAndInitVoiceDetector()
        // The listener pulls audio; it returns 0 bytes when playback is flagged off, the buffer is
        // null or len is not positive.
        detector.startPlayback(object : ThingPlayerListener {
            override fun onGetPlayerAudioData(playAudio: ByteBuffer?, len: Int): Int {
                if (!isPlaybackStarted.get() || playAudio == null || len <= 0) {
                    return 0
                }
                return consumeBufferedAudio(playAudio, len)
            }
        })
    }


    override fun pcmStream(tag:Int,pcm: ByteArray) {
        if (pcm.isEmpty()) {
            return
        }

        try {
            // 将数据加入缓冲区
            val success = ttsAudioData.offer(pcm)

            if (success) {
                L.d(TAG, "pcm buffered, queue size=${ttsAudioData.size}")
            }
        } catch (e: Exception) {
            L.e(TAG, "pcmStream error: ${e.message}", e)
        }
    }

    override fun destroy() {
        // The base first cancels the decode scope and destroys the MP3 decoder.
        super.destroy()
        isPlaybackStarted.set(false)
        ttsStart = false
        ttsAudioData.clear()
        L.i(TAG, "onDestroy---")

        // The engine is torn down only when this player was built with needInitSdk or a later
        // initSdk succeeded.
        if (initializeResult != 0  && !needInitSdk) {
            return
        }

        // 销毁 VoiceDetector 实例
        AudioProcessorFactory.destroyVoiceDetector()
        ThingAudioEngineManager.getInstance().deInitAudioEngine()
    }
}
