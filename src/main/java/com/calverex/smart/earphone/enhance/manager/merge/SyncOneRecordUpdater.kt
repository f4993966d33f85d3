/*
 * Wraps the cloud-to-local update of one record as a callable that returns a Boolean flow.
 */
package com.calverex.smart.earphone.enhance.manager.merge

import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.earphone.enhance.manager.cloudsync.RecordSyncDetailManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * 用云端数据更新单条本地记录；记录为空或没有可用的更新流时，返回只发射 true 的流。
 */
internal class SyncOneRecordUpdater(
    private val syncDetailManager: RecordSyncDetailManager
) {
    operator fun invoke(file: RecordFile?): Flow<Boolean> {
        // A null file returns flowOf(true) before the manager is called, and a null flow from the
        // manager also falls back to true.
        return syncDetailManager.updateLocalRecordWithCloudData(file ?: return flowOf(true))
            ?: flowOf(true)
    }
}
