package com.base.module_common.ai.model

/**
 * 聊天状态枚举
 */
enum class ChatState(val value : Int) {
    UNKNOWN(0),          // 未知状态
    WS_OPEN(1),          // WebSocket已连接
    OPEN(2),             // 聊天已启动
    CLOSE(3),            // 聊天关闭
    FAILED(4),           // 失败
    RECONNECT_FAIL(5),   // 重连失败
    NORMAL_CLOSE(6),     // 正常关闭
    EXCEPTION_CLOSE(7),  // 异常关闭

    /**
     * Replay states start at 20, apart from live states 0 to 7, so the value alone tells replay
     * from live chat.
     */
    REPLAY_UNKNOWN(20),   // 对话回放 初始化中
    REPLAY_WS_OPEN(21),   // 对话回放 webSocket 连接成功
    REPLAY_OPEN(22),      // 对话回放 准备播放
    REPLAY_CLOSE(23),     // 对话回放 播放结束
    REPLAY_FAILED(24),    // 对话回放 播放失败
}
