/*
 * Pulls a record's tag list from the cloud and stores it as a JSON string on the matching local
 * file row. syncTagsFromCloudToDb runs on the IO dispatcher and turns the callback-based query
 * into a suspending call through queryTagsSuspend. It then filters and orders the tags and looks
 * up the local file id before writing. A blank id, a failed query or a missing local file each
 * return -1 and write nothing.
 */
package com.calverex.smart.earphone.enhance.manager.cloudsync

import com.calverex.smart.ai.audio.sync.bean.RecordTagItem
import com.calverex.smart.ai.db.utils.RecordTagsJsonCodec
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.business.EarphoneBusiness
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * 将云端标签写入本地 tags_json。
 */
object RecordTagSyncHelper {

    private const val TAG = "AIBUDS_RECORD_RecordTagSyncHelper"

    /**
     * 从云端拉取标签并写入本地 tags_json。
     * @return 更新结果；recordId 为空、查询失败或文件不存在时返回 -1
     */
    suspend fun syncTagsFromCloudToDb(recordId: String): Long = withContext(Dispatchers.IO) {
        // A blank id is rejected before any network query is made.
        if (recordId.isBlank()) {
            L.w(TAG, "syncTagsFromCloudToDb: empty recordId")
            return@withContext -1L
        }
        val tagItems = queryTagsSuspend(recordId)
        // A null result means the query failed, which is kept apart from a successful query that
        // returned no tags.
        if (tagItems == null) {
            L.e(TAG, "syncTagsFromCloudToDb: query failed recordId=$recordId")
            return@withContext -1L
        }
        // Items with null or blank tag text are dropped, and the rest sort by sortOrder, falling
        // back to the item's position in the response. For example, A with order 2 at index 0 and
        // B with no order at index 1 become ["B", "A"].
        val tags = tagItems
            .withIndex()
            .filter { !it.value.tag.isNullOrBlank() }
            .sortedBy { it.value.sortOrder ?: it.index }
            .mapNotNull { it.value.tag }
        // If the codec returns null, an empty JSON array is stored instead, so the column never
        // receives null.
        val tagsJson = RecordTagsJsonCodec.tagsToJson(tags) ?: "[]"
        val context = MicroContext.getApplication()
        val dbManger = RecordDbManger.getInstance(context)
        val fileId = dbManger.getFileIdByRecordId(recordId)
        // A non-positive id means no local file row exists for this record.
        if (fileId <= 0L) {
            L.w(TAG, "syncTagsFromCloudToDb: no file recordId=$recordId")
            return@withContext -1L
        }
        // The return value of this update becomes the function's result.
        dbManger.updateRecordTagsJsonByFileId(fileId, tagsJson)
    }

    /**
     * 查询云端标签列表（不写库）。查询失败返回 null。
     */
    internal suspend fun queryTagsSuspend(recordId: String): ArrayList<RecordTagItem>? =
        suspendCancellableCoroutine { cont ->
            val business = EarphoneBusiness()
            business.queryRecordTags(
                recordId,
                object : Business.ResultListener<ArrayList<RecordTagItem>> {
                    override fun onFailure(
                        bizResponse: BusinessResponse?,
                        bizResult: ArrayList<RecordTagItem>?,
                        apiName: String?,
                    ) {
                        // Checking isActive keeps a cancelled or already resumed continuation from
                        // being resumed again.
                        if (cont.isActive) {
                            cont.resume(null)
                        }
                    }

                    override fun onSuccess(
                        bizResponse: BusinessResponse?,
                        bizResult: ArrayList<RecordTagItem>?,
                        apiName: String?,
                    ) {
                        if (cont.isActive) {
                            // A null payload on success becomes an empty list, so the caller
                            // treats it as "no tags" rather than as a failure.
                            cont.resume(bizResult ?: arrayListOf())
                        }
                    }
                },
            )
        }
}
