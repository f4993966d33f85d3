/*
 * Bridges record-tag and audio-search requests between callers, the remote business layer and the
 * local record database. Tag add, delete and reorder requests are launched on a background scope
 * and run under a per-recordId mutex. Each calls the remote API through a suspend wrapper, and
 * only after remote success compares against and rewrites the local tagsJson. The result is then
 * mapped onto the caller's IResultCallback. The mutex map is shared state whose entries are
 * reference counted so they disappear once no coroutine uses them. Audio search results come back
 * from the remote call and are filtered and enriched from the local database before reaching the
 * caller.
 */
package com.calverex.smart.earphone.enhance.manager

import android.os.Build
import androidx.annotation.RequiresApi
import com.alibaba.fastjson.JSON
import com.calverex.smart.ai.db.utils.RecordTagsJsonCodec
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.bean.AudioSearchMixItem
import com.calverex.smart.earphone.enhance.api.bean.AudioSearchMixParams
import com.calverex.smart.earphone.enhance.api.bean.UpdateRecordTagResultParams
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.business.EarphoneBusiness
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.sdk.api.IResultCallback
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * RecordTagManager
 *
 * Responsibilities:
 * - Sync record tags via EarphoneBusiness.
 * - Serialize remote + local DB writes per recordId (Mutex).
 * - Search mix results: query local DB to enrich records, drop removed/trashed (remove == true).
 *
 */
class RecordTagManager {

