/*
 * Carries debug traffic between the mini app and an IDE, over MQTT when mqttHostUrl is set and
 * otherwise over a LAN WebSocket when lanIdeHost is set. connect picks the channel. For MQTT,
 * startConnect derives the client id and topics from the token, connects, sets up the offline
 * buffer and subscribes, and only then reports success. Incoming text on either channel is
 * answered with a pong when it is "ping"; any other text is parsed into MQTTData for
 * MqttMessageUtil, and the popup shows connected. A lost MQTT link starts a retry loop whose count
 * and flags are shared by connectionLost, reconnectMQTT, handleReconnectFailure and
 * checkAndUpdateConnectionStatus, and destroy clears them.
 */
package com.zenlanex.smart.gzlminiapp.ide.mqtt

import android.annotation.SuppressLint

import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.ide.MQTTData
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.ide.view.IDEDtoolsPopView
import com.zenlanex.smart.gzlminiapp.ide.view.MQTTConnectStatus
import com.calverex.smart.mqtt.MqttAndroidClient
import com.calverex.smart.mqttclient.mqttv3.DisconnectedBufferOptions
import com.calverex.smart.mqttclient.mqttv3.IMqttActionListener
import com.calverex.smart.mqttclient.mqttv3.IMqttDeliveryToken
import com.calverex.smart.mqttclient.mqttv3.IMqttToken
import com.calverex.smart.mqttclient.mqttv3.MqttCallback
import com.calverex.smart.mqttclient.mqttv3.MqttConnectOptions
import com.calverex.smart.mqttclient.mqttv3.MqttException
import com.calverex.smart.mqttclient.mqttv3.MqttMessage

import kotlin.jvm.JvmStatic

import okhttp3.Response
import okhttp3.WebSocket

/**
 * Callers are expected to use getInstance, although the constructor is still public.
 */
@SuppressLint("all")
class MqttClientService : IMqttService {
    private val logTag = "IDE MqttClientService"

    // 最大重连次数
    private val maxReconnectCount = 5

    // 重连次数
    private var reconnectCount = 0

    // 是否正在重连
    private var isReconnecting = false

    // 等待重连
    private var pendingReconnect = false

    private var reconnectHandler: ConnectCallBack? = null

    /**
     * Set only by startConnect. isConnected compares it with the caller's token, so on MQTT a
     * different token reports false even while the client is connected.
     */
    private var token: String? = null

    //订阅的主题
    private var subscriptionTopic: String? = null

    //发布主题
    private var publishTopic: String? = null

    /**
     * Replaced on every startConnect and nulled by destroy; used only by the MQTT channel.
     */
    private var mqttAndroidClient: MqttAndroidClient? = null
    /**
     * Created by connect for the websocket channel, with shadowWebSocketListener receiving its
     * events.
     */
    private var wsClient: WebSocketClient? = null

    private val mqttCallbackExtended: MqttCallback = object : MqttCallback {
        // Marks the popup unconnected and then starts the bounded retry loop in reconnectMQTT.
        override fun connectionLost(cause: Throwable) {
            GZLLog.w(logTag, "mqtt connectionLost. error=$cause")
            IDEDtoolsPopView.getInstance().updateStatus(MQTTConnectStatus.unconected)
            reconnectMQTT()
        }

        override fun deliveryComplete(token: IMqttDeliveryToken) {}

        @Throws(Exception::class)
        override fun messageArrived(topic: String, message: MqttMessage) {
            // A bare "ping" is a keepalive answered on the current channel. Any other payload must
            // be MQTTData JSON, and a parse error is thrown out of this method, as @Throws
            // declares.
            if (message.toString() == "ping") {
                sendPong()
            } else {
                val data = JSON.parseObject(message.toString(), MQTTData::class.java)
                MqttMessageUtil.dealMessage(data) { }
            }
            // Any message that arrives, ping or data, is taken as proof that the link is up.
            IDEDtoolsPopView.getInstance().updateStatus(MQTTConnectStatus.connected)
        }
    }

