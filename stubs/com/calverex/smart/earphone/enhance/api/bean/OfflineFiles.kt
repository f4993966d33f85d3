// Stand-in for the earphone SDK's offline-file download beans: the progress of fetching a note
// device's recordings, as reported to the caller.
package com.calverex.smart.earphone.enhance.api.bean

/** One file of a download session. */
class FileDigest {
    var fileId: Long = 0L
    var progress: Double = 0.0
    var timeStamp: Long = 0L
    var fileName: String = ""
    var fileDuring: Long = 0L
}

/** A device's download session: its connection, speed, counts and files by state. */
class OfflineFilesResponse {
    var deviceId: String? = null
    var channel: Int = 0
    var apConnectState: Int = 0
    var speed: Double = 0.0
    var remainingDownloadTime: Int = 0
    var downloadedFileProgress: Int = 0
    var total: Int = 0
    var size: Int = 0
    var curFile: FileDigest? = null
    var files_waiting: MutableList<FileDigest>? = null
    var files_failed: MutableList<FileDigest>? = null
    var files_transform: MutableList<FileDigest>? = null
    var files_successed: MutableList<FileDigest>? = null
}

/** The state of an offline-file download; a non-null errorCode marks a failure. */
class DeviceOfflineFileStatus {
    var status: Int? = null
    var sessionId: Long = 0L
    var errorCode: Int? = null
    var response: OfflineFilesResponse? = null
}
