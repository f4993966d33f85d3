/*
 * Holds the event type strings matched against received events and used to label outgoing ones.
 * The existing comments group them into chat events, input audio buffer events, server-side and
 * client-side VAD events, tuning, and commands the app sends.
 */
package com.base.module_common.ai.helper

object WsEventType {
    //新会话事件，还有conversation.message.update事件和conversation.chat.update事件
    const val EVENT_CHAT_UPDATE = "chatUpdate"
    const val EVENT_TYPE_CHART_CREATE = "chat.created"
    const val EVENT_TYPE_CHART_CANCEL = "conversation.chat.cancel"
    const val EVENT_TYPE_CHART_UPDATE = "chat.update"
    const val EVENT_TYPE_CHART_ERROR = "error"
    const val EVENT_TYPE_CHART_MESSAGE_CREATE = "conversation.message.create"//内容会话更新
    const val EVENT_TYPE_CHART_TOOL_OUTPUTS = "conversation.chat.submit_tool_outputs"//调用函数事件
    //info字段实时返回语音转文本的结果 data字段实时返回音频 文件标题和 文件ID 可以用来查询音频文件url
    const val CONVERSATION_AUDIO_COMPLETED = "conversation.audio.completed"

    const val EVENT_TYPE_AUDIO_APPEND = "input_audio_buffer.append"
    const val EVENT_TYPE_AUDIO_COMPLETE = "input_audio_buffer.complete"
    const val EVENT_TYPE_AUDIO_CLEAR = "input_audio_buffer.clear"
    const val EVENT_TYPE_AUDIO_TRANSCRIPT_UPDATE = "conversation.audio_transcript.update"

    //云端vad 所需要的event
    const val EVENT_TYPE_SPEECH_CREATE = "speech.created"
    /**
     * "speech.updated" and "speech.update" differ only by the trailing d; exact string comparison
     * keeps them distinct.
     */
    const val EVENT_TYPE_SPEECH_UPDATED = "speech.updated"
    const val EVENT_TYPE_SPEECH_UPDATE = "speech.update"
    const val EVENT_TYPE_SPEECH_AUDIO_UPDATE = "speech.audio.update"
    const val EVENT_TYPE_SPEECH_AUDIO_COMPLETE = "speech.audio.completed"

    //客户端vad 所需要的event
    const val EVENT_TYPE_SPEECH_TEXT_APPEND = "input_text_buffer.append"
    /**
     * Same near-duplicate pair as above: "complete" and "completed" are separate event types.
     */
    const val EVENT_TYPE_SPEECH_TEXT_COMPLETE = "input_text_buffer.complete"
    const val EVENT_TYPE_SPEECH_TEXT_COMPLETED = "input_text_buffer.completed"

    //tuning
    const val EVENT_TUNING_MESSAGE_COMPLETED = "tuning.message.completed"

    //App向服务端发送指令
    const val EVENT_TYPE_CLEAR = "conversation.clear"
}
