/*
 * Runs a hard delete under the manager's mutex. It starts file deletion for the ids, then removes
 * their rows through currentUidDao. The outcome is reported as one Boolean on the producer
 * channel.
 */
package com.calverex.smart.earphone.enhance.dbmanger

import android.database.sqlite.SQLiteException

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.manager.record.RecordFileDeleteManager

import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.sync.withLock

internal suspend inline fun RecordDbManger.removeRecordsInFlow(
    removeIds: List<Long>,
    channel: ProducerScope<Boolean>
): ChannelResult<Unit> {
    return mutex.withLock {
        // Only SQLiteException is turned into false. Any other exception leaves withLock, which
        // releases the mutex, and propagates to the caller.
        try {
            RecordFileDeleteManager.deleteFilesAsync(removeIds)
            L.i("AIBUDS_RECORD_RecordDbManger", "remove id:$removeIds")
            currentUidDao.forceRemoveRecordList(removeIds)
            L.i("AIBUDS_RECORD_RecordDbManger", "db remove success")
            // trySend does not suspend, and its ChannelResult becomes the function's return value.
            channel.trySend(true)
        } catch (e: SQLiteException) {
            L.e("AIBUDS_RECORD_RecordDbManger", "remove $e", e)
            channel.trySend(false)
        }
    }
}
