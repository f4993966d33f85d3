/*
 * Uploads a local audio file to cloud storage through presigned part URLs and reports the outcome
 * through an UploadCallback. The public upload call stores its arguments in fields and then asks
 * the backend for a storage config. On success, uploadFile runs on an IO coroutine and PUTs the
 * file's byte ranges one after another, collecting each part's ETag. With one part, success is
 * reported directly; with more, a multipart-complete request merges them. Failures go both to the
 * callback and to the event service's cloudSyncManager, tagged with the device id.
 */
package com.calverex.smart.earphone.enhance.manager.task

import com.alibaba.fastjson.JSON
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.ThingSmartNetWork
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.earphone.enhance.api.bean.request.TranscribeParam
import com.calverex.smart.earphone.enhance.business.EarphoneBusiness
import com.calverex.smart.ai.audio.sync.bean.StorageConfig as Config
import com.calverex.smart.ai.audio.sync.bean.PartInfo
import com.calverex.smart.ai.audio.sync.bean.PartUploadVO
import com.calverex.smart.earphone.enhance.common.api.AbsEarphoneEventService
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.manager.task.upload.PartRangeRequestBody
import com.calverex.smart.earphone.enhance.manager.task.upload.UploadProgressListener
import java.io.File
import java.io.IOException
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 获取预签名并上传文件
 */
class UploadTask {

    /**
     * These lateinit fields are assigned only in upload, so every other method assumes upload ran
     * first; reading one earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var param: TranscribeParam

    private lateinit var name: String

    private lateinit var suffix: String

    private lateinit var bizType: String

    private lateinit var path: String

    /**
     * Receives param.key, or an empty string, once a non-null storage config arrives and before
     * any bytes are sent.
     */
    private lateinit var getConfigCallBack: (String) -> Unit

    private val earphoneBusiness by lazy {
        EarphoneBusiness()
    }

    /**
     * uploadFile blocks on synchronous OkHttp calls, so it runs on the IO dispatcher; the
     * SupervisorJob keeps one failed child from cancelling the scope.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Builds a PUT to the part's presigned URL and copies every header the server requires for
     * that URL; a null header map adds none.
     */
    private fun buildPartRequest(partVo: PartUploadVO, requestBody: PartRangeRequestBody): Request {
        val builder = Request.Builder()
            .url(partVo.url)
            .put(requestBody)
        partVo.requiredHeaders?.forEach { (key, value) -> builder.addHeader(key, value) }
        return builder.build()
    }

    /**
     * Finalises a multipart upload once all parts have ETags. It requires a non-empty bucketName
     * and storageKey, and reaches success only when the backend answers true, in which case
     * progress is pushed to 100 and the storageKey is returned.
     */
    private fun callMultipartComplete(
        config: Config,
        contentLength: Long,
        partInfoList: List<PartInfo>,
        callback: UploadCallback,
        progressListener: UploadProgressListener?
    ) {
        val bucketName = config.bucketName
        val storageKey = config.storageKey
        if (bucketName.isNullOrEmpty() || storageKey.isNullOrEmpty()) {
            L.e(TAG, "multipart complete missing bucketName or storageKey")
            callback.onError(RecordErrorCode.UNKNOWN.codeStr(), "multipart complete missing bucketName or storageKey")
            serviceOf(AbsEarphoneEventService::class)?.cloudSyncManager?.onOfflineFileUploadError(
                param.devId ?: "", "-1", "missing bucketName or storageKey"
            )
            return
        }
        // The parts list is in upload order, which follows partNumberList, and holds one entry per
        // part that was actually sent.
        val partsJson = JSON.toJSONString(partInfoList)
        val metadata = JSON.toJSONString(
            mapOf("contentLength" to contentLength, "contentType" to "audio/ogg")
        )
        // uploadId is force-unwrapped here, so a config without it throws instead of reaching the
        // callback.
        earphoneBusiness.multipartComplete(
            config.uploadId!!,
            bucketName,
            storageKey,
            partsJson,
            metadata,
            object : Business.ResultListener<Boolean> {
                override fun onFailure(bizResponse: BusinessResponse?, result: Boolean?, error: String?) {
                    callback.onError(bizResponse?.errorCode ?: RecordErrorCode.UNKNOWN.codeStr(), bizResponse?.errorMsg ?: "multipart complete fail")
                    serviceOf(AbsEarphoneEventService::class)?.cloudSyncManager?.onOfflineFileUploadError(param.devId ?: "", bizResponse?.errorCode ?: "-1", bizResponse?.errorMsg ?: "")
                }

                override fun onSuccess(bizResponse: BusinessResponse?, result: Boolean?, error: String?) {
                    if (result == true) {
                        progressListener?.onProgress(contentLength, contentLength, 100, true)
                        callback.onSuccess(storageKey)
                    } else {
                        callback.onError(RecordErrorCode.UNKNOWN.codeStr(), "multipart complete result false")
                        serviceOf(AbsEarphoneEventService::class)?.cloudSyncManager?.onOfflineFileUploadError(param.devId ?: "", "-1", "multipart complete result false")
                    }
                }
            }
        )
    }

