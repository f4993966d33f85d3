/*
 * Uploads one recorded audio file to cloud storage. execute runs the steps in order: it checks the
 * key material and the record id, marks the record as in progress, fetches a storage config,
 * encrypts the source file to a .bin file, and PUTs that file in byte ranges. When there is more
 * than one part it asks the server to merge them, then reports the file's md5, size and
 * amplitudes. Every server callback is turned into a Result with suspendCancellableCoroutine. A
 * failure at a given step marks the record DEAL_FAILED and ends the run. After the last step
 * succeeds, the record is marked DEAL_SUCCEED, onSuccess fires, the encrypted file is deleted and
 * the upload speed is reported.
 */
package com.calverex.smart.ai.audio.sync.upload

import com.alibaba.fastjson.JSON
import com.calverex.smart.ai.audio.sync.mkEarphoneDir
import com.calverex.smart.ai.audio.sync.md5
import com.calverex.smart.ai.audio.sync.api.AudioSyncListener
import com.calverex.smart.ai.audio.sync.bean.AudioSyncErrorCode
import com.calverex.smart.ai.audio.sync.bean.EncryptKey
import com.calverex.smart.ai.audio.sync.bean.PartInfo
import com.calverex.smart.ai.audio.sync.bean.PartUploadVO
import com.calverex.smart.ai.audio.sync.bean.StorageConfig
import com.calverex.smart.ai.audio.sync.business.AudioSyncBusiness
import com.calverex.smart.ai.audio.sync.dbmonitor.RecordFileMonitor
import com.calverex.smart.ai.audio.sync.encrypt.EncryptManager
import com.calverex.smart.ai.audio.sync.task.AbsAudioTask
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.AttributeBitmap.CommonState
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.ThingSmartNetWork
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.earphone.enhance.api.bean.CommErrorException
import com.calverex.smart.earphone.enhance.common.api.AbsEarphoneEventService
import com.calverex.smart.earphone.enhance.common.event.CounterTag
import com.calverex.smart.earphone.enhance.common.util.calculateAvgSpeed
import com.calverex.smart.earphone.enhance.trace.TraceUtil

import java.io.File
import java.io.IOException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

import okhttp3.Request

/**
 * 音频上传任务
 */
