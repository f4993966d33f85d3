/*
 * Receives BsChartWebSocket connection events; onReconnectFail fires once reconnect attempts run
 * out.
 */
package com.base.module_common.ai.ws

/** WebSocket回调 */
interface WebSocketListenerCallback {
    fun onOpen(): Unit
    fun onMessage(text: String): Unit
    fun onClose(code: Int, reason: String): Unit
    fun onFailure(t: Throwable): Unit

    fun onReconnectFail(): Unit
}
