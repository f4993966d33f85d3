/*
 * Builds a notification message, turns it into JSON with Gson, Base64-encodes it and sends it as
 * an explicit broadcast to one fixed receiver package. parseBroadcastMessage reverses that
 * encoding. The three public send methods differ only in the type number and in which optional
 * data fields they fill. All three go through the private sendBroadcast, which logs any failure
 * and does not throw it on to the caller.
 */
package com.galnevex.businesssdk.webview.bridge

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import com.google.gson.Gson
import com.galnevex.businesssdk.utils.Logger

/**
 * 通知广播管理器
 * 用于将消息发送给云应用
 */
object NotificationBroadcastManager {

    /**
     * One shared Gson instance does both encoding and decoding. Data fields left null are omitted
     * from the JSON, because Gson skips nulls by default.
     */
    private val gson = Gson()

    /**
     * 广播消息类型
     */
    object NotificationType {
        // Only the search-failed type has a named constant; sendPaymentNotification passes 1 and
        // sendNoContentNotification passes 3 directly.
        const val SEARCH_FAILED = 2
    }

    /**
     * 广播消息数据类
     */
    data class BroadcastData(
        val errorMessage: String,
        val query: String? = null,
        val albumId: String? = null
    )

    /**
     * 广播消息数据类
     */
    data class BroadcastMessage(
        val listenPackageId: String,
        val type: Int,
        val data: BroadcastData
    )

    /**
     * 发送广播通知给云应用
     */
    private fun sendBroadcast(
        context: Context,
        listenPackageId: String,
        notificationType: Int,
        data: BroadcastData
    ) {
        /**
         * Any exception from serialising, encoding or sending is caught and logged below, so
         * callers never learn whether the broadcast went out.
         */
        try {
            // 创建广播消息
            val broadcastMessage = BroadcastMessage(
                listenPackageId = listenPackageId,
                type = notificationType,
                data = data
            )

            // 序列化JSON
            val json = gson.toJson(broadcastMessage)
            Logger.d("NotificationBroadcastManager", "准备发送广播通知: $json")

            // Base64编码
            val encodedMessage = Base64.encodeToString(json.toByteArray(Charsets.UTF_8), Base64.DEFAULT)

            // 使用action = "com.cloudapp.cloud.APP_MESSAGE"发送广播消息
            val intent = Intent("com.cloudapp.cloud.APP_MESSAGE")
                .setData(Uri.parse("package://com.cloudapp.cloud"))
                .setPackage("com.cloudapp.cloud")
            // The receiver gets the sender's own package name in "from" and the encoded JSON in
            // "message"; listenPackageId travels only inside the JSON.
            intent.putExtra("from", context.packageName)
            intent.putExtra("message", encodedMessage)
            context.sendBroadcast(intent)

            Logger.d("NotificationBroadcastManager", "已发送类型为${notificationType}的广播通知给第三方应用")

        } catch (e: Exception) {
            Logger.e("NotificationBroadcastManager", "发送广播通知失败: ${e.message}", e)
        }
    }

    /**
     * 解析广播消息
     */
    fun parseBroadcastMessage(encodedMessage: String): BroadcastMessage? {
        // Returns null instead of throwing when the text is not valid Base64 or is not JSON that
        // matches BroadcastMessage.
        return try {
            val decodedJson = String(Base64.decode(encodedMessage, Base64.DEFAULT))
            gson.fromJson(decodedJson, BroadcastMessage::class.java)
        } catch (e: Exception) {
            Logger.e("NotificationBroadcastManager", "解析广播消息失败: ${e.message}", e)
            null
        }
    }

    /**
     * 发送无内容通知给指定包名的应用
     */
    fun sendNoContentNotification(
        context: Context,
        listenPackageId: String,
        errorMessage: String,
        albumId: String? = null
    ) {
        // Type 3; query stays null, so it is left out of the message.
        val data = BroadcastData(errorMessage = errorMessage, albumId = albumId)
        sendBroadcast(context, listenPackageId, 3, data)
    }
    /**
     * 发送支付通知给指定包名的应用
     */
    fun sendPaymentNotification(
        context: Context,
        listenPackageId: String,
        errorMessage: String
    ) {
        val data = BroadcastData(errorMessage = errorMessage)
        sendBroadcast(context, listenPackageId, 1, data)
    }

    /**
     * 发送搜索失败通知给指定包名的应用
     */
    fun sendSearchFailedNotification(
        context: Context,
        listenPackageId: String,
        errorMessage: String,
        query: String? = null
    ) {
        val data = BroadcastData(errorMessage = errorMessage, query = query)
        sendBroadcast(context, listenPackageId, NotificationType.SEARCH_FAILED, data)
    }
}
