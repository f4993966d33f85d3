package com.zenlanex.smart.gzlminiapp.ide.mqtt

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.zenlanex.smart.gzlminiapp.core.api.ide.MQTTData
import com.zenlanex.smart.gzlminiapp.core.api.ide.SocketRequest
import com.zenlanex.smart.gzlminiapp.core.api.ide.SocketResponse
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.ide.impl.JsonRPC2
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Pieces of the messages exchanged with the IDE: splits a long message into pieces of at most the
 * given length, joins the pieces received, and hands each whole message on — a request of the IDE
 * to the deal of its method, an answer to the request waiting for it.
 */
object MqttMessageUtil {
    private const val TAG = "MqttMessageUtil"
    private val pending = ConcurrentHashMap<String, Array<String?>>()

    @JvmStatic
    fun split(message: String?, maxLength: Int): List<MQTTData>? {
        if (message == null || maxLength <= 0) return null
        val id = UUID.randomUUID().toString()
        val chunks = message.chunked(maxLength).ifEmpty { listOf("") }
        return chunks.mapIndexed { index, chunk ->
            MQTTData().apply {
                this.id = id
                this.index = index
                this.total = chunks.size
                this.data = chunk
            }
        }
    }

    /** Takes a received piece; once the message is whole it is handled and onDone runs. */
    @JvmStatic
    fun dealMessage(data: MQTTData?, onDone: () -> Unit) {
        val piece = data ?: return
        val message = if (piece.total <= 1) {
            piece.data
        } else {
            val id = piece.id ?: return
            val parts = pending.getOrPut(id) { arrayOfNulls(piece.total) }
            if (piece.index !in parts.indices) return
            parts[piece.index] = piece.data
            if (parts.any { it == null }) return
            pending.remove(id)
            parts.joinToString("")
        } ?: return
        handle(message)
        onDone()
    }

    private fun handle(message: String) {
        val json = runCatching { JSON.parseObject(message) }.getOrNull() ?: return
        val method = json.getString("method")
        if (method.isNullOrEmpty()) {
            val response = SocketResponse(json["result"], json.getObject("error", com.zenlanex.smart.gzlminiapp.core.api.ide.Error::class.java), json.getString("id"))
            IDEMessageService.INSTANCE.onResponse(response)
            return
        }
        val deal = JsonRPC2.ClientMethodType.values().firstOrNull { it.method == method }?.deal
        if (deal == null) {
            GZLLog.w(TAG, "no deal for $method")
            return
        }
        val request = SocketRequest(method, json["params"] as? JSONObject, json.getString("desc")).apply {
            id = json.getString("id")
            token = json.getString("token")
        }
        val service = IDEMessageService.INSTANCE
        deal.dealMessage(service.miniApp, request, service.environment)
    }
}
