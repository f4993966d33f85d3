/*
 * Receives cloud-sync MQTT messages, turns each event into a local database change, and notifies
 * listeners of what changed. handleMqttMessage keeps only cloud-sync protocol messages and hands
 * each one to an action coroutine on ioScope. That action calls dispatchEvent, which picks a
 * handler by eventType: record add/update/delete, tags, summary images, the cloud-space switch, or
 * task status and content edits. Record handlers look up the local row through dbManger and then
 * either skip it, pull the cloud detail through RecordDataSyncService, or hard-delete it locally.
 * They report the result through an IResultCallback. Call initialize before messages can arrive,
 * and call clear to stop listening.
 */
package com.calverex.smart.earphone.enhance.manager.cloudsync

import com.calverex.smart.ai.audio.sync.RecordDataSyncService
import com.calverex.smart.ai.audio.sync.RecordSyncState
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.mqtt.MqttMessageBean
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.ICloudSwitchRefresh
import com.calverex.smart.earphone.enhance.api.bean.CloudSyncSwitchParam
import com.calverex.smart.earphone.enhance.api.bean.RemoveParam
import com.calverex.smart.earphone.enhance.api.bean.def.DeleteTypeDef
import com.calverex.smart.earphone.enhance.api.listener.ICloudSwitchListener
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.earphone.enhance.handler.MqttHandler
import com.calverex.smart.earphone.enhance.manager.record.RecordDeleteManager
import com.calverex.smart.earphone.enhance.manager.task.status.handler.TaskHandlerManager
import com.calverex.smart.earphone.enhance.utils.CloudSyncEventParser
import com.calverex.smart.earphone.enhance.utils.CloudSyncEventParser.CloudSyncEventData
import com.calverex.smart.sdk.api.IResultCallback

import java.util.concurrent.CopyOnWriteArraySet

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A single shared instance, so the listener set, mutex and scope are process-wide; the
 * ICloudSwitchRefresh methods only edit cloudSwitchListenerSet.
 */
object CloudSyncEventDispatcher: ICloudSwitchRefresh{

    const val TAG = "AIBUDS_CLOUD_SYNC_CloudSyncEventDispatcher"

    /**
     * handleMqttMessage compares against this protocol number; messages with any other number are
     * ignored.
     */
    const val MQTT_PROTOCOL_CLOUD_SYNC = 8500

    const val BIZ_TYPE_AUDIO = "1"
    const val BIZ_TYPE_TRANSLATION = "2"

    /**
     * Created on first use from the application context, so the database is not opened until an
     * event needs it.
     */
    internal val dbManger by lazy { RecordDbManger.getInstance(MicroContext.getApplication()) }

    val recordUpdateManager: RecordUpdateManager by lazy { RecordUpdateManager() }

    /**
     * The two callbacks tie task handling back into this object: a task update notifies listeners
     * by fileId, and a persisted summary starts a tag sync for its recordId.
     */
    private val taskHandlerManager by lazy {
        TaskHandlerManager(
            updateBlock = { fileId -> recordUpdateManager.notifyUpdateByFileId(fileId) },
            afterSummaryPersistedForTagSync = { recordId -> syncCloudTagsAfterSummary(recordId) }
        )
    }

    private val mqttHandler by lazy { MqttHandlerProvider() }

    /**
     * SupervisorJob keeps one failed handler coroutine from cancelling the others, so a bad event
     * does not stop later ones.
     */
    internal val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    internal val eventMutex = Mutex()

    /**
     * 注册 MQTT 监听
     */
    fun initialize() {
        // The first call here also builds the lazy provider, and clear uses that same instance.
        mqttHandler.register()
        L.i(TAG, "initialize: MQTT listener registered")
    }

    private val recordDeleteManager by lazy {
        RecordDeleteManager()

    }

    /**
     * Copy-on-write lets callers iterate over the set while listeners are added or removed, and a
     * listener already present is not added twice.
     */
    internal val cloudSwitchListenerSet = CopyOnWriteArraySet<ICloudSwitchListener<CloudSyncSwitchParam, Long>>()

    fun handleMqttMessage(messageBean: MqttMessageBean) {
        if (messageBean.protocol != MQTT_PROTOCOL_CLOUD_SYNC) return
        // The action takes eventMutex, so one message's events are dispatched before the next
        // message's.
        ioScope.launch {
            CloudSyncMqttMessageAction(messageBean)()
        }
    }

    /**
     * 按 eventType 分发事件。
     */
    internal fun dispatchEvent(eventData: CloudSyncEventData) {
        // Matching is by exact string; for example "audioFile" and "record" both reach
        // handleRecordEvent, while any unlisted type is only logged.
        when (eventData.eventType) {
            "cloudSyncSwitch" -> handleCloudSyncSwitchEvent(eventData)
            "tag" -> handleRecordTagsMqttEvent(eventData)
            "record",
            "audioFile" -> handleRecordEvent(eventData)
            "summary",
            "translate",
            "transcribe" ->
                taskHandlerManager.handleStatusFromMq(eventData)

            "editTranscribe",
            "editSummary" ->
                taskHandlerManager.handleContentEditFromMq(eventData)
            "summaryImageReady" -> {
                handleSummaryImageReadyEvent(eventData)
            }
            else -> {
                L.w(TAG, "dispatchEvent: unknown eventType=${eventData.eventType}")
            }
        }
    }

