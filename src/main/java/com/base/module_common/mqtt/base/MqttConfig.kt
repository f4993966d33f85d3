/*
 * Holds every setting an MQTT connection needs and derives its credentials from them. Either the
 * public constructor or Builder fills the fields, and both paths end in the public constructor.
 * That constructor builds serverUri from scheme, host and port, and builds the username from the
 * access key id and instance id. It sets the password to a Base64 HMAC-SHA1 of the client id,
 * keyed by the secret key. Builder also controls maxInflight, automatic reconnect and publish QoS,
 * which the public constructor sets to companion defaults.
 */
package com.base.module_common.mqtt.base

import java.net.URI
import java.nio.charset.Charset
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.eclipse.paho.client.mqttv3.internal.websocket.Base64

class MqttConfig {

    var scheme: String //scheme --> 协议类型

    var host: String //host --> ip

    var port: String //port --> 端口

    var instanceId: String //instanceId --> 产品 id

    var deviceAccessKeyId: String //accessKeyId --> 钥匙 id ，产品的AccessKeyId

    var secretKey: String //secretKey --> 产品的secretKey

    var willTopic: String?//遗嘱函数的参数 topic

    var willMsg: String? //遗嘱函数的参数 message

    var subQos: Int //订阅者的服务质量

    var willQos: Int //遗嘱的服务质量

    var isCleanSession: Boolean //是否需要清除 session

    var reconnectInterval: Long //重连间隔

    var keepAliveInterval: Int //存活检测间隔

    var connectTimeout: Int //连接超时时间

    var clientId: String //客户端 id

    var parentTopic: String //父级 topic ，可分类

    var serverUri: String //服务器地址

    var deviceCredential: String // 服务器要求的 username ，设备凭证

    var password: String //密码

    /**
     * Through the public constructor this ends as DEFAULT_QUEUE_SIZE (100), and through Builder it
     * ends as Builder.maxInflight, which defaults to DEFAULT_MAX_INFLIGHT (10).
     */
    var maxInflight: Int = 0 //中途携带的消息数量

    var isAutomaticReconnect: Boolean = false //是否注册自动重连

    var pubQos: Int = 0 //发送者的服务质量

    /**
     * Assigns the sixteen given settings first because the derived fields below read them back
     * through this. maxInflight, isAutomaticReconnect and pubQos get companion defaults that only
     * the Builder path overrides.
     */
    constructor(scheme: String, host: String, port: String, instanceId: String,
                deviceAccessKeyId: String, secretKey: String, willTopic: String?, willMsg: String?,
                subQos: Int, willQos: Int, isCleanSession: Boolean, reconnectInterval: Long,
                keepAliveInterval: Int, connectTimeout: Int, clientId: String, parentTopic: String){
        this.scheme = scheme
        this.host = host
        this.port = port
        this.instanceId = instanceId
        this.deviceAccessKeyId = deviceAccessKeyId
        this.secretKey = secretKey
        this.willTopic = willTopic
        this.willMsg = willMsg
        this.subQos = subQos
        this.willQos = willQos
        this.isCleanSession = isCleanSession
        this.reconnectInterval = reconnectInterval
        this.keepAliveInterval = keepAliveInterval
        this.connectTimeout = connectTimeout
        this.clientId = clientId
        this.parentTopic = parentTopic

        this.serverUri = URI(this.scheme, null, this.host, Integer.parseInt(this.port), null, null, null).toString()
        // Joins the literal prefix, the access key id and the instance id with pipes: access key
        // AK and instance I1 give DeviceCredential|AK|I1.
        this.deviceCredential = "DeviceCredential|$deviceAccessKeyId|$instanceId"

        // Only clientId and secretKey feed the password, and it is computed once, so assigning
        // either property later does not update it.
        this.password = computeHmacSha1Base64(this.clientId, this.secretKey) ?: ""


        this.maxInflight = DEFAULT_QUEUE_SIZE


        this.isAutomaticReconnect = DEFAULT_AUTO_RECONNECT

        this.pubQos = DEFAULT_PUB_QOS
    }

    /**
     * The delegated constructor runs first and writes defaults for these three fields, so the
     * assignments in this body win for configs made by Builder.
     */
    private constructor(builder: Builder) : this(builder.scheme, builder.host, builder.port,
        builder.instanceId, builder.deviceAccessKeyId, builder.secretKey, builder.willTopic, builder.willMsg,
        builder.subQos, builder.willQos, builder.cleanSession, builder.reconnectInterval, builder.keepAliveInterval,
        builder.connectTimeout, builder.clientId, builder.parentTopic) {
        this.maxInflight = builder.maxInflight
        this.isAutomaticReconnect = builder.automaticReconnect
        this.pubQos = builder.pubQos
    }


    /**
     * Collects settings through chained setters that each return this same Builder. build hands it
     * to the private constructor, so any field never set keeps the default declared below.
     */
    class Builder {
        fun setAutomaticReconnect(automaticReconnect: Boolean): Builder {
            this.automaticReconnect = automaticReconnect
            return this
        }

        fun setKeepAliveInterval(keepAliveInterval: Int): Builder {
            this.keepAliveInterval = keepAliveInterval
            return this
        }

