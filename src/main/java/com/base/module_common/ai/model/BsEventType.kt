package com.base.module_common.ai.model

/**
 * 文件名: BsEventType
 * 说明: AI网络通信事件类型枚举
 */
enum class BsEventType(val value: Int) {
    EVENT_CHAT_CREATED(0), //会话已创建
    EVENT_CHAT_COMPLETED(1), //会话已完成
    EVENT_CHAT_PROGRESS(2), //会话正在处理
    /**
     * Value 3 is skipped, so from here on value and ordinal differ (this entry has ordinal 3,
     * value 4). Never use value as an index.
     */
    EVENT_MESSAGE_DELTA(4), //消息增量返回
    EVENT_MESSAGE_COMPLETED(5), // 消息已完成
    EVENT_CHAT_TOOL(6), //会话需要执行工具
    EVENT_USER_SPEECH_START(7), // 用户音频说话开始
    EVENT_USER_SPEECH_STOPPED(8)  ,// 用户音频说话结束
    EVENT_USER_SPEECH_CONVERSATION_AUDIO_DELTA(9), // 音频识别
    EVENT_AGENT_SPEECH_STOPPED(10), //模式端结束说话 （如打断）
    EVENT_AGENT_SPEECH_START(11), //模式端开始说话
    EVENT_CHAT_CANCEL(12), //会话取消
    EVENT_QUESTION_MESSAGE_UPDATE(13), //猜你想问
    EVENT_USER_SPEECH_CONVERSATION_AUDIO_TRANSLATION_DELTA(14), //音频同声传译
    EVENT_TUNING_MESSAGE_COMPLETED(15), //强引导消息完成
}
