/*
 * Process-wide singleton that owns one MqttAndroidClient and routes its events to caller-supplied
 * lambdas. init must run first: it stores the config, builds the client and wires Paho callbacks
 * to a MqttResultCallback that the caller fills through a DSL block. connect then opens the
 * session with options built from that config. encodeAndSend serializes a wrapper's payload and
 * passes it to publishMessage. publishMessage sends only when the user is logged in, the network
 * is up and the client is connected; otherwise it triggers a throttled reconnect and drops the
 * message. A device-info map keyed by client id is kept alongside.
 */
package com.base.module_common.mqtt.base

import android.content.Context
import com.android.mqtt.service.MqttAndroidClient
import com.base.baseus.model.UserLoginData
import com.base.module_common.mqtt.bean.MqttDeviceInfoDto
import com.base.module_common.mqtt.bean.MqttPayloadDto
import com.base.module_common.mqtt.bean.MqttWrapperBean
import com.base.module_common.mqtt.process.MqttCmdConst
import com.base.module_common.util.toHexString
import com.valvodex.model.event.MqttReceiptEvent
import com.blankj.utilcode.util.NetworkUtils
import com.orhanobut.logger.Logger
import java.io.File
import mqtt.MqttConversionUtils
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.greenrobot.eventbus.EventBus

class MqttManager private constructor() {
    // 重连间隔时间（毫秒）
    private val reconnectIntervalMs = 5000
    
    // 上次重连时间
    private var lastReconnectTime = 0L

    companion object {
        /**
         * Renaming the JVM getter to instance() keeps it from clashing with the explicit
         * getInstance() declared below.
         */
        @get:JvmName("instance")
        val instance: MqttManager = Holder.instance

        fun getInstance() = instance
    }

    private object Holder {
        val instance = MqttManager()
    }


    private var client: MqttAndroidClient? = null
    /**
     * Written only by init, which stores even a null config; with a null config, connect posts a
     * receipt event instead of connecting.
     */
    var config: MqttConfig? = null
        private set

    //key 为clientID
    private var deviceInfoMap: HashMap<String, MqttDeviceInfoDto>? = null


    /**
     * A null or empty map is replaced by a new HashMap, so this never returns null; the live map
     * is returned, not a copy, so caller edits change the manager's state.
     */
    fun getDeviceInfoMap(): HashMap<String, MqttDeviceInfoDto>? {
        if (deviceInfoMap.isNullOrEmpty()) {
            deviceInfoMap = HashMap()
        }
        return deviceInfoMap
    }


    fun putDeviceInfo(clientID: String, mqttDeviceInfoDto: MqttDeviceInfoDto) {
        if (deviceInfoMap.isNullOrEmpty()) {
            deviceInfoMap = HashMap()
        }
        deviceInfoMap?.put(clientID, mqttDeviceInfoDto)
    }

    fun putAllDeviceInfo(map: HashMap<String, MqttDeviceInfoDto>?) {
        if (deviceInfoMap.isNullOrEmpty()) {
            deviceInfoMap = HashMap()
        }
        if (!map.isNullOrEmpty()) {
            deviceInfoMap?.putAll(map)
        }
    }

    fun removeDeviceInfo(clientID: String) {
        if (!deviceInfoMap.isNullOrEmpty() && deviceInfoMap?.containsKey(clientID) == true) {
            deviceInfoMap?.remove(clientID)
        }
    }
    
    fun getDevicePath(deviceClientId: String): String {
        // Builds parentTopic, defaultMqttTOPICS and the device id joined by File.separator, which
        // is "/" on Android.
        return "${config?.parentTopic}${File.separator}${MqttConfig.defaultMqttTOPICS}${File.separator}$deviceClientId"
    }

    /**
     * 获取当前连接状态码
     * @return 0:正常连接，1:未登录账户，2:未获取到连接参数，3:网络异常，4:服务端连接失败
     */
    fun getConnectionStatus(): Int {
        // The checks run in order, so an offline user who is also logged out gets 3, not 1; 4 is
        // reported only when every earlier condition passes.
        return when {
            //网络异常
            !NetworkUtils.isConnected() -> 3
            //未登录账户
            !UserLoginData.isLoggedIn() -> 1
            //未获取到连接参数
            config == null -> 2
            //服务端连接失败
            !isConnected() -> 4
            else -> 0 // 正常连接状态
        }
    }
    
