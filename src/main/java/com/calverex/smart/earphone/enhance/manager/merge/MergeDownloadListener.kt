/*
 * Tracks download callbacks for one merge batch and ignores records outside expectedIds. All state
 * lives in refs and collections owned by the caller, which reads them after awaiting downloadDone.
 * onDownloadTaskSizeMapReady sets the byte total that downloading divides by. downloading reports
 * stepped progress. The success and error callbacks fill the two id sets and complete downloadDone
 * once they cover every expected id.
 */
package com.calverex.smart.earphone.enhance.manager.merge

import com.calverex.smart.ai.audio.sync.api.DownloadListener
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.android.common.utils.L
import kotlinx.coroutines.CompletableDeferred
import kotlin.jvm.internal.Ref

/**
 * Merge 专用下载进度监听：仅处理本次合并的 recordId 集合内回调，更新进度并收集成功/失败 id。
 */
internal class MergeDownloadListener(
    private val totalExpected: Ref.LongRef,
    private val expectedIds: Set<String>,
    private val progressPerId: MutableMap<String, Long>,
    private val lastNotifiedProgress: Ref.IntRef,
    private val failedIds: MutableSet<String>,
    private val downloadedIds: MutableSet<String>,
    private val downloadDone: CompletableDeferred<Unit>
) : DownloadListener {
    override fun onStart() {}

    override fun downloading(
        recordFile: RecordFile,
        downloadedBytes: Long,
        totalBytes: Long,
        progressPercent: Int
    ) {
        val id = recordFile.recordId ?: return
        if (id !in expectedIds) return
        progressPerId[id] = downloadedBytes
        // Sums the latest bytes reported for each expected id; overwriting per id keeps repeated
        // callbacks from double counting.
        val downloaded = progressPerId.values.sum()
        if (downloaded != 0L) {
            val rawPercent = totalExpected.element
            // Stays zero until the task size map arrives, or if every size is non-positive, and
            // then no progress is sent.
            if (rawPercent != 0L) {
                val rawPct = (downloaded * 100 / rawPercent).toInt()
                // 下载阶段进度按 10% 取整，且最多到 90%
                val percent = (rawPct.coerceIn(0, 99) / 10) * 10
                // Example: 457 of 1000 bytes gives 45, stepped down to 40; 1000 of 1000 gives 100,
                // clamped to 99, stepped to 90.
                val finalPercent = percent.coerceAtMost(90)
                // Only rising values are sent, so each 10% step is notified at most once.
                if (finalPercent > lastNotifiedProgress.element) {
                    lastNotifiedProgress.element = finalPercent
                    RecordMergeManager.updateMergeStateAndNotify(
                        1, 10, progress = finalPercent
                    )
                }
            }
        }
    }

    override fun onPause() {}

    override fun downloadSuccess(recordFile: RecordFile) {
        if (recordFile.recordId!! in expectedIds) {
            downloadedIds.add(recordFile.recordId!!)
            // The sets drop repeated ids, and completing an already completed deferred has no
            // effect.
            if (downloadedIds.size + failedIds.size == expectedIds.size) downloadDone.complete(
                Unit
            )
        }
    }

    override fun downloadError(recordFile: RecordFile, errorCode: String, errorMsg: String) {
        if (recordFile.recordId!! in expectedIds) {
            L.e(
                "AIBUDS_RECORD_RecordMergeManager",
                "download error: recordId=${recordFile.recordId}, code=$errorCode, msg=$errorMsg"
            )
            failedIds.add(recordFile.recordId!!)
            if (downloadedIds.size + failedIds.size == expectedIds.size) downloadDone.complete(
                Unit
            )
        }
    }

    override fun downloadErrorBatch(recordFiles: List<RecordFile>, errorCode: Int, errorMsg: String) {
        L.e(
            "AIBUDS_RECORD_RecordMergeManager",
            "download batch error: count=${recordFiles.size}, code=$errorCode, msg=$errorMsg"
        )
        val failedIdsList =
            recordFiles.mapNotNull { it.recordId }.filter { it in expectedIds }
        failedIds.addAll(failedIdsList)
        if (downloadedIds.size + failedIds.size == expectedIds.size) downloadDone.complete(Unit)
    }

    override fun onFinish(
        succeedRecords: List<RecordFile>,
        failedRecords: List<RecordFile>
    ) {
        val failedIdsList =
            failedRecords.mapNotNull { it.recordId }.filter { it in expectedIds }
        failedIds.addAll(failedIdsList)
        // Completes whatever the counts are, so an expected id that is missing from both callbacks
        // and failedRecords ends up in neither set.
        downloadDone.complete(Unit)
    }

    /** 按本次合并的 recordId 过滤任务大小，累加其中大于 0 的值作为总需要下载的字节数 */
    override fun onDownloadTaskSizeMapReady(taskSizeMap: Map<String, Long>) {
        val succeedIds = taskSizeMap.filterKeys { it in expectedIds }
        // Example: sizes {a:300, b:-1, c:700} with only a and b expected give a total of 300.
        totalExpected.element = succeedIds.values.filter { it > 0 }.sum()
    }
}