    /**
     * Sends one part and returns its response, which the caller must close, or null after the
     * IOException has already been reported. baseUploaded equals startOffset so the listener sees
     * progress as cumulative over the whole file rather than per part.
     */
    private fun executePartRequest(
        part: PartUploadContext,
        partVo: PartUploadVO,
        startOffset: Long,
        partLen: Long,
        partNumber: Int,
        partIndex: Int,
        totalParts: Int
    ): Response? {
        val requestBody = PartRangeRequestBody(
            file = part.file,
            startOffset = startOffset,
            partLength = partLen,
            progressListener = part.progressListener,
            totalFileLen = part.totalFileLen,
            baseUploaded = startOffset
        )
        val request = buildPartRequest(partVo, requestBody)
        return try {
            part.client.newCall(request).execute()
        } catch (e: IOException) {
            notifyUploadError(part.callback, "upload part $partNumber fail: ${e.message}")
            null
        }
    }

    /**
     * Requests a storage config sized to the file, and on success hands it to uploadFile.
     */
    private fun getStorageConfig(callback: UploadCallback, progressListener: UploadProgressListener?) {
        L.i("Business", "devId:${param.devId}, name:$name, suffix:$suffix, bizTyp:$bizType, enableSpeaker:${param.enableSpeaker}")
        // 文件大小，单位 MB，向上取整
        val fileSizeExact = try { ceil(File(path).length() / 1048576.0).toLong() } catch (e: Exception) { 0L }
        // The size is sent in whole megabytes rounded up, for example 1572864 bytes gives 1.5 and
        // becomes 2; a missing file has length 0 and sends 0.
        earphoneBusiness.getStorageConfig(param.devId ?: "", name, suffix, bizType, param.enableSpeaker, fileSizeExact, "audio/ogg", object : Business.ResultListener<Config> {
            override fun onFailure(bizResponse: BusinessResponse?, result: Config?, error: String?) {
                serviceOf(AbsEarphoneEventService::class)?.cloudSyncManager?.onOfflineFileUploadError(
                    param.devId ?: "", bizResponse?.errorCode ?: "-1", bizResponse?.errorMsg ?: "getStorageConfig failed"
                )
                L.e(TAG, "getStorageConfig ${bizResponse?.errorMsg}")
                callback.onError(RecordErrorCode.UNKNOWN.codeStr(), "get storage config fail")
            }

            override fun onSuccess(bizResponse: BusinessResponse?, result: Config?, error: String?) {
                L.i(TAG, "getStorageConfig ${bizResponse?.isSuccess} config:$result ---")
                if (result != null) {
                    // The key callback fires before the upload starts, so the caller receives it
                    // even if the upload later fails.
                    getConfigCallBack(param.key ?: "")
                    ioScope.launch {
                        uploadFile(result, callback, progressListener)
                    }
                } else {
                    // A null config is reported to the callback and logged but not sent to
                    // cloudSyncManager, unlike the failure path.
                    callback.onError(RecordErrorCode.UNKNOWN.codeStr(), "get storage config null")
                    L.e(TAG, "get storage config null")
                }
            }
        }
        )
    }

    /**
     * 判断 config 是否为 multi-part 上传格式（partNumberList 与 uploadRespDTOMap 均非空）
     */
    private fun isMultipartConfig(config: Config): Boolean {
        // Both fields must be non-empty: the list gives the part order and the map gives each
        // part's presigned URL.
        return !config.partNumberList.isNullOrEmpty()
                && !config.uploadRespDTOMap.isNullOrEmpty()
    }

    /**
     * A non-2xx response is reported with its HTTP status code as the error code.
     */
    private fun isResponseOk(response: Response, partNumber: Int, callback: UploadCallback): Boolean {
        if (response.isSuccessful) return true
        notifyUploadError(callback, "Upload part $partNumber failed: ${response.code} ${response.message}", response.code.toString())
        return false
    }

    private fun notifyConfigError(config: Config, callback: UploadCallback) {
        callback.onError(RecordErrorCode.UNKNOWN.codeStr(), "getStorageConfig result error")
        L.e(TAG, "getStorageConfig result error")
        serviceOf(AbsEarphoneEventService::class)?.cloudSyncManager?.onOfflineFileUploadError(
            param.devId ?: "", "-1", "StorageConfig error:$config"
        )
    }

