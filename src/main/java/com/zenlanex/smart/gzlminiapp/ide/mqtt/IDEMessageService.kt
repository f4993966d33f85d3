package com.zenlanex.smart.gzlminiapp.ide.mqtt

import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2
import com.zenlanex.smart.gzlminiapp.core.api.ide.SocketRequest
import com.zenlanex.smart.gzlminiapp.core.api.ide.SocketResponse
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.ide.impl.GZLIDEV8Environment
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * The app's side of the JSON-RPC talk with the IDE: sends requests (each with a new id, its answer
 * going to the callback given), answers the IDE's requests, and keeps the mini app being debugged
 * and its logic environment for the IDE's messages.
 */
class IDEMessageService private constructor() {
    private val callbacks = ConcurrentHashMap<String, IGZLResultCallback2<Any>>()
    private val nextId = AtomicLong(1)

    @Volatile
    var miniApp: MiniApp? = null

    @Volatile
    var environment: GZLIDEV8Environment? = null

    /** Info of the widget being debugged, kept for its hot reloads. */
    @Volatile
    var widgetMiniAppInfo: MiniAppInfo? = null

    fun sendMessage(request: SocketRequest, callback: IGZLResultCallback2<Any>?) {
        val id = nextId.getAndIncrement().toString()
        request.id = id
        request.token = MqttClientService.wsToken
        if (callback != null) callbacks[id] = callback
        GZLLog.i(TAG, "send ${request.method} id=$id")
        MqttClientService.getInstance().sendMessage(JSON.toJSONString(request))
    }

    fun responseMessage(response: SocketResponse) {
        response.token = MqttClientService.wsToken
        MqttClientService.getInstance().sendMessage(JSON.toJSONString(response))
    }

    /** Hands the IDE's answer to the callback of the request with its id; false if none waits. */
    fun onResponse(response: SocketResponse): Boolean {
        val callback = response.id?.let { callbacks.remove(it) } ?: return false
        if (response.error != null) callback.onFail(response) else callback.onSuccess(response)
        return true
    }

    fun destroy() {
        callbacks.clear()
        miniApp = null
        environment = null
        widgetMiniAppInfo = null
        MqttClientService.getInstance().destroy()
    }

    companion object {
        private const val TAG = "IDEMessageService"

        @JvmStatic
        val INSTANCE = IDEMessageService()
    }
}
