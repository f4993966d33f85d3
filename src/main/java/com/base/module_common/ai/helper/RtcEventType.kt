/*
 * Groups the string event type names for RTC messages: start and stop of user and agent speech,
 * live transcript and translation deltas, and session creation and update.
 */
package com.base.module_common.ai.helper

object RtcEventType {

    /**
     * Agent-side counterpart of the user speech stop event below.
     */
    const val EVENT_TYPE_AGENT_SPEECH_STOPPED =
        "audio.agent.speech_stopped"

    const val EVENT_TYPE_USER_SPEECH_STARTED =
        "audio.user.speech_started" //用户开始说话事件

    const val EVENT_TYPE_USER_SPEECH_STOPPED =
        "audio.user.speech_stopped"  //用户检测到语音停止事件

    const val EVENT_TYPE_AGENT_SPEECH_STARTED =
        "audio.agent.speech_started" //机器人回复开始说话事件

    const val EVENT_TYPE_CONVERSATION_AUDIO_DELTA =
        "conversation.audio_transcript.delta" //用户实时语音识别进度事件

    const val EVENT_TYPE_CONVERSATION_AUDIO_TRANSLATION_DELTA =
        "conversation.audio_translation.delta" //机器人实时语音识别进度事件

    const val EVENT_TYPE_SESSION_CREATE =
        "session.created"//RTC 机器人会话创建事件

    const val EVENT_TYPE_SESSION_UPDATE =
        "session.update"//RTC 机器人会话更新事件
}
