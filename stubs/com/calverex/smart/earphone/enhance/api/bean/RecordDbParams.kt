// Stand-in for the earphone SDK's record-store beans: the parameters and results of the record
// database service, filled by its callers and read by RecordDbManger. A null field means "any" or
// "unchanged".
package com.calverex.smart.earphone.enhance.api.bean

/** Which records to count. */
class CountFilesParam {
    var directoryId: Long? = null
    var recordType: Int? = null
    var deviceId: String? = null
    var source: Int? = null
    var remove: Boolean? = null
}

/** Which records to list, in which order and page (after lastFileId, pageSize rows). */
class FilesParam {
    var directoryId: Long? = null
    var recordType: Int? = null
    var deviceId: String? = null
    var source: Int? = null
    var remove: Boolean? = null
    var transfer: Int? = null
    var orderBy: Int? = null
    var asc: Int? = null
    var pageSize: Int? = null
    var lastFileId: Int? = null
}

/** The order of the directory list: orderBy 0 by id, else by creation; asc 0 descending. */
class DirectoriesParam {
    var orderBy: Int? = null
    var asc: Int? = null
}

class DirectoryCreateParam {
    var name: String? = null
    var color: String? = null
    var icon: String? = null
}

class DirectoryUpdateParam {
    var directoryId: Long = 0L
    var name: String? = null
    var color: String? = null
    var icon: String? = null
}

/** One directory as handed to the caller (copied field by field from the stored row). */
class DirectoryResult {
    var id: Long? = null
    var name: String? = null
    var uid: String? = null
    var color: String? = null
    var icon: String? = null
    var createAt: Long? = null
    var updateAt: Long? = null
}

/** The new transfer state of one record. */
class FileTransferItem {
    var fileId: Long = 0L
    var transfer: Int = 0
}

/** The fields of one record to change. */
class FileUpdateParam {
    var fileId: Long = 0L
    var directoryId: Long? = null
    var name: String? = null
    var fileName: String? = null
    var status: Int? = null
    var visit: Int? = null
    var remove: Boolean? = null
    var storageKey: String? = null
    var transfer: Int? = null
}

/** One real-time transcription result of a record. */
class RecordTransferRealTimeResult {
    var asrId: Long = 0L
    var recordId: String = ""
    var recordTransferId: Long = 0L
    var requestId: String = ""
    var text: String = ""
    var asr: String = ""
    var translate: String = ""
    var beginOffset: Long = 0L
    var endOffset: Long = 0L
    var channel: Int = 0
    var status: Int = 0
    var businessType: Int = 0
    var ttsPath: String? = null
}
