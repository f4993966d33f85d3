package com.base.module_common.ai.model

/**
 * 音频发送状态
 */
enum class SentAudioState(val value: Int) {
    /**
     * Entry order follows codes 0 to 4, so ordinal and value agree here.
     */
    INIT(0),        // 初始状态
    APPEND(1),      // 追加音频
    COMPLETE(2),    // 音频发送完成
    CANCEL(3),      // 停止发送音频
    UPDATE(4),      // 更新
}