    /**
     * 处理录音事件（record、audioFile 类型）
     */
    private fun handleRecordEvent(eventData: CloudSyncEventData) {
        handleCloudSyncEvent(eventData,object : IResultCallback {
            override fun onError(code: String?, error: String?) {
                L.e(TAG, "handleRecordEvent onError: code=$code, error=$error")
                // The sync time is updated only on failure here; on success nothing beyond the log
                // happens in this callback.
                ioScope.launch {
                    updateCloudSyncTime(eventData.recordId)
                }
            }

            override fun onSuccess() {
                L.i(TAG, "handleRecordEvent onSuccess")
            }
        })
    }

    /**
     *  处理`tag`类型 MQTT。
     */
    private fun handleRecordTagsMqttEvent(eventData: CloudSyncEventData) {
        // When recordId is blank the event key is used instead; for example recordId "" with key
        // "r1" syncs tags for "r1".
        val recordId = eventData.recordId.ifBlank { eventData.key }
        if (recordId.isBlank()) {
            L.w(TAG, "handleRecordTagsMqttEvent: empty recordId")
            return
        }
        ioScope.launch {
            // runCatching keeps a tag-sync exception inside this coroutine, so it is logged and
            // not thrown into ioScope.
            runCatching {
                syncCloudTagsAfterSummary(recordId)
            }.onFailure { t -> L.e(TAG, "handleRecordTagsMqttEvent failed recordId=$recordId: ${t.message}") }
        }
    }

    private fun handleSummaryImageReadyEvent(eventData: CloudSyncEventData) {
        val recordId = eventData.recordId
        val imageUrl = eventData.imageUrl
        val summaryImageStatus = eventData.summaryImageStatus
        // Only recordId is checked; imageUrl and summaryImageStatus are passed on unchecked, even
        // when empty.
        if (recordId.isBlank()) {
            L.w(TAG, "handleSummaryImageReadyEvent: empty recordId")
            return
        }
        L.i(TAG, "handleSummaryImageReadyEvent: recordId=$recordId, summaryImageStatus=$summaryImageStatus, imageUrl=$imageUrl")
        ioScope.launch {
            summaryImageReadyAction(recordId, imageUrl, summaryImageStatus)
        }
    }

    /**
     * 处理云空间开关事件（CLOUD_SYNC_SWITCH 类型）
     */
    private fun handleCloudSyncSwitchEvent(eventData: CloudSyncEventData) {
        ioScope.launch {
            CloudSyncSwitchEventAction(eventData)()
        }
    }

    private fun handleCloudSyncEvent(
        eventData: CloudSyncEventData,
        callback: IResultCallback? = null
    ) {
        L.i(TAG, "handleCloudSyncEvent: $eventData")
        // The action dispatches on operateType under eventMutex and reports exceptions as UNKNOWN.
        ioScope.launch {
            CloudSyncHandleEventAction(eventData, callback)()
        }
    }

    /**
     * 处理新增事件
     * 检查是否存在本地记录，如果不存在则从云同步并保存
     */
    internal suspend fun handleAddEvent(eventData: CloudSyncEventData, callback: IResultCallback?) {
        L.i(TAG, "handleAddEvent: key=${eventData.recordId}")
        try {
            // An existing local row counts as success without any cloud fetch, so a repeated add
            // event for the same record does nothing.
            val localRecord = dbManger.getFileByRecordId(eventData.recordId)
            if (localRecord != null) {
                L.i(TAG, "handleAddEvent: local record exists, skip add operation: ${eventData.recordId}")
                callback?.onSuccess()
            } else {
                syncRecordFromCloudAndAdd(eventData.recordId, callback)
            }
        } catch (e: Exception) {
            L.e(TAG, "handleAddEvent exception: ${e.message}")
            // Every exception, including those from the cloud fetch, is reported with the UNKNOWN
            // code and the exception text.
            callback?.onError(RecordErrorCode.UNKNOWN.toString(), e.toString())
        }
    }

    /**
     * 处理更新事件
     * 检查本地是否存在记录，如果存在则从云同步并更新
     */
    internal suspend fun handleUpdateEvent(eventData: CloudSyncEventData, callback: IResultCallback?) {
        L.i(TAG, "handleUpdateEvent: key=${eventData.recordId}")
        try {
            val localRecord = dbManger.getFileByRecordId(eventData.recordId)
            // Update events never create records; a record that is not stored locally is skipped
            // and reported as success.
            if (localRecord == null) {
                L.d(TAG, "handleUpdateEvent: local record not found, skip")
                callback?.onSuccess()
            } else {
                syncRecordFromCloudAndUpdate(localRecord, callback)
            }
        } catch (e: Exception) {
            L.e(TAG, "handleUpdateEvent exception: ${e.message}")
            callback?.onError(RecordErrorCode.UNKNOWN.toString(), e.toString())
        }
    }

