package com.calverex.smart.earphone.enhance.executor.impl

import com.calverex.smart.ai.audio.impl.output.tts.TtsPlayerFactory
import com.calverex.smart.ai.audio.impl.task.CallTranslationEarphoneProRecordTask
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.IRecordTask
import com.calverex.smart.earphone.enhance.api.ITtsPlayer
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.api.bean.TTSConfig
import com.calverex.smart.earphone.enhance.api.bean.TTSEncode
import com.calverex.smart.earphone.enhance.api.bean.TTSOutput
import com.calverex.smart.earphone.enhance.api.bean.TTSOutputChannel
import com.calverex.smart.earphone.enhance.executor.AbsStereoPcm16KRecordExecutor

/**
 * 通话翻译模式-耳机Pro
 * Stereo Call Executor - dual-channel call translation
 *
 * - 左声道：语言A -> 语言B
 * - 右声道：语言B -> 语言A
 */
class CallTranslationEarphoneProRecordExecutor(
    devId: String,
    recordParams: RecordParamsV2
) : AbsStereoPcm16KRecordExecutor(devId, recordParams), IAudioReceiver {

    override fun TAG() = "AIBUDS_RECORD_CallTranslationEarphoneProRecordExecutor"

    // 5秒无音频超时
    override fun audioIdleTimeoutMs() = 5000L

    /**
     * Create record task for call executor
     */
    override fun createRecordTask(): IRecordTask {
        // The task gets this executor as its IAudioReceiver for both stereo channels.
        return CallTranslationEarphoneProRecordTask(devId, this)
    }

    /**
     * Create TTS player for call translation
     *
     * @return ITtsPlayer instance
     */
    override fun createTtsPlayer(): ITtsPlayer? {
        // Create TTS config for device output
        val config = TTSConfig(
            devId = devId,
            output = TTSOutput.DEVICE,
            encode = TTSEncode.OPUS_SILK,
            channel = TTSOutputChannel.DEFAULT
        )
        // Create TTS player
        return TtsPlayerFactory.create(devId, config, true)
    }

    /**
     * 左声道语言对
     * Left channel language pair
     *
     * - 翻译方向: 原语言 → 目标语言
     */
    override fun leftLang(): Pair<String?, String?>? {
        // Example: with original "zh" and target "en", the left channel translates zh to en.
        return Pair(
            recordParams.originalLanguage,
            recordParams.targetLanguage
        )
    }

    /**
     * 右声道语言对
     * right channel language pair
     *
     * - 翻译方向: 目标语言 → 原语言
     */
    override fun rightLang(): Pair<String?, String?>? {
        // This is the left pair reversed, giving en to zh in the same example. If one pair
        // changes, the other must change to match, or the two directions stop covering each other.
        return Pair(
            recordParams.targetLanguage,
            recordParams.originalLanguage
        )
    }
}
