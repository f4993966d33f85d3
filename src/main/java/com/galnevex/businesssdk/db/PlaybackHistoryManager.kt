/*
 * Tracks resume progress per album with an in-memory map in front of the playbackHistory table.
 * updateProgress stores the new record in memory at once and writes it to the database on a
 * background coroutine. getResumeRecord reads memory first and then the database.
 * clearAlbumProgress removes the album from memory, deletes it asynchronously, and uses
 * pendingClears to hide the old database row until that delete finishes.
 */
package com.galnevex.businesssdk.db

import com.galnevex.businesssdk.db.entity.PlaybackHistoryEntity
import com.galnevex.businesssdk.utils.Logger
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object PlaybackHistoryManager {
    /**
     * SupervisorJob keeps one failed write from cancelling the scope, so later writes still
     * launch.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val memoryCache = ConcurrentHashMap<String, PlaybackHistoryEntity>()
    // Albums cleared whose database delete has not run yet; their old rows are not read back.
    private val pendingClears = ConcurrentHashMap.newKeySet<String>()
    fun getResumeRecord(albumId: String): PlaybackHistoryEntity? {
        if (albumId.isBlank()) return null
        memoryCache[albumId]?.let { return it }
        // This check follows the memory lookup, so progress saved after a clear is still returned
        // while the old row awaits deletion.
        if (albumId in pendingClears) return null
        return try {
            SDKDatabase.getInstance().playbackHistoryDao().getHistoryByAlbumId(albumId)?.also {
                memoryCache[albumId] = it
            }
        } catch (e: Exception) {
            Logger.e("PlaybackHistoryManager", "getResumeRecord failed", e)
            null
        }
    }

    fun updateProgress(albumId: String, trackId: String, positionMs: Long) {
        // A position of 0 is accepted; only negative positions and blank ids are ignored.
        if (albumId.isBlank() || trackId.isBlank() || positionMs < 0) return
        val currentTime = System.currentTimeMillis()
        val record = PlaybackHistoryEntity(
            albumId,
            trackId,
            positionMs,
            currentTime
        )
        // The map holds one entry per album, so its size counts distinct albums seen since the
        // last trim.
        memoryCache[albumId] = record
        coroutineScope.launch {
            try {
                val dao = SDKDatabase.getInstance().playbackHistoryDao()
                dao.insertOrUpdate(record)
                // For example, saving progress for a 101st distinct album makes the size 101,
                // which calls deleteOldestRecords(100) and empties the map. Later reads then come
                // from the database.
                if (memoryCache.size > 100) {
                    dao.deleteOldestRecords(100)
                    memoryCache.clear()
                }
            } catch (e: Exception) {
                Logger.e("PlaybackHistoryManager", "updateProgress failed", e)
            }
        }
    }

    fun clearAlbumProgress(albumId: String?) {
        if (albumId.isNullOrBlank()) return
        // Marked and removed from memory first so reads stop returning it before the delete runs.
        pendingClears.add(albumId)
        memoryCache.remove(albumId)
        coroutineScope.launch {
            try {
                SDKDatabase.getInstance().playbackHistoryDao().deleteByAlbumId(albumId)
            } catch (e: Exception) {
                Logger.e("PlaybackHistoryManager", "clearAlbumProgress failed", e)
            } finally {
                pendingClears.remove(albumId)
            }
        }
    }
}
