/*
 * Shared helpers that build readable string dumps of file-transfer models, do an unchecked map
 * lookup, and give the recording's elapsed-time label and output directory, both taken from
 * RecordExecutorManager state.
 */
package com.calverex.smart.earphone.enhance.utils

import com.calverex.smart.earphone.enhance.executor.RecordExecutorManager
import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import com.calverex.smart.sdk.device.filetrans.FileStatusInfo
import com.calverex.smart.sdk.device.filetrans.ReqType
import com.calverex.smart.sdk.device.filetrans.Status
import com.calverex.smart.ai.audio.task.fileOutputDir
import java.io.File

/**
 * FileStatusInfo 扩展函数
 */
fun FileStatusInfo.toJsonStr(): String {
    return "FileStatusInfo{" +
            "currentSize=" + currentSize +
            ", error=" + error?.code + " " + error?.message +
            ", fileId=" + fileId +
            ", filePath=" + filePath +
            ", fileSize=" + fileSize +
            ", fileType=" + fileType +
            ", progress=" + progress +
            ", reqType=" + reqType?.name + " " + reqType?.value +
            ", speed=" + speed +
            ", status=" + status?.name +
            '}'
}

/**
 * FileInfoModel 扩展函数
 */
fun FileInfoModel.toJsonStr(): String {
    return "FileInfoModel{" +
            "canDelete=" + canDelete.toInt() +
            ", duration=" + duration +
            ", extend=" + extend +
            ", fileId=" + fileId +
            ", fileName=" + fileName +
            ", fileSize=" + fileSize +
            ", fileType=" + fileType.toInt() +
            ", modifyTime=" + modifyTime +
            ", timeZone=" + timeZone +
            '}'
}

/**
 * The cast is not checked. A null map or a missing key yields null, and a wrong T fails only where
 * the value is later used as T.
 */
fun <T> HashMap<Any, Any>?.getExtraParam(key: String): T? {
    return this?.get(key) as T?
}

fun getFormatRecordTimeStr(): String {
    // Each frame counts as 20 ms, so 9000 frames give 180 s, which shows as "03:00".
    val totalSeconds  = (RecordExecutorManager.frameCount.get() * 20) / 1000
    val hours = totalSeconds / 3600
    val minutes = (totalSeconds % 3600) / 60
    val seconds = totalSeconds % 60
    // Past one hour the label switches to hours:minutes and drops the seconds, so 4000 s shows as
    // "01:06".
    return if (hours > 0) {
        "%02d:%02d".format(hours, minutes)
    } else {
        "%02d:%02d".format(minutes, seconds)
    }
}

/**
 * The directory is named by recordId under fileOutputDir and is created, with any missing parents,
 * the first time it is requested.
 */
fun recordFileDir(): File {
    val file =
        File(fileOutputDir(), RecordExecutorManager.recordId)
    if (!file.exists()) {
        file.mkdirs()
    }
    return file
}
