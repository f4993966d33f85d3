/*
 * Suspending callable that forwards each uuid to
 * CloudSyncEventDispatcher.syncCloudTagsAfterSummary.
 */
package com.calverex.smart.earphone.enhance.manager.cloudsync

internal class TaskHandlerTagSyncAction : suspend (String) -> Unit {
    override suspend fun invoke(uuid: String
    ) {
        CloudSyncEventDispatcher.syncCloudTagsAfterSummary(uuid)
    }
}
