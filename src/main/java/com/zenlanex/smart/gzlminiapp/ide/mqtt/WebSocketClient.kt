/*
 * Opens a web socket to the IDE from the constructor and forwards its events. Each OkHttp callback
 * first updates isConnected and connectCallBack, then passes the event on to the listener.
 * isConnected is @Volatile because OkHttp delivers these callbacks on its own threads, while
 * sendMessage and onDestroy run on the caller's. After onDestroy nulls the socket, later sends do
 * nothing.
 */
package com.zenlanex.smart.gzlminiapp.ide.mqtt

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * The IDE debug channel over a web socket to an IDE on the local network: connects on creation,
 * reports the connection to connectCallBack and hands every event to the listener.
 */
class WebSocketClient(
    host: String,
    private val connectCallBack: ConnectCallBack?,
    private val listener: ShadowWebSocketListener,
) {
    /** The events of the socket, as the debug service wants them. */
    abstract class ShadowWebSocketListener : WebSocketListener()

    private val client = OkHttpClient()
    private var webSocket: WebSocket? = null

    /** Whether the socket is open now. */
    @Volatile
    var isConnected = false
        private set

    init {
        val url = if (host.startsWith("ws://") || host.startsWith("wss://")) host else "ws://$host"
        try {
            webSocket = client.newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    // isConnected is set before the callbacks run, so code in success() already
                    // reads true.
                    isConnected = true
                    connectCallBack?.success()
                    listener.onOpen(webSocket, response)
                }

                override fun onMessage(webSocket: WebSocket, text: String) {
                    listener.onMessage(webSocket, text)
                }

                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                    listener.onClosing(webSocket, code, reason)
                    // Replying with the normal close code 1000 completes the closing handshake,
                    // and OkHttp then follows with onClosed.
                    webSocket.close(1000, null)
                }

                override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                    isConnected = false
                    listener.onClosed(webSocket, code, reason)
                }

                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                    isConnected = false
                    // onFailure covers both a failed connect and a drop after success, so fail()
                    // can come after an earlier success().
                    connectCallBack?.fail(t.toString())
                    listener.onFailure(webSocket, t, response)
                }
            })
        } catch (e: IllegalArgumentException) {
            // An unparsable URL throws here; webSocket then stays null, so sendMessage and
            // onDestroy do nothing.
            GZLLog.e(TAG, "bad IDE host $host: $e")
            connectCallBack?.fail(e.toString())
        }
    }

    fun sendMessage(message: String) {
        webSocket?.send(message)
    }

    fun onDestroy() {
        // isConnected is cleared at once, without waiting for onClosed, and nulling webSocket
        // makes later sendMessage calls no-ops.
        isConnected = false
        webSocket?.close(1000, "destroy")
        webSocket = null
    }

    private companion object {
        const val TAG = "WebSocketClient"
    }
}
