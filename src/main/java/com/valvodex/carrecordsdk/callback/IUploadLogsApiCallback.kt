package com.valvodex.carrecordsdk.callback

import android.util.Log
import java.io.File

/**
 * Both calls suspend, so they must be invoked from a coroutine.
 */
interface IUploadLogsApiCallback {
    /**
     *
     * @param compressedFile 压缩文件
     */
    suspend fun uploadLogFile(compressedFile : File): String

    /**
     * 上传日志
     */
    suspend fun uploadLog(url: String)

    /**
     * A group whose upload failed; the other groups go on. By default it is only logged.
     */
    fun onFailure(e: Throwable) {
        Log.e("car_record_log", "upload logs fail, error = ${e.message}")
    }
}
