package com.valvodex.carrecordsdk.callback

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
}
