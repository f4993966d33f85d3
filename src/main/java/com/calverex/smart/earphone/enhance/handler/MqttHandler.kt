/*
 * Registers a single MQTT retain-channel listener with the device plugin. Each non-null message it
 * receives is logged with its protocol and data, then passed to CloudSyncEventDispatcher. A
 * boolean flag guards registering and unregistering, so repeated calls do nothing. Messages arrive
 * only after register() succeeds, and clear() is the only public way to detach the listener.
 */
package com.calverex.smart.earphone.enhance.handler

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.mqtt.IThingMqttInterceptListener
import com.calverex.smart.android.mqtt.MqttMessageBean
import com.calverex.smart.earphone.enhance.manager.cloudsync.CloudSyncEventDispatcher
import com.calverex.smart.interior.api.IThingDevicePlugin

/**
 * MQTT消息处理类，负责MQTT监听器的注册和消息分发
 */
class MqttHandler {
    companion object {
        private const val TAG = "AIBUDS_CLOUD_SYNC_MqttHandler"
    }

    // MQTT监听器是否已注册
    private var isMqttListenerRegistered = false

    // MQTT消息拦截监听器
    private val mqttInterceptListener = object : IThingMqttInterceptListener {
        // Always returns false, so this listener never marks a message as intercepted.
        override fun onMessageIntercept(messageBean: MqttMessageBean?): Boolean {
            return false
        }

        override fun onMessageReceived(messageBean: MqttMessageBean?) {
            messageBean?.let { bean ->
                L.i(TAG, "onMessageReceived: protocol=${bean.protocol}, data=${bean.data}")
                CloudSyncEventDispatcher.handleMqttMessage(bean)
            }
        }
    }

    /**
     * 注册MQTT监听器
     */
    fun register() {
        // Duplicate calls return early, so the listener is added at most once per instance.
        if (isMqttListenerRegistered) return

        // If the plugin service is absent, this returns before the flag is set, so a later
        // register() call can try again.
        val plugin = PluginManager.service(IThingDevicePlugin::class.java) ?: return
        plugin.mqttChannelInstance?.registerMqttRetainChannelListener(mqttInterceptListener)
        isMqttListenerRegistered = true
    }

    /**
     * 注销MQTT监听器
     */
    private fun unregister() {
        if (!isMqttListenerRegistered) return

        // Unlike register(), a missing plugin or channel does not stop the flag from being cleared
        // below.
        val plugin = PluginManager.service(IThingDevicePlugin::class.java)
        plugin?.mqttChannelInstance?.unRegisterMqttRetainChannelListener(mqttInterceptListener)
        isMqttListenerRegistered = false
    }

    /**
     * 是否已注册监听器
     */
    fun isRegistered(): Boolean = isMqttListenerRegistered

    /**
     * 清理资源
     */
    fun clear() {
        unregister()
    }
}