    companion object {
        private const val TAG = "MqttClientService"
        private const val CHANNEL_MQTT = "mqtt"
        private const val CHANNEL_WEBSOCKET = "websocket"
        /**
         * Chunk limit passed to MqttMessageUtil.split by sendMessage; 30 * 1000 is 30000.
         */
        const val MAX_MESSAGE_LENGTH = 30 * 1000

        @Volatile
        private var instance: MqttClientService? = null

        /**
         * A non-blank value selects the MQTT channel and is also the server URI given to
         * MqttAndroidClient.
         */
        var mqttHostUrl: String = ""

        /**
         * Reads and writes are logged without the value itself.
         */
        var wsToken: String = ""
            get() {
                GZLLog.i(TAG, "get wsToken")
                return field
            }

            set(value) {
                GZLLog.i(TAG, "set wsToken")
                field = value
            }

        var lanIdeHost: String = ""

        @JvmStatic
        fun getInstance(): MqttClientService {
            // Double-checked locking: the outer check avoids taking the lock once the instance
            // exists, and the inner check stops two threads that both passed the outer check from
            // creating two instances.
            if (instance == null) {
                synchronized(MqttClientService::class.java) {
                    if (instance == null) {
                        instance = MqttClientService()
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        fun commChannel(): String {
            // MQTT wins when both hosts are set. When neither is set the result is an empty
            // string, which makes connect fail right away.
            if (mqttHostUrl.isNotBlank()) {
                return CHANNEL_MQTT
            }
            if (lanIdeHost.isNotBlank()) {
                return CHANNEL_WEBSOCKET
            }
            return ""
        }

        @JvmStatic
        fun isLan(): Boolean {
            return CHANNEL_WEBSOCKET == commChannel()
        }
    }

    /**
     * Called after a successful reconnect check, when the attempt limit is hit, and by destroy.
     */
    private fun resetReconnectState() {
        isReconnecting = false
        reconnectCount = 0
        pendingReconnect = false
        reconnectHandler = null
    }

    /**
     * The delay grows by 2 seconds per attempt: after attempt 1 it is 3 + 1*2 = 5s, and after
     * attempt 4 it is 11s. With at most 5 attempts the 15-second cap is never reached before the
     * limit branch runs.
     */
    private fun handleReconnectFailure() {
        if (reconnectCount >= maxReconnectCount) {
            GZLLog.e(logTag, "mqtt reconnect failed: reached max reconnect count")
            resetReconnectState()
            reconnectHandler?.fail("Reached max reconnect count")
        } else {
            // 增加延迟，每次延迟递增（最大15秒）
            val delay = (3 + reconnectCount * 2.0).coerceAtMost(15.0)
            GZLLog.i(logTag, "mqtt will retry reconnect after ${delay}s (attempt ${reconnectCount + 1}/$maxReconnectCount)")
            // isReconnecting must be cleared before calling reconnectMQTT, otherwise its guard
            // would skip the retry.
            ThreadPoolManager.runOnMainThreadDelayed({
                isReconnecting = false
                reconnectMQTT()
            }, (delay * 1000).toLong())
        }
    }

    private fun getClientId(token: String): String {
        return "miniapp_app_$token"
    }

    /**
     * The app subscribes to the ide topic and publishes on the app topic, and both share the same
     * token suffix.
     */
    private fun getIDETopic(token: String): String {
        return "miniapp/debug/ide/$token"
    }

    private fun getMiniAppTopic(token: String): String {
        return "miniapp/debug/app/$token"
    }

    /**
     * On the websocket path the token is not stored, so isConnected for that channel ignores
     * tokens.
     */
    override fun connect(token: String, connectCallBack: ConnectCallBack?) {
        if (CHANNEL_MQTT == commChannel()) {
            startConnect(token, connectCallBack)
        } else if (CHANNEL_WEBSOCKET == commChannel()) {
            wsClient = WebSocketClient(lanIdeHost, connectCallBack, shadowWebSocketListener)
        } else {
            GZLLog.w(logTag, "connect fail,channel is null")
            connectCallBack?.fail("connect fail,channel is null")
        }
    }

    override fun destroy() {
        try {
            resetReconnectState()
            mqttAndroidClient?.disconnect()
            wsClient?.onDestroy()
        } catch (e: Exception) {
            GZLLog.e(logTag, "disconnect fail $e ")
        }
        // The fields are nulled outside the try, so the references are dropped even when
        // disconnect throws.
        wsClient = null
        mqttAndroidClient = null
        GZLLog.i(logTag, "destroy isConnect=${mqttAndroidClient?.isConnected}")
    }

    private fun startConnect(token: String, connectCallBack: ConnectCallBack?) {
        // Token and topics are stored first, because reconnectMQTT, sendMessageInner and
        // subscribeToTopic read them later.
        this.token = token
        this.subscriptionTopic = getIDETopic(token)
        this.publishTopic = getMiniAppTopic(token)

        val clientId = getClientId(token)

        try {
            // The earlier client is disconnected before the field is overwritten, because its
            // reference is lost after that.
            mqttAndroidClient?.disconnect()
        } catch (e: Exception) {
            GZLLog.e(logTag, "disconnect previous client fail $e ")
        }
        mqttAndroidClient = MqttAndroidClient(GZLMiniAppUtil.getApplication(), mqttHostUrl, clientId)
        mqttAndroidClient?.setCallback(mqttCallbackExtended)
        // Automatic reconnect is on and clean session is off, so the broker keeps the session
        // between connects. The timeout is 15s and keepalive is 60s, and the password is the user
        // name as chars.
        val mqttConnectOptions = MqttConnectOptions().apply {
            isAutomaticReconnect = true
            isCleanSession = false
            connectionTimeout = 15
            keepAliveInterval = 60
            userName = "${GZLMiniAppUtil.getAppId()}_${GZLMiniAppUtil.getUid()}"
            maxInflight = 5000
            val pwd = userName.toCharArray()
            password = pwd
        }

        try {
            mqttAndroidClient?.connect(mqttConnectOptions, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken) {
                    GZLLog.i(logTag, "mqtt success to connect to: $mqttHostUrl}")

                    // While disconnected, up to 5000 publishes are held in memory rather than on
                    // disk. When the buffer is full, older messages are kept instead of being
                    // evicted.
                    val disconnectedBufferOptions = DisconnectedBufferOptions()
                    disconnectedBufferOptions.isBufferEnabled = true // 开启缓冲区功能 true
                    disconnectedBufferOptions.bufferSize = 5000 // 缓冲区大小5000
                    disconnectedBufferOptions.isPersistBuffer = false // 缓冲区不做持久存储 false
                    disconnectedBufferOptions.isDeleteOldestMessages = false // 缓冲区满时不删除旧消息
                    mqttAndroidClient?.bufferOpts = disconnectedBufferOptions

                    // The caller's success callback runs only after the subscription succeeds, not
                    // after the connect itself.
                    subscribeToTopic(connectCallBack)
                }

                override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
                    GZLLog.e(logTag, "mqtt fail to connect to: serverUri=$mqttHostUrl error=$exception")
                    connectCallBack?.fail(exception.toString())
                }
            })
        } catch (ex: MqttException) {
            GZLLog.e(logTag, "mqtt fail to connect to: serverUri=$mqttHostUrl ex===$ex,stack=$ex")
            connectCallBack?.fail(ex.toString())
        }
    }

    /**
     * Mirrors messageArrived for the WebSocket channel; both a close and a failure mark the popup
     * unconnected.
     */
    private val shadowWebSocketListener = object : WebSocketClient.ShadowWebSocketListener() {
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            IDEDtoolsPopView.getInstance().updateStatus(MQTTConnectStatus.unconected)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            IDEDtoolsPopView.getInstance().updateStatus(MQTTConnectStatus.unconected)
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            GZLLog.i(logTag, "socket messageArrived = $text")
            if (text == "ping") {
                sendPong()
            } else {
                val data = JSON.parseObject(text, MQTTData::class.java)
                MqttMessageUtil.dealMessage(data) { }
            }
            IDEDtoolsPopView.getInstance().updateStatus(MQTTConnectStatus.connected)
        }
    }

