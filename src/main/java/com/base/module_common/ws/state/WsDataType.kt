/*
 * Holds the string constants of the WebSocket wire format, grouped in nested objects so they read
 * as WsDataType.EventType.X without any instance of WsDataType. WsMessageParser compares inbound
 * event names against the dotted EventType values. It also uses FieldNameDefine as the keys of
 * every outbound JSON object. The snake_case EventType values are never matched by parseInMessage.
 */
package com.base.module_common.ws.state

class WsDataType {
    /** 事件类型*/
    object EventType {
        /**
         * This is the same string as HttpInstructionType.TYPE_UPLOAD_IMG, and EVENT_TEXT_MARK
         * equals TYPE_TEXT_MARK. Changing one without the other splits the two names apart.
         */
        const val EVENT_UPLOAD_IMG = "upload_img" //上传图片
        const val EVENT_TRIGGER_INSIGHTS = "trigger_insights" //触发AI分析
        const val EVENT_TEXT_MARK = "text_mark"                     // 文本标记事件


        const val EVENT_APPEND = "audio_append"
        const val EVENT_QA_ENABLE = "qa_enable"

        const val EVENT_SYSTEM_END = "system_end"
        const val EVENT_SYSTEM_CLOSE = "system_close"
        const val EVENT_SYSTEM_RESTART = "system_restart"
        const val EVENT_SYSTEM_START = "system_start"

        /**
         * Each dotted name from here down is matched by parseInMessage, and nothing else is. The
         * values are case-sensitive and must equal the server text exactly.
         */
        const val EVENT_SYSTEM_ON_END = "system.onEnd"
        const val EVENT_SYSTEM_ON_CLOSE = "system.onClose"

        const val EVENT_SYSTEM_ON_START = "system.onStart"

        /** 会话已打开 */
        const val EVENT_SYSTEM_ON_OPEN = "system.onOpen"

        const val EVENT_SYSTEM_COMMAND_SNAPSHOT = "system.command.snapshot"

        const val EVENT_SYSTEM_EXECUTION_SEQ_START = "system.executionSeq.start"
        const val EVENT_SYSTEM_EXECUTION_SEQ_END = "system.executionSeq.end"
        
        const val EVENT_BUSINESS_MESSAGE = "business.message"
    }

    /** 返回的数据类型
     * */
    object ContentType {
        const val CONTENT_BASE64 = "base64"
        const val CONTENT_DATE = "date"
        const val CONTENT_JSON = "json"
        const val CONTENT_URL = "url"
        const val CONTENT_REF = "ref"
        const val CONTENT_NONE = "none"
    }

    object ActionType {
        const val ACTION_SET = "set"
        const val ACTION_APPEND = "append"
        const val ACTION_REPLACE = "replace"
        const val ACTION_EMPTY = "empty"

    }

    /** 消息字段名*/
    object FieldNameDefine {
        /**
         * serializeOutMessage writes this key into every outbound object. The other keys appear
         * only for some message types.
         */
        const val INSTRUCTION_TYPE = "instructionType"
        const val CONTENT_TYPE = "contentType"
        const val CONTENT = "content"
        const val TIME_MS = "timeMs" //时间戳
        const val EXECUTION_SEQ = "executionSeq" //序列号

        const val DEVICE_ID = "deviceId" //设备号
        const val CONVERSATION_ID = "conversationId" //会话id
    }

    /** Agent类型*/
    object AgentType {
        const val AGENT_TRANSCRIPT_LISTEN = "transcript_listen"     // 实时文本
        const val AGENT_TRANSCRIPT_SUMMARY = "transcript_summary"   // 实时摘要
        const val AGENT_TRANSCRIPT_KEYPOINT = "transcript_keypoint" // 实时要点
        const val AGENT_TRANSCRIPT_TRANSLATE = "transcript_translate" // 多语言翻译
        const val AGENT_MEETING_ANSWER = "transcript_qa"            // 专家解答

        /**
         * This value starts with the AGENT_TRANSCRIPT_LISTEN value, so agent names must be
         * compared whole. A prefix test for transcript_listen would match both.
         */
        const val AGENT_TRANSCRIPT_SPEAKER = "transcript_listen_speaker" // 区分说话人
    }

    object HttpInstructionType {
        const val TYPE_UPLOAD_IMG = "upload_img"
        const val TYPE_TEXT_MARK = "text_mark"
    }
}
