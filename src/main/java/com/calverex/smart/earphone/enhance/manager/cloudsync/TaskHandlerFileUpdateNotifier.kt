/*
 * Passes each file id it receives to the shared record update manager's notifyUpdateByFileId.
 */
package com.calverex.smart.earphone.enhance.manager.cloudsync

internal object TaskHandlerFileUpdateNotifier : (Long) -> Unit {
    override fun invoke(fileId: Long
    ) {
        CloudSyncEventDispatcher.recordUpdateManager.notifyUpdateByFileId(fileId)
    }
}
