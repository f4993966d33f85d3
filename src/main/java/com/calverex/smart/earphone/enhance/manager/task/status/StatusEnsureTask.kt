/*
 * Pulls cloud results for record files whose work is unfinished and brings the local database in
 * line with them. Once init registers the MQTT callback, every successful connection runs
 * startCheck. startCheck scans all record files of the current user and asks
 * CloudSyncEventDispatcher to sync each one that matches. For each successful sync, it deletes the
 * local transfer and summary data, calls updateBlock with the file ID, and may then mark the file
 * as cloud-transcribed. All of this runs on Dispatchers.Default in new scopes, so startCheck
 * returns at once and the follow-ups for different files can run at the same time.
 */
package com.calverex.smart.earphone.enhance.manager.task.status

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.ai.audio.sync.RecordDataSyncService
import com.calverex.smart.ai.audio.sync.dbmonitor.RecordFileMonitor
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.manager.cloudsync.CloudSyncEventDispatcher
import com.calverex.smart.earphone.enhance.manager.record.RecordFileDeleteManager
import com.calverex.smart.earphone.enhance.manager.task.status.updater.TransferDbManager
import com.calverex.smart.interior.api.IThingMqttPlugin
import com.calverex.smart.interior.mqtt.IMqttServerStatusCallback
import com.calverex.smart.sdk.api.IResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 状态保证任务检查类
 *
 * 本类负责主动查询云端结果，确保本地状态能正确刷新。
 *
 * @param updateBlock 云端同步成功并清除转写和摘要后的回调，参数为文件 ID
 */
class StatusEnsureTask(private val updateBlock: ((Long) -> Unit)? = null) {

    companion object {
        private const val TAG = "AIBUDS_RECORD_StatusEnsureTask"
    }

    /** MQTT 插件，用于监听连接状态 */
    private val plugin: IThingMqttPlugin = PluginManager.service(IThingMqttPlugin::class.java)

    /** 数据同步服务 */
    private val syncService by lazy {
        // lazy caches a null result too, so if the service is missing on first access, startCheck
        // does nothing for the life of this instance.
        MicroContext.findServiceByInterface(RecordDataSyncService::class.java.name)
            as RecordDataSyncService?
    }

    /** 转写数据库管理器 */
    private val transferDbManager by lazy {
        TransferDbManager()
    }

    /**
     * MQTT 服务器连接状态回调
     * 连接成功后立即触发状态检查
     */
    private val mqttServerStatusCallback = object : IMqttServerStatusCallback {
        override fun onConnectError(errorCode: String, error: String) {
            L.d(TAG, "initMQTTListener error=$errorCode,errorMessage=$error")
        }

        override fun onConnectSuccess() {
            L.d(TAG, "initMQTTListener onConnectSuccess")
            // Every successful connect, reconnects included, runs a full scan again, so a file
            // whose states have not changed is synced again.
            startCheck()
        }
    }

    /** 注册 MQTT 连接状态监听 */
    private fun initMQTTListener() {
        plugin.getMqttServerInstance().registerMqttCallback(mqttServerStatusCallback)
    }

    /** 初始化检查任务，注册 MQTT 监听 */
    fun init() {
        initMQTTListener()
    }

    /**
     * 开始状态检查
     * 筛选出转写状态为 1 或摘要、翻译状态为 2 的文件，主动从云端同步最新结果
     */
    fun startCheck() {
        if (syncService == null) return

        CoroutineScope(Dispatchers.Default).launch {
            // For example, a file with transfer state 2 and translate state 2 matches through its
            // translate state, while transfer 2 with summary 1 and translate 0 is skipped.
            val needCheck = RecordFileMonitor.currentUidDao.queryAllRecordFiles().filter {
                it.getTransferStateByAttr() == 1 ||
                it.getSummaryStateByAttr() == 2 ||
                it.getTranslateStateByAttr() == 2
            }

            needCheck.forEach { file ->
                CloudSyncEventDispatcher.syncRecordFromCloudAndUpdate(file, object : IResultCallback {
                    override fun onError(code: String?, error: String?) {
                        L.e(TAG, "code: $code, error: $error")
                    }

                    override fun onSuccess() {
                        // A file without an ID is still synced, but none of the local follow-up
                        // steps run for it.
                        val fileId = file.fileId
                        fileId?.let { id ->
                            CoroutineScope(Dispatchers.Default).launch {
                                // Deletion comes before updateBlock, so the callback sees the data
                                // already cleared; this uses the DAO from TransferDbManager rather
                                // than from RecordFileMonitor.
                                RecordFileDeleteManager.deleteTransferAndSummary(
                                    id,
                                    transferDbManager.dbManger.currentUidDao
                                )
                                updateBlock?.invoke(id)
                                // The file is read again after the deletion; if it no longer
                                // exists, only updateBlock has run.
                                val recordFile = transferDbManager.getFileById(id) ?: return@launch
                                // Example: transfer state 2 with cloudTranscription false sets the
                                // flag to 1 and the ASR state to FULLY_ASR; if the flag is already
                                // true, nothing is written.
                                if (recordFile.getTransferStateByAttr() == 2 && !recordFile.cloudTranscription) {
                                    transferDbManager.setCloudTranscription(id, 1)
                                    transferDbManager.setAsrState(
                                        id,
                                        AttributeBitmap.AsrState.FULLY_ASR.value
                                    )
                                }
                            }
                        }
                    }
                })
            }
        }
    }
}
