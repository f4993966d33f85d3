/*
 * Plays queued text-to-speech PCM through the audio engine's playback callback and routes it to an
 * output channel chosen from the record params. Producers push chunks into ttsAudioData through
 * pcmStream, and the engine pulls them in onGetPlayerAudioData, splitting chunks across calls when
 * needed. The engine and voice detector are set up at construction only when needInitSdk is true,
 * and destroy tears them down under the same condition. initTtsPlayer starts playback and runs
 * again on each setRecordParams call, but it skips itself when output, isBudsOnline and needTts
 * all match the last run.
 */
package com.calverex.smart.ai.audio.impl.output.tts

import com.alibaba.fastjson.JSON
import com.calverex.smart.ai.audio.utils.AudioProcessorFactory
import com.calverex.smart.ai.audio.utils.ByteArrayPool
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.audioengine.ThingAudioEngineManager
import com.calverex.smart.audioengine.api.ThingAudioEngineInterface
import com.calverex.smart.audioengine.callback.ThingAudioEngineListener
import com.calverex.smart.audioengine.callback.ThingPlayerListener
import com.calverex.smart.earphone.enhance.bean.AudioInitConfig
import java.nio.ByteBuffer
import java.util.HashMap
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit

class SystemTtsPlayer(
    deviceId: String,
    sampleRate: Int,
    channel: Int,
    bitRate: Int,
    private val needInitSdk: Boolean = false,
    val defaultOutput: Int
) : BaseMp3TtsPlayer() {
    val TAG = "AIBUDS_SPEECH_SystemTtsPlayer"

    /**
     * FIFO of PCM chunks shared by pcmStream, which writes, and the playback callback, which
     * reads; it is a deque so an unread tail can be pushed back to the front.
     */
    var ttsAudioData: LinkedBlockingDeque<ByteArray> = LinkedBlockingDeque()
    /**
     * Routing state cached from the last initTtsPlayer run; it stays null until playback first
     * starts and is used to skip redundant restarts.
     */
    var lastOutput:Int? = null
    var lastBudsOnline:Boolean? = null
    var lastNeedTts:Boolean? = null
    var initialize = -1

    init {
        if (needInitSdk) {
            initSdk()
        }
        initTtsPlayer()
    }

    /**
     * Builds the engine through a reflective call to its static Builder method, then initializes
     * the engine and voice detector; builder failures are only logged, while a nonzero detector
     * result undoes both and returns false.
     */
    private fun initSdk(): Boolean {
        try {
            // The engine builder is created through its static "Builder" method
            val builderClazz: Class<*> =
                ThingAudioEngineManager::class.java
            val builderMethod = builderClazz.getDeclaredMethod("Builder")
            val builder = builderMethod.invoke(null)
            (builder as ThingAudioEngineManager.Builder).build()
        } catch (e: Exception) {
            L.e(TAG, "initEngine() builder build error: ${e.message}", e)
        }

        ThingAudioEngineManager.init(MicroContext.getApplication())
        val instance: ThingAudioEngineInterface = ThingAudioEngineManager.getInstance()
        instance.initAudioEngine(object : ThingAudioEngineListener() {
            override fun onError(code: Int) {
                L.e(TAG, "initEngine() onError : $code")
            }
        })

        val ret = AudioProcessorFactory.getAndInitVoiceDetector().initialize(
            JSON.toJSONString(
                AudioInitConfig()
            )
        )
        if (ret != 0) {
            AudioProcessorFactory.destroyVoiceDetector()
            ThingAudioEngineManager.getInstance().deInitAudioEngine()
            return false
        }
        L.i(TAG, "initialize:${ret}")
        return true
    }

    private fun initTtsPlayer() {
        // Without record params there is nothing to route, so a player constructed before
        // setRecordParams starts no playback.
        if (this.extraParams == null) {
            return
        }
        val preferenceOutput = preferenceOutput()
        if (lastOutput == preferenceOutput && lastBudsOnline == this.extraParams?.get("isBudsOnline") && lastNeedTts == this.extraParams?.get("needTts")) {
            L.i(TAG, "same output with last time,skip setPreferredOutputDevice:$lastOutput")
            return
        }

        L.w(TAG,"lastOutput:$lastOutput - $preferenceOutput " +
                " lastBudsOnline:$lastBudsOnline - ${this.extraParams?.get("isBudsOnline")} " +
                " lastNeedTts:$lastNeedTts - ${this.extraParams?.get("needTts")}")

        L.i(TAG, "setPreferredOutputDevice=$preferenceOutput")
        AudioProcessorFactory.getAndInitVoiceDetector()
            .setPreferredOutputDevice(preferenceOutput)
        AudioProcessorFactory.onChannelChanged(type = 1, channel = preferenceOutput)
        lastOutput = preferenceOutput
        lastBudsOnline = this.extraParams?.get("isBudsOnline") == true
        lastNeedTts = this.extraParams?.get("needTts") == true
        // Set before startPlayback because the callback loop drains the queue only while ttsStart
        // is true; destroy clears it to stop draining.
        ttsStart = true
        AudioProcessorFactory.getAndInitVoiceDetector().startPlayback(object : ThingPlayerListener {
            override fun onGetPlayerAudioData(playAudio: ByteBuffer?, len: Int): Int {
                if (playAudio != null && len > 0) {
                    val byteArray = ByteArrayPool.getInstance().obtainBuffer(len)
                    var needLen = len
                    var offset = 0
                    // Fills the requested len bytes from queued chunks and stops once the request
                    // is met, the queue is empty or playback is stopped; poll waits at most 100 ms
                    // per chunk.
                    while (ttsStart && needLen > 0 && !ttsAudioData.isEmpty()) {
                        val tmp = ttsAudioData.poll(100, TimeUnit.MILLISECONDS)
                        tmp?.let {
                            val remainLen = Math.min(it.size, needLen)
                            System.arraycopy(it, 0, byteArray, offset, remainLen)
                            offset += remainLen
                            needLen -= remainLen
                            // A chunk larger than what is still needed is split: for len 640 and a
                            // 1000-byte chunk, 640 bytes are copied and the other 360 go back to
                            // the head, so order is kept.
                            if (remainLen < it.size) {
                                val newArray = tmp.copyOfRange(remainLen, tmp.size)
                                ttsAudioData.putFirst(newArray)
                            }
                        }
                    }

                    playAudio.clear()
                    playAudio.put(byteArray, 0, len)
                    playAudio.flip()
                    ByteArrayPool.getInstance().returnBuf(byteArray)
                    return byteArray.size
                }
                return 0
            }
        })
    }

    override fun destroy() {
        super.destroy()
        ttsStart = false
        lastOutput = null
        ttsAudioData.clear()
        // The engine and detector are released only when this player set them up through
        // needInitSdk, or when initialize is 0.
        if (initialize == 0 || needInitSdk) {
            AudioProcessorFactory.destroyVoiceDetector()
            ThingAudioEngineManager.getInstance().deInitAudioEngine()
        }
    }

    override fun pause() {
        ttsAudioData.clear()
    }

    override fun resume() {
        super.resume()
        // Reapplies the last chosen channel, if playback has started, so routing is restored.
        lastOutput?.let {
            AudioProcessorFactory.onChannelChanged(type = 1, channel = it)
        }
    }

    /**
     * Returns 3 when the isBudsOnline param is true; otherwise, including when params or that key
     * are absent, returns the constructor's defaultOutput.
     */
    fun preferenceOutput(): Int {
        return if (this.extraParams?.get("isBudsOnline") == true) {
            3
        } else {
            defaultOutput
        }
    }

    override fun setRecordParams(params: HashMap<Any, Any>?) {
        super.setRecordParams(params)
        initTtsPlayer()
    }


    override fun pcmStream(tag: Int, pcm: ByteArray) {
        // Empty chunks are not queued; others are appended at the tail in arrival order.
        if (pcm.isEmpty()) {
            return
        }
        ttsAudioData.putLast(pcm)
    }
}