    /**
     * Sends one error to both the caller and cloudSyncManager; the code defaults to UNKNOWN when
     * not given.
     */
    private fun notifyUploadError(
        callback: UploadCallback,
        message: String,
        errorCode: String = RecordErrorCode.UNKNOWN.codeStr()
    ) {
        callback.onError(errorCode, message)
        serviceOf(AbsEarphoneEventService::class)?.cloudSyncManager?.onOfflineFileUploadError(
            param.devId ?: "", errorCode, message
        )
    }

    /**
     * 多段上传方式；每个分片使用 uploadRespDTOMap 中对应的预签名 URL 单独 PUT，ETag 收集后调用 Complete 合并
     */
    data class PartUploadContext(
        val file: File,
        val partNumberList: List<Int>,
        val partVoMap: Map<String, PartUploadVO>,
        val totalFileLen: Long,
        val partInfoCollector: MutableList<PartInfo>,
        val client: OkHttpClient,
        val progressListener: UploadProgressListener?,
        val callback: UploadCallback
    )

    /**
     * Uploads the part at partIndex and returns false on any failure, having already reported it.
     */
    private fun uploadSinglePart(
        partIndex: Int,
        totalParts: Int,
        part: PartUploadContext
    ): Boolean {
        val partNumber = part.partNumberList[partIndex]
        /**
         * The map is keyed by the part number as a string, not by index.
         */
        val partVo = part.partVoMap[partNumber.toString()]
        if (partVo == null) {
            notifyUploadError(part.callback, "uploadRespDTOMap missing part $partNumber")
            return false
        }
        /**
         * Ranges come from integer division, so they are contiguous and the last ends exactly at
         * totalFileLen: 10 bytes over 3 parts gives offsets 0, 3, 6 and 10, so lengths 3, 3 and 4.
         */
        val startOffset = partIndex * part.totalFileLen / totalParts
        val nextStart = (partIndex + 1) * part.totalFileLen / totalParts
        val partLen = nextStart - startOffset
        /**
         * A range can be empty when the file has fewer bytes than parts, for example 2 bytes over
         * 3 parts gives a zero-length first part; it counts as success with no PartInfo recorded.
         */
        if (partLen <= 0) return true

        val response = executePartRequest(
            part = part,
            partVo = partVo,
            startOffset = startOffset,
            partLen = partLen,
            partNumber = partNumber,
            partIndex = partIndex,
            totalParts = totalParts
        ) ?: return false

        /**
         * use closes the response on every path, including the early return.
         */
        response.use {
            if (!isResponseOk(response, partNumber, part.callback)) return false

            // A missing ETag is recorded as an empty string rather than treated as an error.
            val etag = response.header("ETag") ?: response.header("etag") ?: ""
            part.partInfoCollector.add(PartInfo(partNumber, etag))
        }
        return true
    }

    /**
     * Checks the config, then uploads parts strictly in sequence and stops at the first failure.
     */
    internal fun uploadFile(
        config: Config,
        callback: UploadCallback,
        progressListener: UploadProgressListener?
    ) {
        if (!isMultipartConfig(config)) {
            notifyConfigError(config, callback)
            return
        }
        val file = File(path)
        val partNumberList = config.partNumberList!!
        val partVoMap = config.uploadRespDTOMap!!
        val totalParts = partNumberList.size
        val totalFileLen = file.length()
        val partInfoCollector = mutableListOf<PartInfo>()

        // One shared OkHttp client serves every part request.
        val client = ThingSmartNetWork.getOkHttpClient()!!
        val part = PartUploadContext(
            file, partNumberList, partVoMap, totalFileLen,
            partInfoCollector, client, progressListener, callback
        )

        for (partIndex in 0 until totalParts) {
            if (!uploadSinglePart(partIndex, totalParts, part)) return
        }
        // With a single part no complete call is made; success returns storageKey, or an empty
        // string if it is null.
        if (totalParts == 1) {
            progressListener?.onProgress(totalFileLen, totalFileLen, 100, true)
            callback.onSuccess(config.storageKey ?: "")
            return
        }
        callMultipartComplete(config, totalFileLen, partInfoCollector, callback, progressListener)
    }

    /**
     * Entry point: it returns at once, while the config request runs and the upload later
     * continues on ioScope, with all results delivered through callback.
     */
    fun upload(
        param: TranscribeParam,
        name: String,
        suffix: String,
        bizType: String,
        path: String,
        callback: UploadCallback,
        getConfigCallBack: (String) -> Unit,
        progressListener: UploadProgressListener?=null
    ) {
        this.param = param
        this.name = name
        this.suffix = suffix
        this.bizType = bizType
        this.path = path
        this.getConfigCallBack = getConfigCallBack
        getStorageConfig(callback, progressListener)
    }

    companion object {
        private const val TAG = "AIBUDS_CLOUD_SYNC_UploadTask"
    }
}
