// Stand-in for the earphone SDK's record-service beans: removal, merge and import states, tag and
// search parameters, as the services and their callers fill them.
package com.calverex.smart.earphone.enhance.api.bean

/** Remove record fileId; isDeleteAll also deletes it from the cloud. */
data class RemoveParam @JvmOverloads constructor(
    var fileId: Long = 0L,
    var isDeleteAll: Boolean = false,
    /** A DeleteTypeDef kind; null picks one from isDeleteAll. */
    var deleteType: Int? = null,
) {
    /** The kind of delete: deleteType when set, else cloud and local for isDeleteAll, else local soft. */
    fun resolveDeleteType(): Int = deleteType
        ?: if (isDeleteAll) com.calverex.smart.earphone.enhance.api.bean.def.DeleteTypeDef.CLOUD_AND_LOCAL_HARD_DELETE
        else com.calverex.smart.earphone.enhance.api.bean.def.DeleteTypeDef.LOCAL_SOFT_DELETE
}

/** The state of the record merge: its status, sub-status, error, progress and merged record. */
data class MergeStatusEvent(
    var status: Int = 0,
    var subStatus: Int? = null,
    var errorCode: Int? = null,
    var progress: Int? = null,
    var recordId: String? = null,
)

/** One file that failed to import. */
class FailedFileInfo {
    var fileName: String? = null
    var errorCode: Int = 0
    var errorMessage: String = ""
}

/** The state of an audio import: its status, how many files, how many done, which failed. */
class FileImportStatusEventApp {
    var status: Int = 0
    var totalFileCount: Int = 0
    var successCount: Int = 0
    var failedFiles: List<FailedFileInfo>? = null
    var errorCode: Int? = null
    var errorMessage: String? = null
}

/** Change record recordId's tags: bizType 0 adds, 1 deletes, 2 sorts. */
data class UpdateRecordTagResultParams(
    var recordId: String = "",
    var bizType: Int? = null,
    var tags: List<String>? = null,
)

/** A search of the records by content, page by page. */
data class AudioSearchMixParams(
    var type: String? = null,
    var content: String? = null,
    var pageNum: Int? = null,
    var pageSize: Int? = null,
)

/** One search hit, completed with the local record's source, origin, time and length. */
data class AudioSearchMixItem(
    var recordId: String? = null,
    var source: Int = -1,
    var fromCloud: Boolean = false,
    var recordTime: Long = 0L,
    var duration: Long = 0L,
)
