package com.base.module_common.ws.state

/**
 * WebSocket 连接状态
 */
enum class WsConnectionState {
    /**
     * 已断开
     */
    DISCONNECTED,

    /**
     * 正在连接
     */
    CONNECTING,

    /**
     * 已连接
     */
    CONNECTED,

    /**
     * 正在断开
     */
    DISCONNECTING,

    /**
     * 连接错误
     */
    ERROR,
}
