/*
 * Single callback contract through which one implementer receives chat event data, chat, playback
 * and room states, audio device changes, commands and local volume reports.
 */
package com.base.module_common.ai.listener

import com.base.module_common.ai.model.ChatEventData
import com.base.module_common.ai.model.ChatState
import com.base.module_common.ai.model.ModelMessage
import com.base.module_common.ai.model.PlayState
import com.base.module_common.ai.model.RtcRoomState

interface OnDataReceivedListener {

    fun onDataReceived(data: ChatEventData)

    fun onChatState(state: ChatState)

    fun onPlayState(playState: PlayState)

    fun onRoomState(state: RtcRoomState)

    /**
     * The device state and error arrive as raw ints, not as typed values.
     */
    fun onAudioDeviceStateChanged(
        mediaDeviceState: Int,
        mediaDeviceError: Int,
    )

    fun onCommandReceived(command: ModelMessage.CommandId)

    //原始RTC本地音量上报
    fun onLocalAudioPropertiesReport(linearVolume: Int)
}
