/*
 * Declares what a chat backend offers its callers: sending text, audio files or streamed audio
 * buffers; switching bot, voice and translation settings; muting, interrupting and stopping
 * playback; opening and closing chat and RTC sessions; and registering keyed listeners for
 * incoming data.
 */
package com.base.module_common.ai.helper

import com.base.module_common.ai.listener.OnDataReceivedListener
import com.base.module_common.ai.model.SentAudioState
import com.base.module_common.ai.model.UpdateData
import com.base.module_common.enum_.WebsocketApiNameEnum

import java.io.FileNotFoundException
import java.io.IOException

interface AiOperateInterface {

    fun sentTextMessage(message: String) : Unit

    @Throws(FileNotFoundException::class)
    fun sentAudio(audioPath: String)

    /**
     * updateData defaults to a fresh UpdateData, so callers that only stream audio need not build
     * one, while sentAudioState goes with every chunk.
     */
    fun sentAudioBuffer(audioBuffer: ByteArray?, sentAudioState: SentAudioState, updateData: UpdateData = UpdateData())

    fun changeBotID(botID: String, agentId:String) : Unit

    /**
     * This overload chooses by WebsocketApiNameEnum, which may be null, where the other takes
     * explicit bot and agent ids.
     */
    fun changeBotID(value: WebsocketApiNameEnum?) : Unit

    fun changeVoceIdAndSpeechRate(speechRate: Int, voiceId: String) : Unit

    fun interrupt() : Unit

    fun replay(message: String)

    fun createChat(initialize: Boolean?) : Unit

    fun closeChat() : Unit

    fun muteChat(isMuteChart: Boolean) : Unit

    fun isAiMuteChart() : Boolean

    fun wsChartIsConnect() : Boolean

    /**
     * @description:  translateSrc  源语种
     */
    fun setTranslateLanguage(translateSrc: String, translateTo: String, model: String? = null) : Unit

    fun removeDataReceivedListener(key: String)

    /**
     * Listeners are registered under a caller-chosen key, the same key removeDataReceivedListener
     * takes.
     */
    fun addDataReceivedListener(key: String, listener: OnDataReceivedListener)

    fun stopPlay() : Unit

    fun createRTCRoom(initialize: Boolean?): Unit

    fun closeRTCRoom() : Unit

    @Throws(IOException::class)
    fun pushAudioFrame(byteArray: ByteArray)

    fun closeMicRtc(isMicClose: Boolean) : Unit

}
