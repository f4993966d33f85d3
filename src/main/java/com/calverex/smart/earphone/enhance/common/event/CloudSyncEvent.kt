/*
 * Reports cloud sync and offline upload statistics. Each override turns its arguments into string
 * key-value pairs and hands them to log, which writes an info line and forwards the event to
 * StatService when that service resolves. Event ids come from the event constants in this package.
 */
package com.calverex.smart.earphone.enhance.common.event

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.common.utils.NetworkUtil
import com.calverex.smart.api.MicroContext
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.earphone.enhance.common.api.ICloudSyncEvent
import com.calverex.smart.earphone.enhance.common.constant.AiVoiceLogTag
import com.calverex.smart.earphone.enhance.common.util.calculateAvgSpeed
import com.calverex.smart.statapi.StatService

object CloudSyncEvent: ICloudSyncEvent {

    private const val TAG = AiVoiceLogTag.TAG_CLOUD_SYNC_EVENT

    /**
     * serviceOf may return null, in which case the event is only written to the log.
     */
    fun log(eventId: String, params: MutableMap<String, String>) {
        L.i(TAG, "$eventId  $params")
        serviceOf<StatService>()?.event(eventId, params)
    }

    override fun onCloudSyncInfo(total: Int, successCount: Int, failedCount: Int) {
        log(EVENT_CLOUD_SYNC_INFO, hashMapOf(
            "total" to total.toString(),
            "success" to successCount.toString(),
            "failed" to failedCount.toString()
        ))
    }

    override fun onCloudSyncSpeedInfo(recordId: String, speed: String, fileSize: Long) {
        // time is the wall-clock moment of reporting in milliseconds, not the upload duration.
        log(EVENT_CLOUD_SYNC_SPEED_INFO, hashMapOf(
            "recordId" to recordId,
            "avgSpeed" to speed,
            "fileSize" to fileSize.toString(),
            "time" to System.currentTimeMillis().toString()
        ))
    }

    override fun onOfflineFileUpload(fileSize: Long?, time: Long?) {
        // Nullable values become the text "null" through toString, so fileSize and
        // time_consumption are always present in the map.
        val params = hashMapOf(
            "fileSize" to fileSize.toString()
        )
        // 平均速度仅在大小和耗时都已知时上报
        if (fileSize != null && time != null) {
            params["avgSpeed"] = calculateAvgSpeed(fileSize, time)
        }
        params["time_consumption"] = time.toString()
        // networkType is read when the event is reported, not when the upload ran.
        params["networkType"] = NetworkUtil.getNetConnType(MicroContext.getApplication())
        log(EVENT_FILE_UPLOAD_DURATION, params)
    }

    override fun onOfflineFileUploadError(
        devId: String,
        errorCode: String,
        errorMsg: String
    ) {
        log(EVENT_FILE_UPLOAD_ERROR, hashMapOf(
            "devId" to devId,
            "errorCode" to errorCode,
            "errorMsg" to errorMsg
        ))
    }
}
