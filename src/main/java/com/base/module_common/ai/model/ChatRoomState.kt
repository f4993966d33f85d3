package com.base.module_common.ai.model

/**
 * 聊天房间状态枚举
 */
enum class ChatRoomState{
    /**
     * These entries have no explicit values, so any stored ordinal shifts if the entries are
     * reordered.
     */
    CONNECTING, // 连接中
    READY,      // 准备就绪
    TALKING,    // 对话中
    INTERRUPT,  // 中断
    MUTE,       // 静音
    CLOSE ,     // 关闭
}