    companion object {
        private const val TAG = "AIBUDS_RECORD_RecordTagManager"
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the others; the Default dispatcher
     * moves DB reads and writes off the caller's thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Holds one entry per recordId currently locked or awaited, so operations on the same record
     * run one at a time while different records proceed in parallel.
     */
    private val mutexEntryByRecordId = ConcurrentHashMap<String, RecordTagMutexEntry>()
    private val earphoneBusiness: EarphoneBusiness = EarphoneBusiness()

    // ---- remote suspend wrappers ----

    private suspend fun addTagSuspend(recordId: String, tag: String): Boolean = suspendCancellableCoroutine { cont ->
        earphoneBusiness.addRecordTag(recordId, tag, object : Business.ResultListener<Boolean> {
            // Remote failure becomes false rather than an exception, so the handler maps it to
            // Failure through its normal return path.
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                L.e(TAG, "addTagSuspend failed: recordId=$recordId, tag=$tag, code=${bizResponse?.errorCode}")
                // isActive skips resuming a continuation that was already cancelled, since
                // resuming it again would throw.
                if (cont.isActive) cont.resume(false)
            }

            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                // A null or false result also counts as failure; only an explicit true resumes
                // with true.
                if (cont.isActive) cont.resume(bizResult == true)
            }
        })
    }

    /**
     * Same bridge as addTagSuspend for tag removal: false on the failure callback or on any
     * non-true result.
     */
    private suspend fun deleteTagSuspend(recordId: String, tag: String): Boolean =
        suspendCancellableCoroutine { cont ->
            earphoneBusiness.deleteRecordTag(recordId, tag, object : Business.ResultListener<Boolean> {
                override fun onFailure(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                    L.e(TAG, "deleteTagSuspend failed: recordId=$recordId, tag=$tag, code=${bizResponse?.errorCode}")
                    if (cont.isActive) cont.resume(false)
                }

                override fun onSuccess(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                    if (cont.isActive) cont.resume(bizResult == true)
                }
            })
        }

    /**
     * orderedTagsJson is sent as given; handleSort builds it from the trimmed, non-empty tag list.
     */
    private suspend fun updateOrderSuspend(recordId: String, orderedTagsJson: String): Boolean =
        suspendCancellableCoroutine { cont ->
            earphoneBusiness.updateRecordTagOrder(recordId, orderedTagsJson, object : Business.ResultListener<Boolean> {
                override fun onFailure(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                    L.e(TAG, "updateOrderSuspend failed: recordId=$recordId, code=${bizResponse?.errorCode}")
                    if (cont.isActive) cont.resume(false)
                }

                override fun onSuccess(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                    if (cont.isActive) cont.resume(bizResult == true)
                }
            })
        }

    /**
     * Pairs a mutex with the number of coroutines holding or waiting on it; the creating caller
     * starts refs at 1.
     */
    class RecordTagMutexEntry(val mutex: Mutex, val refs: AtomicInteger)

    sealed class TagMutateOutcome {
        /** DB updated and row count > 0; carries the value returned by the DB update. */
        data class SuccessNotify(val fileId: Long) : TagMutateOutcome()

        /** Remote success, tags / state already match local snapshot: nothing written locally. */
        data object SuccessQuiet : TagMutateOutcome()

        /**
         * Covers remote failure, a missing or invalid local row, no usable tag, a DB update of
         * zero rows, and any exception thrown by a handler.
         */
        data object Failure : TagMutateOutcome()
    }

    /**
     * compute and computeIfPresent on the map are Java 8 Map methods, which Android provides from
     * API 24.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    private suspend fun <T> withRecordTagLock(recordId: String, block: suspend () -> T): T {
        // compute runs atomically per key, so creating or incrementing an entry cannot interleave
        // with the removal in finally. Example: the first caller creates refs=1; a second caller
        // for the same id finds it and bumps refs to 2 before waiting on the mutex.
        val e = mutexEntryByRecordId.compute(recordId) { _, old ->
            if (old == null) {
                RecordTagMutexEntry(Mutex(), AtomicInteger(1))
            } else {
                old.refs.incrementAndGet()
                old
            }
        }!!
        // finally runs even if block throws or the coroutine is cancelled while waiting, so the
        // reference is given back in those cases too.
        try {
            e.mutex.withLock {
                // The non-local return leaves withLock, which releases the mutex, and then the
                // finally block runs.
                return block()
            }
        } finally {
            // refs counts every coroutine holding or waiting on this mutex. The entry is dropped
            // only when the last one leaves, so the map does not grow by one entry per recordId
            // ever seen.
            // The decrement and the removal run together inside computeIfPresent, so no caller can
            // pick up this entry between refs reaching zero and its removal.
            mutexEntryByRecordId.computeIfPresent(recordId) { _, cur ->
                if (e.refs.decrementAndGet() == 0 && cur === e) null else cur
            }
        }
    }

    /**
     * Both success variants reach onSuccess with no arguments, so the caller cannot tell whether
     * the local row changed; only Failure carries an error code.
     */
    internal fun dispatchMutateOutcome(outcome: TagMutateOutcome, callback: IResultCallback) {
        when (outcome) {
            TagMutateOutcome.Failure -> {
                callback.onError(RecordErrorCode.UNKNOWN.codeStr(), "Tag operation failed")
            }

            TagMutateOutcome.SuccessQuiet -> {
                callback.onSuccess()
            }

            is TagMutateOutcome.SuccessNotify -> {
                callback.onSuccess()

            }
        }
    }

    /**
     * Applies a tag add / delete / sort for a single record remotely and in the local DB.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    fun updateRecordTagResult(params: UpdateRecordTagResultParams, callback: IResultCallback) {
        // Rejected synchronously on the calling thread, before any coroutine or lock is created.
        if (params.recordId.isBlank()) {
            callback.onError(RecordErrorCode.UNKNOWN.codeStr(), "recordId is empty")
            return
        }
        val recordId = params.recordId
        // Returns at once; the callback fires later on a Default dispatcher thread.
        scope.launch {
            // The lock spans both the remote call and the DB write, so a later request for the
            // same record reads the tags the earlier one stored.
            withRecordTagLock(recordId) {
                // bizType 0 adds, 1 deletes, 2 reorders; any other value reports an error while
                // still holding the lock.
                when (params.bizType) {
                    0 -> {
                        // Any exception from the handler becomes Failure, so the callback is still
                        // called.
                        val outcome = try {
                            handleAdd(recordId, params.tags)
                        } catch (t: Throwable) {
                            L.e(TAG, "handleAdd err: ${t.message}")
                            TagMutateOutcome.Failure
                        }
                        dispatchMutateOutcome(outcome, callback)
                    }

                    1 -> {
                        val outcome = try {
                            handleDelete(recordId, params.tags)
                        } catch (t: Throwable) {
                            L.e(TAG, "handleDelete err: ${t.message}")
                            TagMutateOutcome.Failure
                        }
                        dispatchMutateOutcome(outcome, callback)
                    }

                    2 -> {
                        val outcome = try {
                            handleSort(recordId, params.tags)
                        } catch (t: Throwable) {
                            L.e(TAG, "handleSort err: ${t.message}")
                            TagMutateOutcome.Failure
                        }
                        dispatchMutateOutcome(outcome, callback)
                    }

                    else -> {
                        L.w(TAG, "unknown bizType=${params.bizType}")
                        callback.onError(RecordErrorCode.UNKNOWN.codeStr(), "Unknown bizType")
                    }
                }
            }
        }
    }

    /**
     * Returns [TagMutateOutcome.SuccessNotify] only when remote success and local row-updated; [TagMutateOutcome.SuccessQuiet]
     * when remote success but nothing to write; [TagMutateOutcome.Failure] on remote failure, missing record, or DB `rows == 0`.
     */
    internal suspend fun handleAdd(recordId: String, tags: List<String>?): TagMutateOutcome {
        // The local row is read first, so a record unknown locally fails before any remote call.
        val dbMgr = recordDb()
        val localFile = dbMgr.getFileByRecordId(recordId)
        if (localFile == null) {
            L.w(TAG, "handleAdd: record not in db recordId=$recordId")
            return TagMutateOutcome.Failure
        }
        // A null or non-positive fileId is treated the same as a missing row.
        val fileId = localFile.fileId ?: return TagMutateOutcome.Failure
        if (fileId <= 0L) return TagMutateOutcome.Failure

        // Only the first non-blank tag, trimmed, is used; e.g. [" ", " work ", "home"] adds just
        // "work". A null or all-blank list fails without a remote call.
        val tag = tags?.map { it.trim() }?.filter { it.isNotEmpty() }?.firstOrNull()
            ?: return TagMutateOutcome.Failure

        // The remote add comes first; local tags are touched only after it succeeds.
        if (!addTagSuspend(recordId, tag)) return TagMutateOutcome.Failure

        // Compares against the snapshot read before the remote call, and the per-record lock keeps
        // this manager's other tag operations from changing it meanwhile.
        val current = RecordTagsJsonCodec.jsonToTagNames(localFile.tagsJson)
        if (current.contains(tag)) return TagMutateOutcome.SuccessQuiet

        // Appends at the end; e.g. ["a","b"] plus "c" gives ["a","b","c"].
        val next = current + tag
        // If the codec returns null, an empty JSON array is stored instead.
        val tagsJson = RecordTagsJsonCodec.tagsToJson(next) ?: "[]"
        val rows = dbMgr.updateRecordTagsJsonByFileId(fileId, tagsJson)
        // Zero rows is reported as Failure even though the remote add already succeeded.
        return if (rows > 0L) TagMutateOutcome.SuccessNotify(rows) else TagMutateOutcome.Failure
    }

    internal suspend fun handleDelete(recordId: String, tags: List<String>?): TagMutateOutcome {
        val dbMgr = recordDb()
        val localFile = dbMgr.getFileByRecordId(recordId)
        if (localFile == null) {
            L.w(TAG, "handleDelete: record not in db recordId=$recordId")
            return TagMutateOutcome.Failure
        }
        val fileId = localFile.fileId ?: return TagMutateOutcome.Failure
        if (fileId <= 0L) return TagMutateOutcome.Failure

        val tag = tags?.map { it.trim() }?.filter { it.isNotEmpty() }?.firstOrNull()
            ?: return TagMutateOutcome.Failure

        if (!deleteTagSuspend(recordId, tag)) return TagMutateOutcome.Failure

        val current = RecordTagsJsonCodec.jsonToTagNames(localFile.tagsJson)
        // If the tag is already absent locally, nothing is written and the result is SuccessQuiet.
        if (!current.contains(tag)) return TagMutateOutcome.SuccessQuiet

        // filterNot drops every copy of the tag; e.g. ["a","b","a"] minus "a" gives ["b"].
        val next = current.filterNot { it == tag }
        val tagsJson = RecordTagsJsonCodec.tagsToJson(next) ?: "[]"
        val rows = dbMgr.updateRecordTagsJsonByFileId(fileId, tagsJson)
        return if (rows > 0L) TagMutateOutcome.SuccessNotify(rows) else TagMutateOutcome.Failure
    }

    internal suspend fun handleSort(recordId: String, tags: List<String>?): TagMutateOutcome {
        val dbMgr = recordDb()
        val localFile = dbMgr.getFileByRecordId(recordId)
        if (localFile == null) {
            L.w(TAG, "handleSort: record not in db recordId=$recordId")
            return TagMutateOutcome.Failure
        }
        val fileId = localFile.fileId ?: return TagMutateOutcome.Failure
        if (fileId <= 0L) return TagMutateOutcome.Failure

        // Unlike add and delete, every non-blank trimmed tag is kept in order; e.g. [" b", "",
        // "a"] becomes ["b","a"]. A null list, or one that is empty after filtering, fails.
        val ordered = tags?.map { it.trim() }?.filter { it.isNotEmpty() } ?: return TagMutateOutcome.Failure
        if (ordered.isEmpty()) return TagMutateOutcome.Failure

        // The order goes to the remote side as a fastjson array string, while the local row is
        // encoded with RecordTagsJsonCodec.
        val orderJson = JSON.toJSONString(ordered)
        if (!updateOrderSuspend(recordId, orderJson)) return TagMutateOutcome.Failure

        val current = RecordTagsJsonCodec.jsonToTagNames(localFile.tagsJson)
        // List equality is order-sensitive, so the same tags in a different order are written, and
        // only an identical order is quiet.
        if (current == ordered) return TagMutateOutcome.SuccessQuiet

        // The local list is replaced wholesale by the ordered list, including any tags not stored
        // locally before.
        val tagsJson = RecordTagsJsonCodec.tagsToJson(ordered) ?: "[]"
        val rows = dbMgr.updateRecordTagsJsonByFileId(fileId, tagsJson)
        return if (rows > 0L) TagMutateOutcome.SuccessNotify(rows) else TagMutateOutcome.Failure
    }

    private fun recordDb(): RecordDbManger {
        val application = MicroContext.getApplication()
        return RecordDbManger.getInstance(application)
    }

    /**
     * Keeps the input order: for each non-blank recordId with a local row whose remove flag is not true (not in trash),
     * appends the item enriched with local fields. Missing or trashed files are omitted.
     */
    internal suspend fun enrichAndFilterAudioSearchMixByLocal(
        rawItems: ArrayList<AudioSearchMixItem>?,
    ): ArrayList<AudioSearchMixItem> {
        // Null or empty input returns a fresh empty list without touching the DB.
        if (rawItems.isNullOrEmpty()) return arrayListOf()
        val dbMgr = recordDb()
        val out = ArrayList<AudioSearchMixItem>()
        for (item in rawItems) {
            // The trimmed id is used for the check and the lookup, but the copied item keeps its
            // original recordId.
            val rid = item.recordId?.trim().orEmpty()
            if (rid.isEmpty()) continue
            val localFile = dbMgr.getFileByRecordId(rid) ?: continue
            // Only an explicit true excludes the row; false or null keeps it.
            if (localFile.remove == true) {
                L.d(TAG, "searchAudioMix enrich: skip removed (trash) recordId=$rid")
                continue
            }
            // Missing local values fall back to -1 for source and 0 for the times; e.g. a row with
            // a null duration yields duration 0.
            val enriched = item.copy(
                source = localFile.source ?: -1,
                fromCloud = localFile.isFromCloud(),
                recordTime = localFile.recordTime ?: 0L,
                duration = localFile.duration ?: 0L,
            )
            out.add(enriched)
            L.d(TAG, "enriched: $enriched")
        }
        L.d(TAG, "searchAudioMix enrich: out size=${out.size} (from raw=${rawItems.size})")
        return out
    }

    /**
     * Search audio mix: after remote success, merges local record data into every valid row and drops rows
     * not found locally or marked removed. Enrichment and failure handling run on [scope].
     */
    fun searchAudioMix(params: AudioSearchMixParams, callback: IRecordCallBack<ArrayList<AudioSearchMixItem>>) {
        earphoneBusiness.searchAudioMix(params, object : Business.ResultListener<ArrayList<AudioSearchMixItem>> {
            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: ArrayList<AudioSearchMixItem>?,
                apiName: String?,
            ) {
                L.i(TAG, "searchAudioMix gateway onSuccess apiName=$apiName bizResultSize=${bizResult?.size ?: 0}")
                // Success work moves onto scope because enrichment suspends on DB reads; failure
                // is reported directly on the gateway callback's thread.
                scope.launch(Dispatchers.Default) {
                    // Cancellation is rethrown so the coroutine ends normally. Any other
                    // exception, whether from enrichment or from callback.onSuccess itself, goes
                    // to onError.
                    try {
                        callback.onSuccess(enrichAndFilterAudioSearchMixByLocal(bizResult))
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        L.e(TAG, "searchAudioMix enrich failed: ${e.message}", e)
                        // Uses the gateway response's code and message when present, otherwise the
                        // UNKNOWN code and a fixed message.
                        callback.onError(
                            bizResponse?.errorCode ?: RecordErrorCode.UNKNOWN.codeStr(),
                            bizResponse?.errorMsg ?: "searchAudioMix failed",
                        )
                    }
                }
            }

            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: ArrayList<AudioSearchMixItem>?,
                apiName: String?,
            ) {
                L.e(TAG, "searchAudioMix gateway onFailure apiName=$apiName code=${bizResponse?.errorCode} msg=${bizResponse?.errorMsg}")
                callback.onError(
                    bizResponse?.errorCode ?: RecordErrorCode.UNKNOWN.codeStr(),
                    bizResponse?.errorMsg ?: "searchAudioMix failed",
                )
            }
        })
    }
}
