/*
 * Clears stored file paths for the given ids while holding the manager's mutex, and sends the
 * DAO's returned paths into the producer channel, or null if SQLite fails. trySend does not
 * suspend, and its ChannelResult is returned so the caller can tell whether the value was
 * delivered.
 */
package com.calverex.smart.earphone.enhance.dbmanger

import android.database.sqlite.SQLiteException
import com.calverex.smart.android.common.utils.L
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.sync.withLock

internal class RecordDbMangerClearFilePaths11(
    val manger: RecordDbManger,
    val ids: List<Long>,
    private val channel: ProducerScope<List<String>?>
) {
    suspend operator fun invoke(): ChannelResult<Unit> {
        return manger.mutex.withLock {
            L.i("AIBUDS_RECORD_RecordDbManger", "clearFilePaths ids:$ids")
            try {
                val paths = manger.currentUidDao.clearFilePathsAndReturn(ids)
                L.i("AIBUDS_RECORD_RecordDbManger", "clearFilePaths success, paths=${paths.size}")
                channel.trySend(paths)
            } catch (e: SQLiteException) {
                L.e("AIBUDS_RECORD_RecordDbManger", "clearFilePaths error: $e", e)
                channel.trySend(null)
            }
        }
    }
}
