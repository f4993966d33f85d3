package com.base.module_common.ai.model

/**
 * 聊天事件数据类
 * @property role 角色
 * @property type 消息类型
 * @property content 消息内容
 * @property content_type 内容类型
 * @property id 消息ID
 * @property bot_id 机器人ID
 * @property chat_id 聊天ID
 * @property conversation_id 会话ID
 * @property bsEventType 事件类型
 * @property command_id 指令ID
 * @property log_id 日志ID
 * @property business_type 业务类型
 */
class ChatEventData(
    var role: String? = null,
    var type: String? = null,
    var content: String? = null,
    var content_type: String? = null,
    var id: String? = null,
    var bot_id: String? = null,
    var chat_id: String? = null,
    var conversation_id: String? = null,
    var bsEventType: BsEventType? = null,
    var command_id: String? = null,
    var log_id: String? = null,
    var business_type: Int? = 0
) {
    /**
     * This is not a data class, so equality is by reference and this toString replaces the
     * default. It leaves out business_type and prints content in full, so a log line carries the
     * whole message text.
     */
    override fun toString(): String {
        return "ChatEventData(" +
                "role=$role, " +
                "type=$type, " +
                "content=$content, " +
                "content_type=$content_type, " +
                "id=$id, " +
                "bot_id=$bot_id, " +
                "chat_id=$chat_id, " +
                "conversation_id=$conversation_id, " +
                "bsEventType=$bsEventType," +
                "command_id=$command_id," +
                "log_id=$log_id" +
                ")"
    }
}
