/*
 * Exposes the cloud-sync switch state and a full note-record sync. State is read live from
 * CloudSyncStateHolder as a pair of the switch parameters and the last sync update time. Listener
 * add and remove go to CloudSyncEventDispatcher. syncNoteRecord starts a coroutine on the main
 * dispatcher that collects RecordSyncManager.performFullSync and turns each emitted SyncResult
 * into a callback.
 */
package com.calverex.smart.earphone.enhance

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.AbsCloudSyncSwitchService
import com.calverex.smart.earphone.enhance.api.bean.CloudSyncSwitchParam
import com.calverex.smart.earphone.enhance.api.listener.ICloudSwitchListener
import com.calverex.smart.earphone.enhance.api.listener.ICloudSyncSwitchCallBack
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.manager.bean.SyncResult
import com.calverex.smart.earphone.enhance.manager.cloudsync.CloudSyncEventDispatcher
import com.calverex.smart.earphone.enhance.manager.cloudsync.CloudSyncStateHolder
import com.calverex.smart.earphone.enhance.manager.cloudsync.RecordSyncManager
import com.calverex.smart.ai.audio.sync.bean.AudioSyncErrorCode
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.thingmodule_annotation.ThingService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@ThingService("com.calverex.smart.earphone.enhance.api.AbsCloudSyncSwitchService")
class CloudSyncSwitchImpl : AbsCloudSyncSwitchService() {

    companion object {
        /**
         * Tag passed to every log call in this class.
         */
        const val TAG = "AIBUDS_CLOUD_SYNC_CloudSyncSwitchImpl"
    }

    /**
     * 同步获取当前云同步开关状态
     */
    override fun getSwitchState(): Pair<CloudSyncSwitchParam, Long> {
        // Both values are read at call time. Nothing is cached here.
        return Pair(CloudSyncStateHolder.getCloudSyncParam(), CloudSyncStateHolder.lastSyncUpdateTime)
    }

    /**
     * 异步获取当前云同步开关状态
     * @param callBack 回调
     */
    override fun getSwitchState(callBack: ICloudSyncSwitchCallBack<CloudSyncSwitchParam, Long>) {
        // Although this is the callback form, onSuccess runs on the caller's thread before this
        // method returns.
        callBack.onSuccess(CloudSyncStateHolder.getCloudSyncParam(), CloudSyncStateHolder.lastSyncUpdateTime)
    }

    /**
     * 添加云同步开关监听
     * @param listener 回调
     */
    override fun addCloudSwitchListener(listener: ICloudSwitchListener<CloudSyncSwitchParam, Long>) {
        CloudSyncEventDispatcher.addCloudSwitchListener(listener)
    }

    /**
     * 移除云同步开关监听
     * @param listener 回调
     */
    override fun removeCloudSwitchListener(listener: ICloudSwitchListener<CloudSyncSwitchParam, Long>) {
        CloudSyncEventDispatcher.removeCloudSwitchListener(listener)
    }

    override fun syncNoteRecord(callback: IResultCallback) {
        L.i(TAG, "syncNoteRecord")
        // A new scope is made on each call and is not cancelled here. Because it uses the main
        // dispatcher, callbacks fire on the main thread.
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            // Every emission is handled. If the flow emits SYNCING and later SUCCESS, the callback
            // receives onError and then onSuccess.
            RecordSyncManager.performFullSync().collect {
                when(it) {
                    SyncResult.SUCCESS ->  {
                        callback.onSuccess()
                        // Listeners learn of the success only after the caller's onSuccess
                        // returns.
                        CloudSyncEventDispatcher.recordUpdateManager.notifySyncSuccess()
                    }
                    SyncResult.FAIL ->  {
                        L.e(TAG, "syncNoteRecord failed: sync returned FAIL")
                        // FAIL carries no detail, so the generic unknown code string is reported.
                        callback.onError(RecordErrorCode.UNKNOWN.codeStr(), "Sync failed")
                    }
                    SyncResult.SYNCING ->  {
                        L.w(TAG, "syncNoteRecord: sync in progress")
                        // A sync that is already running is reported as an error, using the
                        // restart-while-syncing code as a string and its message.
                        callback.onError(AudioSyncErrorCode.SYNC_ERROR_RESTART_WHEN_SYNCING.code.toString(), AudioSyncErrorCode.SYNC_ERROR_RESTART_WHEN_SYNCING.msg)
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
