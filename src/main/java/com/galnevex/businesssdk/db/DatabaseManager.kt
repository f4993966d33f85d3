/*
 * Keeps play records in the Room database and caches them in memory by trackId, so repeated
 * lookups of one track skip the DAO. Reads check the cache first and fill it on a database hit.
 * Inserts add to the cache, updates change the cached object in place, and deletes evict entries.
 * Every public method except runInTransaction logs failures and returns normally, and reads then
 * return null or an empty list. The database is opened lazily on first use through
 * SDKDatabase.getInstance().
 */
package com.galnevex.businesssdk.db

import com.galnevex.businesssdk.db.entity.PlayRecordInfo
import com.galnevex.businesssdk.utils.Logger
import java.util.concurrent.ConcurrentHashMap

/**
 * The private constructor means the only instance is the one handed out by getInstance.
 */
class DatabaseManager private constructor() {
    private val database: SDKDatabase by lazy {
        SDKDatabase.getInstance()
    }
    /**
     * Holds the same objects that getPlayRecord returns, so in-place changes made by
     * updatePlayRecord also reach callers that kept an earlier result.
     */
    private val recordCache = ConcurrentHashMap<String, PlayRecordInfo>()

    private fun invalidateAllCache() {
        recordCache.clear()
    }

    companion object {
        @Volatile
        private var instance: DatabaseManager? = null

        fun getInstance(): DatabaseManager {
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second check inside the lock stops two racing threads from each creating
            // one.
            return instance ?: synchronized(this) {
                instance ?: DatabaseManager().also { instance = it }
            }
        }
    }

    fun cleanPlayRecords(maxId: Long) {
        try {
            database.playRecordDao().deletePlayRecordInfoRange(maxId)
            // The cache is keyed by trackId, not by row id, so which cached entries the range
            // delete removed is unknown, and the whole cache is cleared.
            invalidateAllCache()
            Logger.d("DatabaseManager", "成功清理ID <= $maxId 的播放记录")
        } catch (e: Exception) {
            Logger.e("DatabaseManager", "清理播放记录失败", e)
        }
    }

    fun deletePlayRecord(trackId: String?) {
        if (trackId.isNullOrEmpty()) {
            Logger.w("DatabaseManager", "trackId为空，无法删除")
            return
        }
        try {
            database.playRecordDao().deletePlayRecordByTrackId(trackId)
            invalidateCache(trackId)
            Logger.d("DatabaseManager", "成功删除播放记录: $trackId")
        } catch (e: Exception) {
            Logger.e("DatabaseManager", "删除播放记录失败: trackId=$trackId", e)
        }
    }

    fun getAllPlayRecords(): List<PlayRecordInfo> {
        return try {
            // This bulk read does not fill the cache. A null list from the DAO becomes an empty
            // list, and null elements are dropped.
            database.playRecordDao().queryAllPlayRecordInfo()?.filterNotNull()
                ?: emptyList()
        } catch (e: Exception) {
            Logger.e("DatabaseManager", "获取所有播放记录失败", e)
            emptyList()
        }
    }

    fun getPlayRecord(trackId: String?): PlayRecordInfo? {
        if (trackId.isNullOrEmpty()) {
            Logger.w("DatabaseManager", "尝试查询空音频ID的播放记录")
            return null
        }
        // A cache hit returns without touching the database, so rows changed directly through the
        // DAO stay stale here until evicted.
        recordCache[trackId]?.let { return it }
        return try {
            database.playRecordDao().queryPlayRecordByTrackId(trackId)?.also {
                recordCache[trackId] = it
            }
        } catch (e: Exception) {
            Logger.e("DatabaseManager", "查询播放记录失败: $trackId", e)
            null
        }
    }

    fun getUnuploadedPlayRecords(limit: Int): List<PlayRecordInfo> {
        return try {
            database.playRecordDao().queryPlayRecordInfoListRange(limit)?.filterNotNull()
                ?: emptyList()
        } catch (e: Exception) {
            Logger.e("DatabaseManager", "获取未上传播放记录失败", e)
            emptyList()
        }
    }

    fun insertPlayRecord(playRecord: PlayRecordInfo?) {
        if (playRecord == null) {
            Logger.w("DatabaseManager", "尝试插入空播放记录")
            return
        }
        try {
            database.playRecordDao().insertPlayRecord(playRecord)
            // A record with a null trackId is still inserted but is not cached.
            playRecord.trackId?.let {
                recordCache[it] = playRecord
            }
            Logger.d("DatabaseManager", "成功插入播放记录: ${playRecord.trackId}")
        } catch (e: Exception) {
            Logger.e("DatabaseManager", "插入播放记录失败", e)
        }
    }

    fun insertPlayRecords(records: List<PlayRecordInfo>) {
        if (records.isEmpty()) return
        try {
            // Each record goes through insertPlayRecord, so each one is also cached and logged on
            // its own.
            runInTransaction {
                records.forEach { record ->
                    insertPlayRecord(record)
                }
            }
            Logger.d("DatabaseManager", "成功批量插入${records.size}条播放记录")
        } catch (e: Exception) {
            Logger.e("DatabaseManager", "批量插入播放记录失败", e)
        }
    }

    fun runInTransaction(action: () -> Unit) {
        try {
            database.runInTransaction {
                action()
            }
        } catch (e: Exception) {
            Logger.e("DatabaseManager", "事务执行失败", e)
            // Unlike the other methods, the error is rethrown after logging, so the caller sees
            // the failure.
            throw e
        }
    }

    fun updatePlayRecord(trackId: String?, playSeconds: Long, playTimeTotal: Long) {
        if (trackId.isNullOrEmpty()) {
            Logger.w("DatabaseManager", "尝试更新空音频ID的播放记录")
            return
        }
        try {
            database.playRecordDao().updatePlayRecordInfoByTrackId(trackId, playSeconds, playTimeTotal)
            // Only an entry that is already cached is changed. An uncached track is read fresh
            // from the database on its next getPlayRecord.
            recordCache[trackId]?.let { record ->
                record.playSeconds = playSeconds
                record.playTimeTotal = playTimeTotal
            }
            Logger.d("DatabaseManager", "成功更新播放记录: $trackId")
        } catch (e: Exception) {
            Logger.e("DatabaseManager", "更新播放记录失败: $trackId", e)
        }
    }

    private fun invalidateCache(trackId: String?) {
        if (trackId != null) {
            recordCache.remove(trackId)
        }
    }

}
