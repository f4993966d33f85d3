/*
 * Routes one parsed cloud sync event to the dispatcher's add, update or delete handler while
 * holding the dispatcher's shared eventMutex, so only one event body runs at a time among code
 * that locks it. The caller gets the outcome through the given callback, either from the handler
 * or from this class itself.
 */
package com.calverex.smart.earphone.enhance.manager.cloudsync

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.utils.CloudSyncEventParser
import com.calverex.smart.sdk.api.IResultCallback
import kotlinx.coroutines.sync.withLock

/**
 * 处理 CloudSyncEvent 操作
 * 分发到具体业务
 */
internal class CloudSyncHandleEventAction(
    private val event: CloudSyncEventParser.CloudSyncEventData,
    private val callback: IResultCallback?
) {
    suspend operator fun invoke() {
        // withLock unlocks the mutex even if the block throws, so a failed event does not stall
        // the events after it.
        CloudSyncEventDispatcher.eventMutex.withLock {
            try {
                when (event.operateType) {
                    "add" -> {
                        L.d("AIBUDS_CLOUD_SYNC_CloudSyncEventDispatcher", "handleCloudSyncEvent: add record")
                        // 目前只支持 audioFile 的新增
                        if (event.eventType == "audioFile") {
                            CloudSyncEventDispatcher.handleAddEvent(event, callback)
                        } else {
                            // 其他 eventType 暂时不支持
                        }
                    }
                    "update" -> {
                        CloudSyncEventDispatcher.handleUpdateEvent(event, callback)
                    }
                    "delete" -> {
                        CloudSyncEventDispatcher.handleDeleteEvent(event, callback)
                    }
                    else -> {
                        L.w("AIBUDS_CLOUD_SYNC_CloudSyncEventDispatcher", "handleCloudSyncEvent: unknown operateType=${event.operateType}")
                        // An unknown operation type counts as handled: the caller gets success,
                        // not an error.
                        callback?.onSuccess()
                    }
                }
            } catch (e: Exception) {
                L.e("AIBUDS_CLOUD_SYNC_CloudSyncEventDispatcher", "handleCloudSyncEvent exception: ${e.message}")
                // Any exception from a handler becomes an UNKNOWN error, and the exception's
                // toString is used as its message.
                callback?.onError(RecordErrorCode.UNKNOWN.codeStr(), e.toString())
            }
        }
    }
}