    fun init(
        applicationContext: Context,
        config: MqttConfig?,
        callback: (MqttResultCallback.() -> Unit)?
    ) {
        this.config = config
        if (config == null) {
            Logger.d("MqttManager  Mqtt---------------------:  mConfig 不能为空")
            return
        }

        val resultCallback = MqttResultCallback()
        // The caller's block runs before the client is created, so its handlers are already stored
        // when the first Paho event arrives.
        callback?.invoke(resultCallback)
        // Each init builds a new client and replaces the field, so release should be called first
        // if a client already exists.
        client = MqttAndroidClient(applicationContext, this.config?.serverUri, this.config?.clientId)
        client?.setCallback(object : MqttCallbackExtended {
            override fun connectComplete(reconnect: Boolean, serverURI: String?) {
            }

            override fun connectionLost(cause: Throwable?) {
                resultCallback.getConnectionLostCallback()?.invoke(cause)
            }

            override fun messageArrived(topic: String?, message: MqttMessage?) {
                resultCallback.getMessageArrivedCallback()
                    ?.invoke(topic, message?.payload, message?.qos ?: 0, message?.id ?: 0)
            }

            override fun deliveryComplete(token: IMqttDeliveryToken?) {
                // Produces a readable status such as "topic: [t]  payload:<hex>"; a missing token,
                // topic array or payload is printed as null.
                resultCallback.getDeliveryCompleteCallback()?.invoke("topic: ${if (token != null && token.topics != null) token.topics.contentToString() else null}  payload:${(if (token != null && token.message != null && token.message.payload != null) token.message.payload.toHexString(true) else null)}")
            }
        })
    }


    fun release(isSetNull: Boolean) {
        // Any exception is only logged. If disconnect throws, close and dropping the client are
        // skipped.
        try {
            client?.disconnect()
            client?.close()
            if (isSetNull) {
                client?.unregisterResources()
                client = null
            }
        } catch (e: Exception) {
            Logger.d("MqttManager  Mqtt---------------------:  " + e.toString())
        }
    }

    fun isConnected(): Boolean {
        return try {
            // Any exception from the client is logged and reported as not connected.
            client != null && client?.isConnected == true
        } catch (e: Exception) {
            Logger.d("MqttManager  Mqtt---------------------:  isConnected " + e.toString())
            false
        }
    }

    /**
     * 连接服务端
     */
    fun connect() {
        connect(null)
    }
    