    fun subscribeToTopic(connectCallBack: ConnectCallBack?) {
        // Subscribes with QoS 0 and forwards the result to the callback passed in.
        mqttAndroidClient?.subscribe(subscriptionTopic, 0, null, object : IMqttActionListener {
            override fun onSuccess(asyncActionToken: IMqttToken) {
                GZLLog.i(logTag, "mqtt subscribe $subscriptionTopic success")
                connectCallBack?.success()
            }

            override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
                GZLLog.e(logTag, "mqtt subscribe $subscriptionTopic fail")
                connectCallBack?.fail("subscribe $subscriptionTopic fail\n$exception")
            }
        })
    }

    /**
     * Runs on an IO thread. If split returns null nothing is sent. Each chunk is re-serialized to
     * JSON and published separately, and a failed publish is only logged.
     */
    override fun sendMessage(msgJson: String) {
        ThreadPoolManager.executeIOByThing {
            MqttMessageUtil.split(msgJson, MAX_MESSAGE_LENGTH)?.forEach { msg ->
                val chunkJson = JSON.toJSONString(msg)
                sendMessageInner(chunkJson, object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken?) {}

                    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                        GZLLog.w(logTag, "mqtt sendMessage fail. publishTopic=${publishTopic} fail\n$exception")
                    }
                })
            }
        }
    }

    override fun sendPing() {
        if (CHANNEL_WEBSOCKET == commChannel()) {
            wsClient?.sendMessage("ping")
        } else {
            sendMessageInner("ping")
        }
    }

    override fun sendPong() {
        if (CHANNEL_WEBSOCKET == commChannel()) {
            wsClient?.sendMessage("pong")
        } else {
            sendMessageInner("pong")
        }
    }

    /**
     * The message is published first. If the client is not connected it is then held by the
     * disconnected buffer, and reconnect is called so the buffer can flush. Any exception is
     * logged, not rethrown.
     */
    private fun sendMessageInner(msg: String, listener: IMqttActionListener? = null) {
        if (CHANNEL_WEBSOCKET == commChannel()) {
            wsClient?.sendMessage(msg)
        } else {
            try {
                val message = MqttMessage()
                message.payload = msg.toByteArray()
                mqttAndroidClient?.publish(publishTopic, message, null, listener)
                if (mqttAndroidClient?.isConnected == false) {
                    mqttAndroidClient?.reconnect()
                    GZLLog.e(logTag, "mqtt messages in buffer,publishTopic=${publishTopic},msg=${msg}")
                }
            } catch (ex: Exception) {
                GZLLog.w(logTag, "mqtt send message fail. publishTopic=${publishTopic} msg=${msg}\nerror = ${ex}")
            }
        }
    }

    /**
     * The MQTT check needs a matching token as well as a live client; the WebSocket check ignores
     * the token.
     */
    fun isConnected(token: String?): Boolean {
        return if (CHANNEL_WEBSOCKET == commChannel()) {
            wsClient?.isConnected == true
        } else {
            this.token != null && this.token.equals(token) && mqttAndroidClient?.isConnected == true
        }
    }

    // MQTT连接丢失，尝试重连
    private fun reconnectMQTT() {
        // Blocks overlapping attempts. The flag is cleared either by the delayed task in
        // handleReconnectFailure or by resetReconnectState.
        if (isReconnecting) {
            GZLLog.w(logTag, "mqtt is already reconnecting, skip")
            return
        }

        val currentToken = token
        // A null token means no MQTT session was ever started, for example when the WebSocket
        // channel is in use.
        if (currentToken == null) {
            GZLLog.w(logTag, "mqtt reconnect failed: token is null")
            return
        }

        if (reconnectCount >= maxReconnectCount) {
            GZLLog.e(logTag, "mqtt reconnect failed: reached max reconnect count ($maxReconnectCount)")
            resetReconnectState()
            reconnectHandler?.fail("Reached max reconnect count")
            return
        }

        isReconnecting = true
        reconnectCount += 1
        GZLLog.i(logTag, "mqtt start reconnect, attempt $reconnectCount/$maxReconnectCount")

        // 尝试使用 MqttAndroidClient 的 reconnect 方法
        ThreadPoolManager.runOnMainThread {
            val latestToken = this.token
            val client = mqttAndroidClient
            if (latestToken != null && client != null && !client.isConnected) {
                try {
                    client.reconnect()
                } catch (e: Exception) {
                    GZLLog.e(logTag, "mqtt reconnect failed: ${e.message}")
                    startConnect(latestToken, null)
                }
                GZLLog.i(logTag, "mqtt try to reconnect after connectionLost， isConnect is " + isConnected(latestToken))
            }
        }

        // After 300 ms the outcome is checked. On success the retry state is reset and the topic
        // is resubscribed; otherwise handleReconnectFailure schedules the next attempt or gives
        // up.
        ThreadPoolManager.runOnMainThreadDelayed({
            // 重连后需要检查新的连接状态
            checkAndUpdateConnectionStatus(token)

            if (!isConnected(currentToken)) {
                handleReconnectFailure()
                return@runOnMainThreadDelayed
            }

            // 重新订阅
            mqttAndroidClient?.subscribe(subscriptionTopic, 0, null)
        }, 300)
    }

    /**
     * Clears the retry state and shows connected only when the given token is connected. Otherwise
     * it just logs, and the caller decides whether to retry.
     */
    private fun checkAndUpdateConnectionStatus(currentToken: String?) {
        if (currentToken != null && isConnected(currentToken)) {
            GZLLog.i(logTag, "mqtt reconnected successfully, update UI to connected")
            resetReconnectState()
            IDEDtoolsPopView.getInstance().updateStatus(MQTTConnectStatus.connected)
            return
        }
        GZLLog.w(logTag, "mqtt still not connected, currentToken=$currentToken, isConnected=${isConnected(currentToken)}")
    }
}
