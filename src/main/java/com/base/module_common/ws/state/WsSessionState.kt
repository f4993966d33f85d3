package com.base.module_common.ws.state

/**
 * WebSocket 会话状态
 */
enum class WsSessionState {
    /**
     * 空闲状态：未开始会话
     */
    IDLE,

    /**
     * 启动中
     */
    STARTING,

    /**
     * 活跃中：会话已建立
     */
    ACTIVE,

    /**
     * 结束中
     */
    STOPPING,
}