class AudioUploadTask(
    recordFile: RecordFile,
    val encryptKey: EncryptKey,
    val uploadListener: AudioSyncListener,
) : AbsAudioTask(recordFile) {

    /**
     * A single AudioSyncBusiness instance makes all three server calls for this task:
     * getStorageConfig, multipartComplete and syncUploadResult.
     */
    val business: AudioSyncBusiness = AudioSyncBusiness()

    companion object {
        // Log tag for every log line in this class.
        private const val TAG = "AIBUDS_CLOUD_SYNC_AudioUploadTask"
    }

    /**
     * Passes the record id (an empty string when null), the status and the record's current
     * storageKey to RecordFileMonitor, with the other two slots null. execute stores the
     * storageKey after step 1, so any status written after that step also carries the storage key.
     */
    private suspend fun updateDb(recordFile: RecordFile, uploadStatus: Int) {
        RecordFileMonitor.notifyDbChanged(
            recordFile.recordId ?: "", uploadStatus,
            null, recordFile.storageKey, null
        )
    }

    /**
     * 更新状态并通知错误
     */
    private suspend fun <T> updateDbAndNotify(result: Result<T>) {
        // The record is always marked failed. The listener hears about it only when the failure is
        // a CommErrorException, and the string error code is turned back into an Int with toInt.
        // Every failure this class builds uses a numeric code.toString(), so the conversion
        // succeeds for these.
        updateDb(recordFile, CommonState.DEAL_FAILED.value)
        result.exceptionOrNull()?.let {
            if (it is CommErrorException) {
                uploadListener.onError(it.errorCode.toInt(), it.errorMsg)
            }
        }
    }


    /**
     * The steps must run in order: storage config, encrypt, upload, sync. Each later step needs
     * output from an earlier one: the config drives the upload, and the encrypted file is both
     * uploaded and hashed for the sync.
     */
    override suspend fun execute() {
        L.d(TAG, "execute is invoked")
        // encryptKey非空
        if (encryptKey.encryKey.isEmpty()) {
            // These three checks all run before any database progress mark or network call. They
            // fail with the same GET_ENCRYPT_KEY_ERROR code, and only the message says which value
            // was empty.
            updateDb(recordFile, CommonState.DEAL_FAILED.value)
            uploadListener.onError(
                AudioSyncErrorCode.UPLOAD_ERROR_GET_ENCRYPT_KEY_ERROR.code,
                "encryptKey cannot be empty for recordId: ${recordFile.recordId}"
            )
            return
        }
        // ivNonce非空
        if (encryptKey.ivNonce.isEmpty()) {
            updateDb(recordFile, CommonState.DEAL_FAILED.value)
            uploadListener.onError(
                AudioSyncErrorCode.UPLOAD_ERROR_GET_ENCRYPT_KEY_ERROR.code,
                "ivNonce cannot be empty for recordId: ${recordFile.recordId}"
            )
            return
        }
        // recordId非空
        if (recordFile.recordId.isNullOrEmpty()) {
            // This is the third check, on recordId, and it still reports the encrypt-key error
            // code.
            updateDb(recordFile, CommonState.DEAL_FAILED.value)
            uploadListener.onError(
                AudioSyncErrorCode.UPLOAD_ERROR_GET_ENCRYPT_KEY_ERROR.code,
                "recordId cannot be empty"
            )
            return
        }
        L.d(
            TAG,
            "AudioUploadTask executing for recordId: ${recordFile.recordId}, ${encryptKey.encryAlgo}"
        )
        // Written directly instead of through updateDb, so the storageKey slot is null. The
        // storage key is not known until step 1 returns.
        RecordFileMonitor.notifyDbChanged(
            recordFile.recordId ?: "", CommonState.DEALING.value,
            null, null, null
        )
        // The total cost logged at the end is measured from here. It includes the config fetch,
        // the encryption, the upload and the cloud sync.
        val startUpldTimeMs = System.currentTimeMillis()
        // 1 获取存储配置
        val storageConfig = getStorageConfig()
        // The failure Result carries a CommErrorException with STORAGE_CONFIG_ERROR, so
        // updateDbAndNotify both marks the record and calls onError.
        if (storageConfig.isFailure) {
            updateDbAndNotify(storageConfig)
            L.e(TAG, "step1---${recordFile.recordId} storageConfig error")
            return
        }
        // The storage key is kept on the record so that later updateDb calls persist it, and an
        // empty key is stored as null. The elvis return fires only if the config itself is null,
        // which the isFailure check above already rules out.
        storageConfig.getOrNull()?.let { config ->
            // 保存storageKey到数据库
            recordFile.storageKey = config.storageKey?.takeIf { it.isNotEmpty() }
        } ?: return
        L.i(TAG, "step1---${recordFile.recordId}  storageConfig success")

        // 2 加密文件
        val encryptedFile = getEncryptedFile(recordFile)
        // getEncryptedFile has already marked the record failed and called onError on each of its
        // null returns, so this branch only logs.
        if (encryptedFile == null) {
            // ！！！ 这里不需要调用updateDb或uploadListener.onError，因为在getEncryptedFile中已处理
            L.e(TAG, "step2---${recordFile.recordId} encryptedFile error")
            return
        }
        L.i(TAG, "step1---${recordFile.recordId} encryptedFile success")

        // 3 上传文件
        val startUpldTimestmpMs = System.currentTimeMillis()
        // The non-null assertion holds because a failed config has already returned above.
        val uploadResult = performUpload(storageConfig.getOrNull()!!, encryptedFile)
        // 计算上传耗时（毫秒）
        val uploadTimeMs = System.currentTimeMillis() - startUpldTimestmpMs
        // uploadTimeMs covers only performUpload. It is the duration used for the speed report,
        // while costTimeMs covers the whole run.
        if (uploadResult.isFailure) {
            updateDbAndNotify(uploadResult)
            L.e(TAG, "step3---${recordFile.recordId} upload failed")
            return
        }
        L.i(TAG, "step3---${recordFile.recordId} upload success")

        // 4 同步上传结果到云端
        val syncResult = syncUploadResultToCloud(encryptedFile)
        // The sync failure carries SYNC_RESULT_TO_SERVER_ERROR, which updateDbAndNotify forwards
        // to onError.
        if (syncResult.isFailure) {
            updateDbAndNotify(syncResult)
            L.e(TAG, "step4---${recordFile.recordId} sync upload result to cloud failed")
            return
        }
        // 获取文件大小、总耗时并输出到日志
        val endTimeMs = System.currentTimeMillis()
        // The size here is that of the encrypted .bin file, not the original recording. It is both
        // logged and used for the speed calculation.
        val fileSize = encryptedFile.length() // 文件大小（字节）
        val costTimeMs = endTimeMs - startUpldTimeMs
        //  更新状态并通知上传成功
        updateDb(recordFile, CommonState.DEAL_SUCCEED.value)
        // The success callback fires only after the database is marked DEAL_SUCCEED.
        uploadListener.onSuccess()
        L.i(
            TAG,
            "step4---${recordFile.recordId} sync upload result to cloud success," +
                    "file size: ${fileSize}, cost time: ${costTimeMs} ms"
        )

        // 写入数据库及同步至云端成功后，删除加密文件
        if (encryptedFile.exists()) {
            // The encrypted file is deleted only on this success path. Any failure after step 2
            // returns early and leaves the encrypt_ .bin file in the earphone directory.
            encryptedFile.delete()
        }

        // 计算当前上传任务的速度
        val speed = calculateAvgSpeed(fileSize, uploadTimeMs)
        // ===== 埋点日志：云同步文件传输速度 =====
        serviceOf<AbsEarphoneEventService>()?.cloudSyncManager
            ?.onCloudSyncSpeedInfo(recordFile.recordId ?: "", speed.toString(), fileSize)
    }

    /**
     * 获取加密文件
     * 参数：recordFile - 录音文件记录
     * 输出：成功：加密后的文件 失败：null
     */
    suspend fun getEncryptedFile(recordFile: RecordFile): File? {
        // 检查文件路径是否存在
        val filePathName = recordFile.filePath
        // A missing path is reported as ORIGIN_FILE_NOT_EXIST, just like a path whose file is
        // absent.
        if (filePathName.isNullOrEmpty()) {
            updateDb(recordFile, CommonState.DEAL_FAILED.value)
            uploadListener.onError(
                AudioSyncErrorCode.UPLOAD_ERROR_ORIGIN_FILE_NOT_EXIST.code,
                AudioSyncErrorCode.UPLOAD_ERROR_ORIGIN_FILE_NOT_EXIST.msg
            )
            return null
        }
        // filePath is treated as relative to mkEarphoneDir(), the same base used when sizing the
        // file in getStorageConfig.
        val inputFilePath = "${mkEarphoneDir()}/$filePathName"
        val inputFile = File(inputFilePath)
        if (!inputFile.exists()) {
            updateDb(recordFile, CommonState.DEAL_FAILED.value)
            uploadListener.onError(
                AudioSyncErrorCode.UPLOAD_ERROR_ORIGIN_FILE_NOT_EXIST.code,
                AudioSyncErrorCode.UPLOAD_ERROR_ORIGIN_FILE_NOT_EXIST.msg
            )
            return null
        }
        // onStart fires only once the source file is known to exist. Earlier failures call onError
        // without any onStart.
        uploadListener.onStart() // 通知调用方，开始加密开始上传
        // 使用二进制加密
        val outputFilePath =
            "${mkEarphoneDir()}/encrypt_${filePathName.removeSuffix(".mp3")}.bin"
        // The output name is encrypt_ plus filePath with a trailing .mp3 removed, plus .bin. For
        // example, "rec1.mp3" becomes "encrypt_rec1.bin", while "rec1.wav" becomes
        // "encrypt_rec1.wav.bin".
        val encryptSuccess = EncryptManager.encryptFile(
            inputFilePath, outputFilePath, encryptKey,
        )
        if (encryptSuccess) {
            // The path is rebuilt with the same expression used for outputFilePath, so the
            // returned File is the file EncryptManager wrote.
            val encryptVinFilePath =
                "${mkEarphoneDir()}/encrypt_${filePathName.removeSuffix(".mp3")}.bin"
            return File(encryptVinFilePath)
        } else {
            updateDb(recordFile, CommonState.DEAL_FAILED.value)
            uploadListener.onError(
                AudioSyncErrorCode.UPLOAD_ERROR_ENCRYPT_FILE_ERROR.code,
                AudioSyncErrorCode.UPLOAD_ERROR_ENCRYPT_FILE_ERROR.msg
            )
            return null
        }
    }

    /**
     * 获取存储配置
     * 输入：无
     * 输出：成功：Result<StorageConfig> 失败：Result<Error>
     */
    suspend fun getStorageConfig(): Result<StorageConfig> =
        suspendCancellableCoroutine { continuation ->
            // 计算filePath文件大小（MB）
            val fileSizeMB = try {
                // The size is sent in whole megabytes, rounded up. For example, 1,572,864 bytes is
                // 1.5 MB and is sent as 2. A null or empty path gives 0, and so does a missing
                // file, since File.length returns 0 for it.
                val filePathName = recordFile.filePath
                if (filePathName.isNullOrEmpty()) {
                    0L
                } else {
                    val fileSize = File("${mkEarphoneDir()}/$filePathName").length()
                    // 转换为MB（1MB = 1024 * 1024 bytes）
                    val sizeMB = fileSize / (1024.0 * 1024.0)
                    L.d(TAG, "getStorageConfig: filePath size=${fileSize}MB")
                    Math.ceil(sizeMB).toLong() // 向上取整
                }
            } catch (e: Exception) {
                // Any exception while sizing falls back to 0, and a size of 0 is sent as null
                // below.
                0L // 如果计算失败，使用默认值0
            }

            // The arguments are deviceId (an empty string when null), filePath, a "bin" suffix, an
            // "audio" type, the size or null, and the content type "audio/ogg".
            business.getStorageConfig(
                recordFile.deviceId ?: "",
                recordFile.filePath ?: "",
                "bin",
                "audio",
                if (fileSizeMB > 0) fileSizeMB else null,
                "audio/ogg",
                object : Business.ResultListener<StorageConfig> {
                    override fun onFailure(
                        info: BusinessResponse?,
                        result: StorageConfig?,
                        apiName: String?
                    ) {
                        L.e(
                            TAG,
                            "${recordFile.recordId} get storage config failed, reason: ${info?.errorMsg}"
                        )
                        // The resume is skipped once the coroutine is no longer active, so a
                        // callback that arrives after cancellation does not touch the
                        // continuation.
                        if (continuation.isActive) {
                            continuation.resume(
                                Result.failure(
                                    CommErrorException(
                                        AudioSyncErrorCode.UPLOAD_ERROR_GET_STORAGE_CONFIG_ERROR.code.toString(),
                                        AudioSyncErrorCode.UPLOAD_ERROR_GET_STORAGE_CONFIG_ERROR.msg
                                    )
                                )
                            )
                        }
                    }

                    override fun onSuccess(
                        info: BusinessResponse?,
                        result: StorageConfig,
                        apiName: String?
                    ) {
                        if (continuation.isActive) {
                            // The config is passed back unchanged, and whether it is a usable
                            // multipart config is decided later by isMultipartConfig.
                            continuation.resume(Result.success(result))
                        }
                    }
                }
            )
        }

    /**
     * 判断是否为 multipart 配置
     * multipart 配置的判断条件：
     * - partNumberList 不为空且长度大于 0
     * - uploadRespDTOMap 不为空且长度大于 0
     */
    private fun isMultipartConfig(storageConfig: StorageConfig): Boolean {
        // A config with a single part number still counts as multipart. Only a null or empty list
        // or map fails this test.
        val partList = storageConfig.partNumberList
        val uploadRespMap = storageConfig.uploadRespDTOMap
        return partList != null && partList.isNotEmpty() &&
                uploadRespMap != null && uploadRespMap.isNotEmpty()
    }

    /**
     * 执行文件上传
     * 输入：StorageConfig, File(待上传文件)
     * 输出：成功：Result<Boolean> 失败：Result<Error>
     * ！！！注意：此函数不回调uploadListener.onError或updateDb，由调用方处理！！！
     */
    suspend fun performUpload(config: StorageConfig, file: File): Result<Boolean> {
        // Only the multipart path exists, so any other config becomes an UPLOADING_ERROR failure
        // rather than a single PUT.
        if (isMultipartConfig(config)) {
            return performMultipartUpload(config, file)
        } else {
            L.e(
                TAG,
                "${recordFile.recordId} getStorageConfig result error, " +
                        "not multipart config: $config"
            )
            return Result.failure(
                CommErrorException(
                    AudioSyncErrorCode.UPLOAD_ERROR_UPLOADING_ERROR.code.toString(),
                    "getStorageConfig result error"
                )
            )
        }
    }

    /**
     * 构建分段上传请求
     * 根据 API 返回的 requiredHeaders 若存在，构建 HTTP 请求头
     */
    private fun buildPartRequest(
        partUploadVO: PartUploadVO,
        requestBody: PartRangeRequestBody
    ): Request {
        // Each part is sent with PUT to the presigned URL from the server. addHeader appends, so a
        // header name already on the builder would be sent twice rather than replaced.
        val request = Request.Builder()
            .url(partUploadVO.url)
            .put(requestBody)

        // 添加 requiredHeaders
        partUploadVO.requiredHeaders?.forEach { (key, value) ->
            request.addHeader(key, value)
        }

        return request.build()
    }

    /**
     * 执行 multipart 上传
     * 对每个需要上传的 part，从 uploadRespDTOMap 中取出对应的 PartUploadVO，
     * 然后使用 requiredHeaders 构建 HTTP 请求
     */
    private suspend fun performMultipartUpload(
        storageConfig: StorageConfig,
        file: File
    ): Result<Boolean> = suspendCancellableCoroutine { continuation ->
        val partList = storageConfig.partNumberList!!
        // The map is keyed by the part number as a string, which is why the lookup below uses
        // partNumber.toString().
        val uploadRespMap = storageConfig.uploadRespDTOMap!!
        // This is the number of parts, not a byte size.
        val partSize = partList.size
        val totalBytes = file.length()
        // This list collects a (partNumber, etag) pair for each part sent, in upload order. It is
        // serialized for multipartComplete.
        val uploadedParts = mutableListOf<PartInfo>()
        val okHttpClient = ThingSmartNetWork.getOkHttpClient()

        // 上传剩余文件大小埋点
        val counterName = "${CounterTag.UPLOADING_FILE_SIZE}#${file.name}#${totalBytes}"
        // The trace counter name joins the tag, the file name and the total size. The counter
        // starts at the full size and counts down the bytes still to send.
        TraceUtil.setCounter(counterName, totalBytes)

        for (i in 0 until partSize) {
            val partNumber = partList[i]
            val partUploadVO = uploadRespMap[partNumber.toString()]

            // A part number with no matching upload entry fails the whole upload, and parts
            // already sent are left as they are.
            if (partUploadVO == null) {
                L.e(
                    TAG,
                    "${recordFile.recordId} uploadRespDTOMap missing part $partNumber"
                )
                if (continuation.isActive) {
                    continuation.resume(
                        Result.failure(
                            CommErrorException(
                                AudioSyncErrorCode.UPLOAD_ERROR_UPLOADING_ERROR.code.toString(),
                                "uploadRespDTOMap missing part $partNumber"
                            )
                        )
                    )
                }
                return@suspendCancellableCoroutine
            }

            // 计算当前分段的字节范围
            val start = i * totalBytes / partSize
            // The file is split evenly by integer division on Long. For example, 10 bytes over 3
            // parts gives ranges 0..3, 3..6 and 6..10, so the sizes are 3, 3 and 4.
            val end = (i + 1) * totalBytes / partSize
            val partSizeBytes = end - start
            // When there are more parts than bytes, some ranges are empty and are skipped without
            // sending or recording an ETag. For example, 2 bytes over 3 parts gives a first range
            // of 0..0.
            if (partSizeBytes <= 0) continue

            // 使用 PartRangeRequestBody 上传指定范围的内容
            val isLastPart = (i + 1) == partSize
            // The body streams partSizeBytes starting at offset start of the file. It also gets
            // the total length, the bytes already counted before this part and whether this is the
            // last part.
            val requestBody = PartRangeRequestBody(
                file, start, partSizeBytes,
                object : UploadProgressListener {
                    override fun onProgress(
                        bytesWritten: Long,
                        contentLength: Long,
                        percent: Int,
                        done: Boolean
                    ) {
                        // Progress within a part is mapped to the bytes remaining for the whole
                        // file. For example, a total of 10 bytes, with the part starting at 3 and
                        // 2 bytes of it written, leaves 5.
                        TraceUtil.setCounter(counterName, totalBytes - (start + bytesWritten))
                    }
                },
                totalFileLen = totalBytes,
                baseUploaded = start,
                isLastPart = isLastPart
            )

            // 使用 requiredHeaders 构建请求
            val request = buildPartRequest(partUploadVO, requestBody)
            // This block only logs the request: the URL, the method, the body length, the content
            // type and each header.
            run {
                val reqUrl = request.url
                val reqMethod = request.method
                val reqBody = requestBody
                val reqContentLength = reqBody.contentLength()
                val reqContentType = request.body?.contentType()
                L.d(
                    TAG,
                    "upload part $partNumber request: " +
                            "url=$reqUrl, method=$reqMethod, " +
                            "bodyContentLength=$reqContentLength, " +
                            "bodyContentType=$reqContentType"
                )
                val reqHeaders = request.headers
                for (h in 0 until reqHeaders.size) {
                    L.d(
                        TAG,
                        "  header: ${reqHeaders.name(h)} = ${reqHeaders.value(h)}"
                    )
                }
            }
            val response = try {
                // execute() is synchronous, so the coroutine's thread is blocked for each part in
                // turn while the parts go up one after another.
                okHttpClient.newCall(request).execute()
            } catch (e: IOException) {
                L.e(
                    TAG,
                    "${recordFile.recordId} upload part $partNumber fail: ${e.message}"
                )
                if (continuation.isActive) {
                    continuation.resume(
                        Result.failure(
                            CommErrorException(
                                AudioSyncErrorCode.UPLOAD_ERROR_UPLOADING_ERROR.code.toString(),
                                AudioSyncErrorCode.UPLOAD_ERROR_UPLOADING_ERROR.msg
                            )
                        )
                    )
                }
                return@suspendCancellableCoroutine
            }

            // Any non-2xx status aborts the upload. The response is closed after resuming so its
            // connection is released.
            if (!response.isSuccessful) {
                L.e(
                    TAG,
                    "${recordFile.recordId} upload part $partNumber failed: ${response.code}"
                )
                if (continuation.isActive) {
                    continuation.resume(
                        Result.failure(
                            CommErrorException(
                                AudioSyncErrorCode.UPLOAD_ERROR_UPLOADING_ERROR.code.toString(),
                                "Upload part $partNumber failed: ${response.code}"
                            )
                        )
                    )
                }
                response.close()
                return@suspendCancellableCoroutine
            }

            // 收集 ETag
            val etag =
                response.header("ETag") ?: response.header("etag") ?: ""
            // The ETag falls back to an empty string when the header is absent. The response is
            // closed before moving on to the next part.
            response.close()
            uploadedParts.add(PartInfo(partNumber, etag))
        }

        // A single part needs no merge call, so success is reported right after the PUT and the
        // remaining-bytes counter is zeroed.
        if (partSize == 1) {
            // 如果只有一个分包，直接结束
            TraceUtil.setCounter(counterName, 0)
            if (continuation.isActive) {
                continuation.resume(Result.success(true))
            }
        } else {
            // 所有 part 上传完成后，调用 multipartComplete 完成分段合并
            val bucketName = storageConfig.bucketName
            // An empty storage key counts as missing, the same rule execute uses when it saves the
            // key.
            val storageKey = storageConfig.storageKey?.takeIf { it.isNotEmpty() }
            if (bucketName.isNullOrEmpty() || storageKey.isNullOrEmpty()) {
                L.e(
                    TAG,
                    "${recordFile.recordId} multipart complete missing bucketName or storageKey"
                )
                if (continuation.isActive) {
                    continuation.resume(
                        Result.failure(
                            CommErrorException(
                                AudioSyncErrorCode.UPLOAD_ERROR_UPLOADING_ERROR.code.toString(),
                                "multipart complete missing bucketName or storageKey"
                            )
                        )
                    )
                }
                return@suspendCancellableCoroutine
            }
            // The part list and a metadata object holding contentLength (the file's total bytes)
            // and contentType "audio/ogg" are sent as JSON strings. uploadId must be non-null at
            // this point.
            val uploadPartListJson = JSON.toJSONString(uploadedParts)
            val metadata = mapOf("contentLength" to totalBytes, "contentType" to "audio/ogg")
            val metadataJson = JSON.toJSONString(metadata)
            business.multipartComplete(
                storageConfig.uploadId!!,
                bucketName,
                storageKey,
                uploadPartListJson,
                metadataJson,
                object : Business.ResultListener<Boolean> {
                    override fun onFailure(
                        info: BusinessResponse?,
                        result: Boolean?,
                        apiName: String?
                    ) {
                        L.e(
                            TAG,
                            "${recordFile.recordId} multipart complete fail: ${info?.errorMsg}"
                        )
                        if (continuation.isActive) {
                            continuation.resume(
                                Result.failure(
                                    CommErrorException(
                                        AudioSyncErrorCode.UPLOAD_ERROR_UPLOADING_ERROR.code.toString(),
                                        info?.errorMsg ?: "multipart complete fail"
                                    )
                                )
                            )
                        }
                    }

                    override fun onSuccess(
                        info: BusinessResponse?,
                        result: Boolean?,
                        apiName: String?,
                    ) {
                        // Only an explicit true counts as a completed merge. A false or null
                        // result is reported as an UPLOADING_ERROR failure.
                        if (result == true) {
                            TraceUtil.setCounter(counterName, 0)
                            if (continuation.isActive) {
                                continuation.resume(Result.success(true))
                            }
                        } else {
                            L.e(TAG, "${recordFile.recordId} multipart complete result false")
                            if (continuation.isActive) {
                                continuation.resume(
                                    Result.failure(
                                        CommErrorException(
                                            AudioSyncErrorCode.UPLOAD_ERROR_UPLOADING_ERROR.code.toString(),
                                            "multipart complete result false"
                                        )
                                    )
                                )
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * 同步上传结果到云端
     * 输入：加密文件
     * 输出：成功：Result<...>（业务侧：成功无数据返回）　失败：Result<Error>
     */
    suspend fun syncUploadResultToCloud(encryptedFile: File): Result<Boolean> =
        suspendCancellableCoroutine { continuation ->
            business.syncUploadResult(
                recordFile,
                md5(encryptedFile),
                encryptedFile.length(),
                recordFile.amplitudes ?: "",
                object : Business.ResultListener<Boolean> {
                    override fun onFailure(
                        info: BusinessResponse?,
                        result: Boolean?,
                        apiName: String?
                    ) {
                        L.e(
                            TAG,
                            "${recordFile.recordId} sync upload result to cloud failed," +
                                    " reason: ${info?.errorMsg}"
                        )
                        // Whatever error the server gave is replaced by the fixed
                        // SYNC_RESULT_TO_SERVER_ERROR code and message.
                        continuation.resume(
                            Result.failure(
                                CommErrorException(
                                    AudioSyncErrorCode.UPLOAD_ERROR_SYNC_RESULT_TO_SERVER_ERROR.code.toString(),
                                    AudioSyncErrorCode.UPLOAD_ERROR_SYNC_RESULT_TO_SERVER_ERROR.msg
                                )
                            )
                        )
                    }

                    override fun onSuccess(
                        info: BusinessResponse?,
                        result: Boolean?,
                        apiName: String?,
                    ) {
                        // The success callback's result value is not read, so any success callback
                        // yields success(true).
                        continuation.resume(Result.success(true))
                    }
                }
            )
        }
}
