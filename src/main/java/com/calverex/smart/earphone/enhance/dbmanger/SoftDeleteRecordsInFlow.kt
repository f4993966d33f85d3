/*
 * Runs a soft delete under the manager's mutex by calling currentUidDao.removeRecordFile for each
 * id. It then sends true on the producer channel, or false if SQLite throws.
 */
package com.calverex.smart.earphone.enhance.dbmanger

import android.database.sqlite.SQLiteException

import com.calverex.smart.android.common.utils.L

import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.sync.withLock

internal suspend inline fun RecordDbManger.softDeleteRecordsInFlow(
    removeIds: List<Long>,
    channel: ProducerScope<Boolean>
): ChannelResult<Unit> {
    return mutex.withLock {
        try {
            L.i("AIBUDS_RECORD_RecordDbManger", "soft delete ids:$removeIds")
            // Ids are handled one at a time. A failure partway leaves the earlier ids already
            // changed and still sends false. An empty list makes no DAO calls and sends true.
            removeIds.forEach { id ->
                currentUidDao.removeRecordFile(id)
            }
            L.i("AIBUDS_RECORD_RecordDbManger", "soft delete success")
            channel.trySend(true)
        } catch (e: SQLiteException) {
            L.e("AIBUDS_RECORD_RecordDbManger", "soft delete error: $e", e)
            channel.trySend(false)
        }
    }
}
