/*
 * Turns a raw MQTT message into a cloud sync event and hands it to
 * CloudSyncEventDispatcher.dispatchEvent. It holds eventMutex for the whole parse and dispatch, so
 * messages are processed one after another. A message that fails to parse or throws is only
 * logged, because there is no callback to report it to.
 */
package com.calverex.smart.earphone.enhance.manager.cloudsync

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.mqtt.MqttMessageBean
import com.calverex.smart.earphone.enhance.utils.CloudSyncEventParser
import kotlinx.coroutines.sync.withLock

/**
 * 处理 MQTT 消息 操作
 * 保证 CloudSyncEvent 的线性处理
 */
internal class CloudSyncMqttMessageAction(
    private val messageBean: MqttMessageBean
) {
    suspend operator fun invoke() {
        CloudSyncEventDispatcher.eventMutex.withLock {
            try {
                val eventData = CloudSyncEventParser.parseCloudSyncEvent(messageBean)
                if (eventData != null) {
                    CloudSyncEventDispatcher.dispatchEvent(eventData)
                } else {
                    L.e("AIBUDS_CLOUD_SYNC_CloudSyncEventDispatcher", "handleMqttMessage: failed to parse message")
                }
            } catch (e: Exception) {
                L.e("AIBUDS_CLOUD_SYNC_CloudSyncEventDispatcher", "handleMqttMessage exception: ${e.message}")
            }
        }
    }
}
