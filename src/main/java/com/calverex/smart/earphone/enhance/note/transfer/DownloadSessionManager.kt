/*
 * Keeps one download session per device ID and computes each session's overall progress and
 * remaining-time estimate from its file lists and current file status. Sessions live in a map
 * keyed by device ID: getOrCreateSession adds one, getSession returns an existing one and assigns
 * its session ID on first read, and getSessionOrNoData returns a finished placeholder that is
 * never stored. The "active" checks differ: currActiveSession and hasAnyActiveSession need
 * IN_PROGRESS, while hasActiveSession accepts any non-IDLE status. Both companion functions catch
 * every Throwable and return a fallback value.
 */
package com.calverex.smart.earphone.enhance.note.transfer

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.sdk.device.filetrans.CmdChannel
import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import com.calverex.smart.sdk.device.filetrans.FileStatusInfo
import java.util.Random
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max

class DownloadSessionManager : SessionState {

    companion object {
        const val DOWNLOAD_STATUS_IDLE = 0
        const val DOWNLOAD_STATUS_IN_PROGRESS = 1
        const val DOWNLOAD_STATUS_FINISHED = 2
        private const val BYTES_PER_KB = 1024L
        private const val RANDOM_OFFSET_MAX = 1000
        const val REMAINING_TIME_RATE_TOO_LOW = -10000

        /**
         * Returns the percentage of all bytes in the pending, failed, successful and transforming
         * lists that is done. An empty pending list gives 100 even if the other lists hold files.
         * For example, pending 700 bytes (including a 200-byte current file at 50%) plus 300
         * successful bytes gives a total of 1000 and a current of 100 + 300, which is 40.
         */
        fun computeDownloadProgress(session: DownloadSession): Int {
            try {
                if (session.toBeDownloaded.isEmpty()) return 100
                var total = session.toBeDownloaded.sumOf { it.fileSize.toLong() }
                    .plus(session.failedDownloads.sumOf { it.fileSize.toLong() })
                    .plus(session.successfulDownloads.sumOf { it.fileSize.toLong() })
                    .plus(session.transformingFiles.sumOf { it.fileSize.toLong() })
                // Without a current file status the result is 0, even if other files have already
                // finished.
                val currentFileStatusInfo = session.currentFileStatusInfo ?: return 0
                // Multiplying before dividing keeps the fraction for small files: 250 bytes at 30%
                // gives 75.
                var current = currentFileStatusInfo.fileSize * currentFileStatusInfo.progress / 100

                // The current file is left out of the finished lists so its bytes are not counted
                // twice.
                current += session.failedDownloads
                    .filter { it.fileId != currentFileStatusInfo.fileId }
                    .sumOf { it.fileSize.toLong() }
                current += session.successfulDownloads
                    .filter { it.fileId != currentFileStatusInfo.fileId }
                    .sumOf { it.fileSize.toLong() }
                current += session.transformingFiles
                    .filter { it.fileId != currentFileStatusInfo.fileId }
                    .sumOf { it.fileSize.toLong() }
                // If every size is zero, 0.0 / 0.0 is NaN, and toInt turns it into 0.
                return (current.toDouble() / total.toDouble() * 100).toInt()
            } catch (e: Throwable) {
                return 0
            }
        }

        /**
         * Divides the remaining bytes by the current speed. A speed below BYTES_PER_KB counts as
         * no speed.
         */
        fun computeRemainingDownloadTime(session: DownloadSession): Int {
            try {
                val currentFileStatusInfo = session.currentFileStatusInfo
                    ?: return REMAINING_TIME_RATE_TOO_LOW
                val speed = session.currentFileStatusInfo?.speed?.toLong() ?: 0L
                val hasNoSpeed = speed < BYTES_PER_KB

                return if (hasNoSpeed) {
                    // With no speed, the cached estimate is reused only while the current file is
                    // still at 0% and the cache is nonzero.
                    if (currentFileStatusInfo.progress == 0 && session.remainingDownloadTime != 0) {
                        session.remainingDownloadTime
                    } else {
                        REMAINING_TIME_RATE_TOO_LOW
                    }
                } else {
                    // Only pending bytes count, minus the finished part of the current file. For
                    // example, 5000 pending bytes with a 2000-byte file at 50% leaves 4000, and at
                    // a speed of 2000 this gives 2.
                    var totalBytes = session.toBeDownloaded.sumOf { it.fileSize.toLong() }
                    val currentBytes = currentFileStatusInfo.fileSize * currentFileStatusInfo.progress / 100
                    // Clamped at 0 in case the current file's finished bytes exceed the pending
                    // total.
                    val remainingBytes = max(totalBytes - currentBytes, 0L)
                    (remainingBytes / speed).toInt()
                }
            } catch (e: Throwable) {
                return REMAINING_TIME_RATE_TOO_LOW
            }
        }
    }

