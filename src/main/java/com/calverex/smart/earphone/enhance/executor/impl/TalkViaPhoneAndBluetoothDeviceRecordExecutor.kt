/*
 * Records one phone-side audio stream, from the phone mic or Bluetooth depending on audioSource,
 * on top of the double-channel record executor. Each PCM frame goes to one VAD, to the amplitude
 * calculation and, while a recording file is open, to the MP3 writer after mono-to-stereo
 * conversion. When speech ends on either side, recording pauses and the TTS player is told its
 * input source. On resume both TTS players are stopped. onStart forces the record task into
 * existence and creates a cached system TTS player, which it then pauses.
 */
package com.calverex.smart.earphone.enhance.executor.impl

import com.alibaba.fastjson.JSON
import com.calverex.smart.ai.audio.impl.output.tts.CachedSystemTtsPlayer
import com.calverex.smart.ai.audio.impl.task.LiveRecordingPhoneBluetoothRecordTask
import com.calverex.smart.ai.audio.impl.task.LiveRecordingPhoneMicRecordTask
import com.calverex.smart.ai.audio.impl.transform.MonoPcmToStereoAudioTransformer
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.VadTaskFactory
import com.calverex.smart.earphone.enhance.api.IAudioVad
import com.calverex.smart.earphone.enhance.api.IRecordTask
import com.calverex.smart.earphone.enhance.api.ITtsPlayer
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.bean.AudioSource
import com.calverex.smart.earphone.enhance.bean.RecordingState
import com.calverex.smart.earphone.enhance.common.api.FileType
import com.calverex.smart.earphone.enhance.common.api.InputFormat
import com.calverex.smart.earphone.enhance.executor.AbsDoubleChannelRecordExecutor
import com.calverex.smart.earphone.enhance.executor.RecordExecutorManager
import com.calverex.smart.earphone.enhance.utils.fileHandle

open class TalkViaPhoneAndBluetoothDeviceRecordExecutor(
    devId: String, recordParams: RecordParamsV2
) : AbsDoubleChannelRecordExecutor(devId, recordParams) {

    val monoPcmToStereoAudioTransformer: MonoPcmToStereoAudioTransformer? =
        MonoPcmToStereoAudioTransformer()

    private fun notifyTtsParamsChanged() {
        val params = hashMapOf<Any, Any>()
        // audioInputSource is 2 for SYSTEM_BLUETOOTH_16K_MONO and 1 for any other source, and the
        // map is sent only if a TTS player exists.
        val value = if (recordParams.audioSource == AudioSource.SYSTEM_BLUETOOTH_16K_MONO.value) {
            2
        } else  {
            1
        }
        params["audioInputSource"] = value
        params["reinit"] = true
        L.d(TAG(), JSON.toJSONString(params))
        ttsPlayer?.setRecordParams(params)
    }
    /**
     * 是否需要对tts进行调整
     */
    override fun checkNeedTtsChange(
        oldParams: RecordParamsV2?,
        newParams: RecordParamsV2
    ) {

    }

    override fun createLeftVad(startLiving: Boolean): IAudioVad? {
        // 16k 采样率，单声道
        val vad = VadTaskFactory.get(3, 16000, 1, createLeftVadResultListener())
        vad.init()
        return vad
    }

    /**
     * 创建一个recordTask
     * @return IRecordTask 返回新建的对象
     */
    override fun createRecordTask(): IRecordTask {
        // An audioSource of 0 selects the Bluetooth task and any other value selects the phone mic
        // task.
        return if (recordParams.audioSource != 0) {
            LiveRecordingPhoneMicRecordTask(devId, this)
        } else {

            LiveRecordingPhoneBluetoothRecordTask(
                devId, this
            )
        }
    }

    override fun createRightVad(startLiving: Boolean): IAudioVad? {
        val vad = VadTaskFactory.get(3, 16000, 1, createRightVadResultListener())
        vad.init()
        return vad
    }

    /**
     * Reuses the existing player, so CachedSystemTtsPlayer(false) is created only while ttsPlayer
     * is null.
     */
    fun getOrCreateTtsPlayer(): ITtsPlayer? {
        if (ttsPlayer != null) {
            return ttsPlayer
        }
        ttsPlayer = CachedSystemTtsPlayer(false)
        L.d(TAG(), "getOrCreateTtsPlayer  ttsPlayer:$ttsPlayer")
        return ttsPlayer
    }

    /**
     * Only calls the parent, which makes onDestroy public.
     */
    public override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 左耳人说完话了
     */
    override fun onLeftSpeechEnd() {
        L.d(TAG(), "onLeftSpeechEnd")
        // Once stopped, a late VAD callback neither reaches the parent nor pauses recording or
        // notifies the TTS player.
        if (currentRecordingState == RecordingState.STOPPED) return
        super.onLeftSpeechEnd()
        onPause()
    }

    override fun onPause() {
        if (currentRecordingState == RecordingState.STOPPED) return
        super.onPause()
        // The TTS player is notified only after the parent's pause has run, and never when the
        // state is STOPPED.
        notifyTtsParamsChanged()
    }

    /**
     * 录音数据回调
     */
    override suspend fun onReceive(bytes: ByteArray) {
        RecordExecutorManager.frameCount.incrementAndGet()
        // 数据给左耳、右耳vad
        if (recordParams.f2fChannel == 0) {
            leftVadTask?.putAudioData(bytes)
        } else {
            rightVadTask?.putAudioData(bytes)
        }
        // The amplitude is computed from the mono frame before stereo conversion.
        calculateAmplitude(bytes, 1)// 计算录音振幅
        // 3、 speech record
        RecordExecutorManager.recordingFile?.let { file ->
            val result = monoPcmToStereoAudioTransformer?.input(bytes) ?: bytes
            fileHandle?.writeFile(
                FileType.MP3, file, result, InputFormat.PCM,
            )
            dumpNodeAudio("up_pcm", result)
        }
        // Runs for every frame, even when no recording file is open.
        updateFileRecordDb()
    }
    /**
     * The second stream is ignored by this executor.
     */
    override suspend fun onReceive2(bytes: ByteArray) {
    }

    override fun onResume() {
        super.onResume()
        // Both players are stopped after the parent resumes, which cuts off any TTS that started
        // while paused.
        ttsPlayer?.stop()
        ttsPlayer2?.stop()
    }

    /**
     * 右边耳机的人说完话了
     */
    override fun onRightSpeechEnd() {
        L.d(TAG(), "onRightSpeechEnd")
        if (currentRecordingState == RecordingState.STOPPED) return
        super.onRightSpeechEnd()
        onPause()
    }

    override fun onStart() {
        // 触发 recordTask 的获取
        this.recordTask
        val params = hashMapOf<Any, Any>()
        // 是否播放
        params["playMode"] = false
        // 系统模式
        params["SYSTEM_MODE"] = 3
        setRecordTaskParams(params)
        super.onStart()
        // The player is created after the parent starts and is paused at once, while onPause later
        // sends it new record params.
        getOrCreateTtsPlayer()
        ttsPlayer?.pause()
    }

    /**
     * Left empty, so the params that onStart builds have no effect unless a subclass overrides
     * this.
     */
    override fun setRecordTaskParams(params: HashMap<Any, Any>?) {
    }

    override fun TAG(): String = "AIBUDS_RECORD_TalkViaPhoneAndBluetoothDeviceRecordExecutor"

}
