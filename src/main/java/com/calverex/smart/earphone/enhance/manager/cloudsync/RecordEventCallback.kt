/*
 * Acts as the result callback for one parsed cloud sync event. Failures are only logged. On
 * success it tells the record update manager the event's operation type and record id, then, on
 * the dispatcher's IO scope, updates the cloud sync time and asks every registered switch listener
 * to refresh.
 */
package com.calverex.smart.earphone.enhance.manager.cloudsync

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.listener.CloudSyncRefreshType
import com.calverex.smart.earphone.enhance.utils.CloudSyncEventParser
import com.calverex.smart.sdk.api.IResultCallback
import kotlinx.coroutines.launch

private const val TAG = "AIBUDS_CLOUD_SYNC_CloudSyncEventDispatcher"

internal class RecordEventCallback(
    private val eventData: CloudSyncEventParser.CloudSyncEventData
) : IResultCallback {

    override fun onError(code: String?, error: String?) {
        L.e(TAG, "handleRecordEvent failed: code=$code, error=$error")
    }

    override fun onSuccess() {
        CloudSyncEventDispatcher.recordUpdateManager.notifyOperateByRecordId(
            eventData.operateType,
            eventData.recordId
        )

        // Everything in this block runs off the caller's thread; the sync time is updated first,
        // then each listener gets a CLOUD_SYNC_TIME_UPDATE refresh.
        CloudSyncEventDispatcher.ioScope.launch {
            CloudSyncEventDispatcher.updateCloudSyncTime(eventData.recordId)

            CloudSyncEventDispatcher.cloudSwitchListenerSet.forEach { listener ->
                listener.onRefreshSwitchState(
                    CloudSyncStateHolder.getCloudSyncParam(),
                    CloudSyncStateHolder.lastSyncUpdateTime,
                    CloudSyncRefreshType.CLOUD_SYNC_TIME_UPDATE
                )
            }
        }
    }
}