    /**
     * 处理删除事件
     * 检查本地是否存在记录，如果存在则删除
     */
    internal suspend fun handleDeleteEvent(eventData: CloudSyncEventData, callback: IResultCallback?) {
        L.i(TAG, "handleDeleteEvent: key=${eventData.recordId}")
        // Unlike add and update, this handler has no try/catch, so a lookup exception goes to the
        // caller.
        val localRecord = dbManger.getFileByRecordId(eventData.recordId)
        if (localRecord == null) {
            L.d(TAG, "handleDeleteEvent: local record not found, skip")
            callback?.onSuccess()
        } else {
            val removeParams = listOf(
                RemoveParam(
                    fileId = localRecord.fileId ?: -1L,
                    deleteType = DeleteTypeDef.LOCAL_HARD_DELETE
                )
            )
            // The delete manager's result is forwarded unchanged, error code and message included.
            recordDeleteManager.removeFileList(removeParams, object : IResultCallback {
                override fun onSuccess() {
                    callback?.onSuccess()
                }

                override fun onError(errorCode: String?, errorMsg: String?) {
                    callback?.onError(errorCode, errorMsg)
                }
            })
        }
    }

    /**
     * 从云端同步录音并添加到本地
     * 触发实际的数据拉取和更新
     */
    suspend fun syncRecordFromCloudAndAdd(recordId: String, callback: IResultCallback?) {
        // The service is looked up by interface name on every call, not cached.
        val recordDataSyncService = MicroContext.findServiceByInterface<RecordDataSyncService>(RecordDataSyncService::class.java.name)
        // collect suspends until the sync flow completes; the collector stores the cloud detail
        // locally and reports the result to the callback.
        recordDataSyncService.syncRecordDetailFromCloud(recordId)
            .collect(CloudRecordAddCollector(recordId, callback, recordDataSyncService))
    }

    /**
     * 从云端同步录音并更新本地记录
     * 触发实际的数据拉取和更新
     */
    suspend fun syncRecordFromCloudAndUpdate(localRecord: RecordFile, callback: IResultCallback?) {
        val recordDataSyncService = MicroContext.findServiceByInterface<RecordDataSyncService>(RecordDataSyncService::class.java.name)
        // A null recordId throws here, and handleUpdateEvent's catch reports it as UNKNOWN.
        recordDataSyncService.syncRecordDetailFromCloud(localRecord.recordId!!)
            .collect(SyncRecordFromCloudAndUpdateCollector(recordDataSyncService, localRecord, callback))
    }

    /**
     * 更新录音的云同步时间
     */
    internal suspend fun updateCloudSyncTime(recordId: String) {
        val record = dbManger.getFileByRecordId(recordId)
        // The record's own updateAt is used when it is positive; for example updateAt 5000 records
        // 5000, while null, 0 or a missing record records the current time.
        val nowUpdate = if (record != null) {
            val updateAt = record.updateAt
            if (updateAt != null && updateAt > 0) updateAt else System.currentTimeMillis()
        } else {
            System.currentTimeMillis()
        }
        CloudSyncStateHolder.updateLastSyncUpdateTime(nowUpdate)
        L.i(TAG, "updateCloudSyncTime: recordId=$recordId, syncTime=$nowUpdate")
    }

    internal suspend fun syncCloudTagsAfterSummary(recordId: String) {
        if (recordId.isBlank()) return
        // Any exception is turned into -1, so both a failed sync and a non-positive result take
        // the error branch.
        val localRecordId = runCatching { RecordTagSyncHelper.syncTagsFromCloudToDb(recordId) }
            .getOrDefault(-1L)
        if (localRecordId > 0) {
            // Listeners are notified by the local id that the sync returned, not by the cloud
            // recordId.
            recordUpdateManager.notifyUpdateTagsByRecordId(localRecordId)
        } else {
            L.e(TAG, "syncCloudTagsAfterSummary failed recordId=$recordId")
        }
    }

    override fun addCloudSwitchListener(listener: ICloudSwitchListener<CloudSyncSwitchParam, Long>) {
        cloudSwitchListenerSet.add(listener)
        L.i(TAG, "addCloudSwitchListener: listener registered")
    }

    override fun removeCloudSwitchListener(listener: ICloudSwitchListener<CloudSyncSwitchParam, Long>) {
        cloudSwitchListenerSet.remove(listener)
        L.i(TAG, "removeCloudSwitchListener: listener removed")
    }

    /**
     * 清理资源：移除 MQTT 监听器及云空间开关监听器
     */
    fun clear() {
        // Only listeners are detached here.
        mqttHandler.clear()
        cloudSwitchListenerSet.clear()
        // ioScope is not cancelled, so coroutines already launched keep running.
        L.i(TAG, "clear: resources cleaned")
    }
}