    /**
     * Each file list is a CopyOnWriteArrayList, so the sums above iterate over a snapshot while
     * other threads change the list. As a data class, equality uses only the constructor
     * properties, not the fields declared in the body.
     */
    data class DownloadSession(
        var devId: String,
        var sessionId: Long = 0L,
        var channel: Int = 0,
        var cmdChannel: CmdChannel = CmdChannel.BLE,

        var apConnectState: Int = 0,

        val toBeDownloaded: MutableList<FileInfoModel> = CopyOnWriteArrayList(),
        val successfulDownloads: MutableList<FileInfoModel> = CopyOnWriteArrayList(),
        val transformingFiles: MutableList<FileInfoModel> = CopyOnWriteArrayList(),
        val failedDownloads: MutableList<FileInfoModel> = CopyOnWriteArrayList(),

        var currentDownloadFile: FileInfoModel? = null,
        var currentFileStatusInfo: FileStatusInfo? = null,

        val downloadStatus: AtomicInteger = AtomicInteger(DOWNLOAD_STATUS_IDLE),
        val remainingFiles: AtomicInteger = AtomicInteger(0),

        var switchBarrier: Boolean = false,
    ) {

        var downloadedFileProgress = 0

        private var lastUpdateTime = 0L

        // Updated at most once per second; faster updates are ignored.
        var remainingDownloadTime = 0
            set(value) {
                // The first write always succeeds because lastUpdateTime starts at 0. A dropped
                // write keeps the previous value.
                val now = System.currentTimeMillis()
                if (now - lastUpdateTime >= 1000) {
                    field = value
                    lastUpdateTime = now
                }
            }

    }

    /**
     * mutableMapOf keeps insertion order, so currActiveSession returns the earliest-added
     * in-progress session.
     */
    private val deviceSessionMap: MutableMap<String, DownloadSession> = mutableMapOf()


    private fun createSessionId(): Long {
        val now = System.currentTimeMillis()
        // The generator is seeded with the same timestamp, so the offset (0 to 999) depends only
        // on now.
        val random = Random(now).nextInt(RANDOM_OFFSET_MAX)
        return now + random
    }

    /**
     * Marked FINISHED and never added to the map, so later lookups still find no session.
     */
    private fun getNoDataSession(devId: String): DownloadSession {
        return DownloadSession(devId).apply {
            downloadStatus.set(DOWNLOAD_STATUS_FINISHED)
        }
    }

    override fun clearAllSessions() {
        deviceSessionMap.clear()
    }

    override fun currActiveSession(): DownloadSession? {
        return deviceSessionMap.values.firstOrNull { it.downloadStatus.get() == DOWNLOAD_STATUS_IN_PROGRESS }
    }

    override fun getOrCreateSession(devId: String): DownloadSession {
        return deviceSessionMap.getOrPut(devId) { DownloadSession(devId) }
    }

    /**
     * Reading has a side effect: the first call assigns a session ID, while getOrCreateSession
     * leaves it at 0.
     */
    override fun getSession(devId: String): DownloadSession? {
        return deviceSessionMap[devId]?.apply {
            if (this.sessionId == 0L) {
                this.sessionId = createSessionId()
                L.d("AIBUDS_NOTE_", "session ID assigned: ${this.sessionId}")
            }
        }
    }

    override fun getSessionOrNoData(devId: String): DownloadSession {
        return deviceSessionMap[devId] ?: getNoDataSession(devId)
    }

    override fun hasActiveSession(devId: String?): Boolean {
        if (devId == null) return false
        val session = deviceSessionMap[devId] ?: return false
        // FINISHED counts as active here, unlike in hasAnyActiveSession.
        return session.downloadStatus.get() != DOWNLOAD_STATUS_IDLE
    }

    override fun hasAnyActiveSession(): Boolean {
        return deviceSessionMap.values.any { it.downloadStatus.get() == DOWNLOAD_STATUS_IN_PROGRESS }
    }

    override fun removeSession(devId: String) {
        deviceSessionMap.remove(devId)
    }


}