        fun setMaxInflight(maxInflight: Int): Builder {
            this.maxInflight = maxInflight
            return this
        }

        fun setParentTopic(parentTopic: String): Builder {
            this.parentTopic = parentTopic
            return this
        }

        fun setPort(port: String): Builder {
            this.port = port
            return this
        }

        fun setPubQos(pubQos: Int): Builder {
            this.pubQos = pubQos
            return this
        }

        fun setReconnectInterval(reconnectInterval: Long): Builder {
            this.reconnectInterval = reconnectInterval
            return this
        }

        fun setScheme(scheme: String): Builder {
            this.scheme = scheme
            return this
        }

        fun setSecretKey(secretKey: String): Builder {
            this.secretKey = secretKey
            return this
        }

        fun setSubQos(subQos: Int): Builder {
            this.subQos = subQos
            return this
        }

        fun setWillMsg(willMsg: String?): Builder {
            this.willMsg = willMsg
            return this
        }

        fun setWillQos(willQos: Int): Builder {
            this.willQos = willQos
            return this
        }

        fun setWillTopic(willTopic: String?): Builder {
            this.willTopic = willTopic
            return this
        }

        /**
         * scheme, host, port, clientId and secretKey feed the derived serverUri and password, so
         * they need real values before build.
         */
        internal var scheme: String = ""

        internal var host: String = ""

        internal var port: String = ""

        internal var instanceId: String = ""

        internal var deviceAccessKeyId: String = ""

        internal var secretKey: String = ""

        internal var willTopic: String? = null

        internal var willMsg: String? = null

        internal var subQos = DEFAULT_SUB_QOS

        internal var willQos = DEFAULT_WILL_QOS

        internal var cleanSession = DEFAULT_CLEAN_SESSION

        /**
         * Defaults to 1000, the only Builder default written as a literal instead of a companion
         * constant.
         */
        internal var reconnectInterval: Long = 1000

        internal var keepAliveInterval = DEFAULT_KEEP_ALIVE_INTERVAL

        internal var connectTimeout = DEFAULT_CONNECT_TIMEOUT

        internal var clientId: String = ""

        internal var parentTopic  = ""

        internal var maxInflight = DEFAULT_MAX_INFLIGHT

        internal var automaticReconnect = DEFAULT_AUTO_RECONNECT

        internal var pubQos = DEFAULT_PUB_QOS

        fun build(): MqttConfig {
            return MqttConfig(this)
        }
        fun setCleanSession(cleanSession: Boolean): Builder {
            this.cleanSession = cleanSession
            return this
        }

        fun setClientId(clientId: String): Builder {
            this.clientId = clientId
            return this
        }

        fun setConnectTimeout(connectTimeout: Int): Builder {
            this.connectTimeout = connectTimeout
            return this
        }

        fun setDeviceAccessKeyId(deviceAccessKeyId: String): Builder {
            this.deviceAccessKeyId = deviceAccessKeyId
            return this
        }

        fun setHost(host: String): Builder {
            this.host = host
            return this
        }

        fun setInstanceId(instanceId: String): Builder {
            this.instanceId = instanceId
            return this
        }
    }

    /**
     * Defaults used by Builder fields and the public constructor, and each non-const val only
     * returns its matching constant.
     */
    companion object {
        const val DEFAULT_TOPIC_TYPE = "p2p"
        val defaultMqttTOPICS: String
            get() = DEFAULT_TOPIC_TYPE
        const val DEFAULT_SUB_QOS = 0
        const val DEFAULT_WILL_QOS = 0
        const val DEFAULT_FLAG = false
        val isDefaultFlag: Boolean
            get() = DEFAULT_FLAG

        const val DEFAULT_CLEAN_SESSION = true
        const val DEFAULT_KEEP_ALIVE_INTERVAL = 90
        val defaultKeepAliveInterval: Int
            get() = DEFAULT_KEEP_ALIVE_INTERVAL
        const val DEFAULT_CONNECT_TIMEOUT = 90
        const val DEFAULT_QUEUE_SIZE = 100
        val defaultQueueSize: Int
            get() = DEFAULT_QUEUE_SIZE
        const val DEFAULT_AUTO_RECONNECT = false
        val defaultAutoReconnect: Boolean
            get() = DEFAULT_AUTO_RECONNECT
        const val DEFAULT_PUB_QOS = 0
        val defaultPubQos: Int
            get() = DEFAULT_PUB_QOS

        const val DEFAULT_MAX_INFLIGHT = 10
        val defaultMaxInflight: Int
            get() = DEFAULT_MAX_INFLIGHT
    }

    /**
     * Initialises HmacSHA1 with the UTF-8 bytes of secretKey, MACs the UTF-8 bytes of text and
     * Base64-encodes the 20-byte digest. Failures in Mac.getInstance or init surface as
     * exceptions.
     */
    fun computeHmacSha1Base64(text: String, secretKey: String): String? {
        val utf8: Charset = Charset.forName("UTF-8")
        val mac: Mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(secretKey.toByteArray(utf8), "HmacSHA1"))
        return Base64.encodeBytes(mac.doFinal(text.toByteArray(utf8)))
    }
}
