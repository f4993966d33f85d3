/*
 * Callbacks that report offline file upload results and cloud sync progress, speed, and success
 * and failure counts.
 */
package com.calverex.smart.earphone.enhance.common.api

interface ICloudSyncEvent {

    fun onOfflineFileUpload(fileSize: Long?, time: Long?)

    fun onOfflineFileUploadError(devId: String, errorCode: String, errorMsg: String)

    fun onCloudSyncSpeedInfo(recordId: String, speed: String, fileSize: Long)

    fun onCloudSyncInfo(total: Int, successCount: Int, failedCount: Int)

}
