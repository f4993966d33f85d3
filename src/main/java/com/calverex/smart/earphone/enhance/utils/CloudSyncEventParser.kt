/*
 * Turns an MQTT cloud-sync message into a flat CloudSyncEventData record. parseCloudSyncEvent
 * reads eventType and bizType from the message's inner data object, then copies each per-event
 * field out of its nested eventData object. Missing string fields become empty strings, while
 * eventStatus, imageUrl and summaryImageStatus stay null. Any throwable raised while parsing is
 * logged and turned into a null result, so callers must handle null. The object keeps no state
 * between calls.
 */
package com.calverex.smart.earphone.enhance.utils

import androidx.annotation.Keep
import com.alibaba.fastjson.JSON
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.mqtt.MqttMessageBean

object CloudSyncEventParser {
    private const val TAG = "AIBUDS_CLOUD_SYNC_CloudSyncEventParser"
    
    // MQTT消息字段常量
    private const val FIELD_EVENT_TYPE = "eventType"
    private const val FIELD_BIZ_TYPE = "bizType"
    private const val FIELD_DATA = "data"
    private const val FIELD_EVENT_DATA = "eventData"
    private const val FIELD_EVENT_STATUS = "eventStatus"
    private const val FIELD_HOME_ID = "homeId"
    private const val FIELD_KEY = "key"
    private const val FIELD_OPERATE_TYPE = "operateType"
    private const val FIELD_SYNC_TYPE = "syncType"
    private const val FIELD_MODIFY_TIME = "modifyTime"
    private const val FIELD_IMAGE_URL = "imageUrl"
    private const val FIELD_SUMMARY_IMAGE_STATUS = "summaryImageStatus"

    /**
     * 解析云同步事件MQTT消息
     * @param messageBean MqttMessageBean对象
     * @return CloudSyncEventData? 解析后的事件数据，解析失败返回null
     */
    fun parseCloudSyncEvent(messageBean: MqttMessageBean): CloudSyncEventData? {
        // If the inner data object is absent, the null it yields fails in the following steps and
        // ends in the catch below, returning null.
        try {
            // 1. 获取data部分
            val data = messageBean.data

            // 2. 获取data字段
            val dataJson = data.getJSONObject(FIELD_DATA).toJSONString()

            // Serializing and re-parsing gives dataObj as a new JSONObject built from the inner
            // data text.
            val dataObj = JSON.parseObject(dataJson)
            val eventType = dataObj.getString(FIELD_EVENT_TYPE) ?: ""
            val bizType = dataObj.getString(FIELD_BIZ_TYPE)?.toString() ?: ""
            // eventDataJson may be null, in which case every field below falls back to an empty
            // string or null instead of failing.
            val eventDataJson = dataObj.getJSONObject(FIELD_EVENT_DATA)
            L.d(TAG, "parseCloudSyncEvent: eventType=$eventType, bizType=$bizType, eventData=$eventDataJson")

            // 4. 提取eventData中的具体字段
            val eventStatus = eventDataJson?.getString(FIELD_EVENT_STATUS)
            val homeId = eventDataJson?.getString(FIELD_HOME_ID) ?: ""
            // recordId and key both read the same key field, so the two always carry the same
            // value.
            val recordId = eventDataJson?.getString(FIELD_KEY) ?: ""
            val operateType = eventDataJson?.getString(FIELD_OPERATE_TYPE) ?: ""
            val syncType = eventDataJson?.getString(FIELD_SYNC_TYPE) ?: ""
            // modifyTime is read as a number and stored as its decimal text, for example 42
            // becomes "42", or "" when absent.
            val modifyTime = eventDataJson?.getLong(FIELD_MODIFY_TIME)?.toString() ?: ""
            val key = eventDataJson?.getString(FIELD_KEY) ?: ""
            // 提取AI服务完成事件字段
            val imageUrl = eventDataJson?.getString(FIELD_IMAGE_URL)
            // Stays null when summaryImageStatus is absent, so callers can tell a missing status
            // from a real value.
            val summaryImageStatus = eventDataJson?.getInteger(FIELD_SUMMARY_IMAGE_STATUS)

            return CloudSyncEventData(
                eventType = eventType,
                bizType = bizType,
                operateType = operateType,
                syncType = syncType,
                modifyTime = modifyTime,
                recordId = recordId,
                eventStatus = eventStatus,
                homeId = homeId,
                key = key,
                imageUrl = imageUrl,
                summaryImageStatus = summaryImageStatus
            )

        } catch (e: Throwable) {
            // Only the exception message is logged, and the caller receives null rather than a
            // partial record.
            L.e(TAG, "parse MQTT message failed: ${e.message}")
            return null
        }
    }

    /**
     * 云同步事件数据类
     * 包含从MQTT消息中解析出的所有关键字段
     */
    @Keep
    data class CloudSyncEventData(
        // 基础事件字段
        val eventType: String,
        val bizType: String,
        val operateType: String,
        val syncType: String,
        val modifyTime: String,
        val recordId: String,
        val eventStatus: String?,

        val homeId: String,
        val key: String,
        // AI服务完成事件字段
        val imageUrl: String? = null,
        val summaryImageStatus: Int? = null
    )
}