    /**
     * 连接服务端并可以指定连接成功回调
     * @param connectSuccessListener 连接成功回调
     */
    fun connect(connectSuccessListener: (() -> Unit)?) {
        // Logged-out users get no attempt. Failures are silent and thrown exceptions are only
        // logged; the listener runs only on success. With no client from init this does nothing.
        try {
            if (!UserLoginData.isLoggedIn()) {
                return
            }

            val options = createConnectOptions()
            // A null config means there is no connection parameter; a MqttReceiptEvent(true) is
            // posted and no attempt is made.
            if (options == null) {
                EventBus.getDefault().post(MqttReceiptEvent(true))
                return
            }
            
            // The null user context is passed through; only onSuccess acts, calling the optional
            // listener.
            client?.connect(options, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    connectSuccessListener?.invoke()
                }

                override fun onFailure(
                    asyncActionToken: IMqttToken?,
                    exception: Throwable?
                ) {
                }
            })
        } catch (e: Exception) {
            Logger.d("MqttManager  Mqtt---------------------:  connect $e")
        }
    }

    /**
     * 创建mqtt连接参数
     */
    fun createConnectOptions(): MqttConnectOptions? {
        // Fields missing from the config fall back to MqttConfig defaults; returns null only when
        // no config has been set.
        if (config != null) {
            val options = MqttConnectOptions()
            options.userName = config?.deviceCredential
            options.password = config?.password?.toCharArray()
            options.keepAliveInterval =
                config?.keepAliveInterval ?: MqttConfig.defaultKeepAliveInterval
            options.isAutomaticReconnect =
                config?.isAutomaticReconnect ?: MqttConfig.defaultAutoReconnect
            options.connectionTimeout = config?.connectTimeout ?: MqttConfig.defaultMaxInflight
            options.maxInflight = config?.maxInflight ?: MqttConfig.defaultMaxInflight
            options.isCleanSession = config?.isCleanSession ?: MqttConfig.DEFAULT_CLEAN_SESSION
            return options
        }
        return null
    }

    /**
     * 断开与服务器的连接，但是clientPart依然存在
     */
    fun disconnectClient() {
        // The client object is kept, so a later connect() can reuse it without calling init again.
        try {
            if (client != null) {
                // Blocks the calling thread for 200 ms before checking the connection state.
                Thread.sleep(200)
                if (client?.isConnected == true) {
                    client?.disconnect()
                }
                return
            }
        } catch (e: MqttException) {
            e.printStackTrace()
            Logger.d(e.toString())
        } catch (e: InterruptedException) {
            e.printStackTrace()
            Logger.d(e.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.d(e.toString())
        }
    }

    fun getClientId(): String? = config?.clientId

    /**
     * 发布信息
     * @param payload ByteArray?
     * @param receiverClientID String  接收方的clientID
     */
    fun publishMessage(payload: ByteArray?, receiverClientID: String?) {
        try {
            // Logged out or offline returns at once without a reconnect attempt.
            if (UserLoginData.isLoggedIn() && NetworkUtils.isConnected()) {
                if (!isConnected()) {
                    // 检查是否满足重连间隔条件
                    val currentTime = System.currentTimeMillis()
                    // Reconnects at most once per interval. With lastReconnectTime 0, the first
                    // call always connects. If the last attempt was at t=10000, a call at 14000
                    // (gap 4000) does nothing, and a call at 15001 (gap 5001) reconnects. A gap of
                    // exactly 5000 is skipped because the test is strict.
                    if (currentTime - lastReconnectTime > reconnectIntervalMs || lastReconnectTime <= 0) {
                        instance.connect()
                        // 更新最后重连时间
                        lastReconnectTime = currentTime
                    }
                    // The payload is dropped here, not queued, whether or not a reconnect was
                    // started.
                    return
                }

            } else {
                return
            }

            val message = MqttMessage()
            message.payload = payload
            // Per-message QoS comes from config.pubQos, or defaultPubQos when none is set.
            message.qos = config?.pubQos ?: MqttConfig.defaultPubQos
            // A null receiver becomes "", so the topic ends with the separator.
            client?.publish(getDevicePath(receiverClientID ?: ""),
                message,
                null,
                object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken?) {
                    }

                    override fun onFailure(
                        asyncActionToken: IMqttToken?,
                        exception: Throwable?
                    ) {
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.d("MqttManager  Mqtt---------------------:  publishMessage $e")
        }
    }


    /**
     * 构建有效负载
     */
    fun encodeAndSend(
        mqttWrapperBean: MqttWrapperBean<*>?,
        isAppSend: Boolean = true
    ): ByteArray? {
        // Returns null when the wrapper is null, when its payload is not a MqttPayloadDto, or when
        // conversion yields null. Otherwise it returns the bytes even when publishMessage declines
        // to send them.
        mqttWrapperBean ?: return null
        @Suppress("UNCHECKED_CAST")
        val mqttPayloadDto = mqttWrapperBean.mqttPayloadDto as? MqttPayloadDto<Any> ?: return null
        val payload = MqttConversionUtils.toBytes(mqttPayloadDto, isAppSend)
        payload?.let {
            publishMessage(it, mqttWrapperBean.receiverClientID)
        }
        return payload
    }

    fun buildCommand(serial: String): String {
        return MqttCmdConst.buildGroupId(serial)
    }

}
