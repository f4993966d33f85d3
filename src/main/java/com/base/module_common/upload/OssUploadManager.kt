/*
 * Uploads files to Alibaba Cloud OSS from coroutines. It first tries a resumable multipart upload
 * that keeps checkpoints on disk, and if that fails it sends the whole file in one put. doUpload
 * wraps uploadFile for a database record: it checks the file, registers the running job in
 * uploadJobs so cancel and release can reach it, then stores status 2 or 3 through
 * RecordRepository and posts callbacks to the main thread. init must run first, because both
 * upload paths return a failure while recordDirectory is null. Each SDK call is bridged with
 * suspendCancellableCoroutine, so cancelling the coroutine cancels the SDK task.
 */
package com.base.module_common.upload

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest
import com.alibaba.sdk.android.oss.model.ResumableUploadResult
import com.alibaba.sdk.android.oss.signer.SignVersion
import com.base.module_common.db.RecordRepository
import com.base.module_common.db.entity.RecordEntity
import com.orhanobut.logger.Logger
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * 阿里云 OSS 上传管理器
 *
 * - 提供 suspend 版本的上传接口，适合协程场景使用
 * - 断点续传 checkpoint 保存在 recordDirectory 目录中
 * - 基于阿里云 `ResumableUploadRequest` 实现分片上传
 * - 维护上传状态（成功 / 失败）
 * - 通过 [UploadCallback] 向调用方通知上传开始与结果
 */
object OssUploadManager {
    private const val TAG = "OssUploadManager"

    /**
     * 上传失败时记录失败原因、状态码和 OSS requestId（用于排查问题）
     */
    fun logUploadFailure(
        fileName: String,
        message: String,
        serviceException: ServiceException?
    ) {
        // A null serviceException means there is no server response to report, so only the message
        // is logged.
        if (serviceException == null) {
            Logger.d("$TAG $fileName 上传失败: $message")
            return
        }

        // The status code, error code and request id identify the failed request on the server
        // side.
        Logger.d(
            "$TAG $fileName 上传失败: $message, " +
                    "statusCode=${serviceException.statusCode}, " +
                    "errorCode=${serviceException.errorCode}, " +
                    "requestId=${serviceException.requestId}, " +
                    "hostId=${serviceException.hostId}, " +
                    "ec=${serviceException.ec}"
        )
    }

    /**
     * Both fields stay null until init runs; upload paths check recordDirectory and return
     * Failure("OssUploadManager not initialized") while it is null.
     */
    private var appContext: Context? = null
    private var recordDirectory: String? = null

    // 全局 IO 协程作用域
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    // 正在上传的录制项（recordId → 其上传所在的协程），供 cancel / release 取消
    private val uploadJobs = ConcurrentHashMap<Long, Job>()
    // 用于切回主线程回调的 Handler
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 初始化上传管理器
     *
     * 必须在使用任何上传方法前调用，用于设置 appContext 和 recordDirectory。
     */
    fun init(context: Context) {
        // Keeping the application context rather than the passed one stops this long-lived object
        // from holding a shorter-lived context.
        appContext = context.applicationContext
        // The checkpoint directory is created only if it is missing, so calling init again reuses
        // the same path.
        recordDirectory =
            File(context.filesDir, "oss_record").apply { if (!exists()) mkdirs() }.absolutePath
        Logger.d("$TAG init recordDirectory: $recordDirectory")
    }

    /** 构建 OSSClient，避免在多个上传路径中重复创建配置 */
    private fun buildOssClient(config: OssConfig): OSSClient {
        // A new provider is built for every client, so each upload signs with the STS credentials
        // in the config it was given.
        val credentialProvider = OSSStsTokenCredentialProvider(
            config.credentials.accessKeyId,
            config.credentials.accessKeySecret,
            config.credentials.securityToken
        )
        // Timeouts are in milliseconds (15 s to connect, 30 s per socket read), with up to 5
        // parallel requests per client. V4 signing needs a region, which is why setRegion is
        // called after the client is built.
        val conf = ClientConfiguration().apply {
            connectionTimeout = 15_000
            socketTimeout = 30_000
            maxConcurrentRequest = 5
            signVersion = SignVersion.V4
        }
        // No client is cached, so each upload step builds its own.
        return OSSClient(appContext, config.endpoint, credentialProvider, conf)
    }

    /**
     * 上传录制文件到 OSS 的核心方法。
     *
     * - 通过 [uploadFile] 上传（断点续传，失败后回退到全量上传）。
     * - 上传结果通过 [RecordRepository.updateFileStatus] 记录（2=上传成功, 3=上传失败或取消）。
     * - 上传过程中通过 [callback] 回调通知调用方。
     * - `customObjectKey` 若为 null，生成规则为 `record/{recordId}/{fileName}`。
     */
    private suspend fun doUpload(
        record: RecordEntity,
        config: OssConfig,
        callback: UploadCallback? = null,
        customObjectKey: String? = null
    ): UploadStatus {
        val file = File(record.filePath)
        // A missing file reports failure straight away, on the calling thread and not through
        // mainHandler. No start callback is sent and no status is written.
        if (!file.exists()) {
            val error = "文件不存在: ${record.filePath}"
            Logger.d("$TAG $error")
            val request = UploadRequest(file, record.fileName)
            callback?.onFailure(request, error)
            return UploadStatus.Failure(error)
        }

        // For example, record id 7 with fileName "a.mp4" gives the key "record/7/a.mp4".
        val objectKey = customObjectKey ?: "record/${record.id}/${record.fileName}"
        val request = UploadRequest(
            file = file,
            objectKey = objectKey,
            requestId = record.id.toString()
        )
        // Returns before onUploadStart is posted, so an uninitialized manager produces only a
        // failure callback.
        val checkpointDirectory = recordDirectory ?: run {
            val error = "OssUploadManager not initialized"
            callback?.onFailure(request, error)
            return UploadStatus.Failure(error)
        }

        // 通知上传开始
        mainHandler.post { callback?.onUploadStart(request) }

        // coroutineScope makes a child job of the caller. Storing that job lets cancel(recordId)
        // stop just this upload, and it cancels the suspended SDK calls inside uploadFile. A
        // second upload with the same id overwrites the entry.
        val result = try {
            coroutineScope {
                uploadJobs[record.id] = coroutineContext.job
                uploadFile(file, config, objectKey)
            }
        } catch (e: CancellationException) {
            // The coroutine is already cancelled here, so a plain suspending call would throw at
            // once. NonCancellable lets status 3 be written before the exception is rethrown.
            withContext(NonCancellable + Dispatchers.IO) {
                RecordRepository.updateFileStatus(record.id, 3)
            }
            // Rethrowing keeps cancellation propagating to the caller; no failure callback is
            // sent.
            throw e
        } finally {
            // The entry is removed on every exit, so a later cancel for this id finds nothing to
            // cancel.
            uploadJobs.remove(record.id)
        }

        // 确保未被取消
        currentCoroutineContext().ensureActive()

        // The when needs no else branch because UploadStatus is sealed with two subclasses.
        return when (result) {
            is UploadStatus.Success -> {
                // The status write runs on the shared scope rather than the caller's, so doUpload
                // returns before it finishes. release() can also drop it if it is still pending.
                scope.launch(Dispatchers.IO) {
                    RecordRepository.updateFileStatus(record.id, 2)
                }
                // The callback runs later on the main thread; with a null callback, as from
                // uploadSuspend, the posted block does nothing.
                mainHandler.post {
                    callback?.onSuccess(request, result.remoteUrl, null)
                }
                result
            }

            is UploadStatus.Failure -> {
                // Failures after both upload attempts store status 3, the same value the
                // cancellation path writes.
                scope.launch(Dispatchers.IO) {
                    RecordRepository.updateFileStatus(record.id, 3)
                }
                mainHandler.post {
                    callback?.onFailure(request, result.error)
                }
                result
            }
        }
    }

    /**
     * 取消指定录制项的上传任务。
     *
     * 只取消该录制项正在进行的上传（连同 SDK 任务），其他录制项的上传与状态写入不受影响。
     */
    fun cancel(recordId: Long) {
        // The upload runs in the caller's coroutine, not on the shared scope, so it is cancelled
        // through the job kept for this record; the cancelled upload then stores status 3.
        uploadJobs[recordId]?.cancel()
    }

    /**
     * 释放所有资源，取消所有进行中的任务。
     *
     * 应在 App 退出或不再需要上传时调用。
     */
    fun release() {
        // Each cancelled upload then stores status 3 in its own coroutine, under NonCancellable.
        uploadJobs.values.forEach { it.cancel() }
        // cancelChildren rather than cancel keeps the scope alive, so status writes launched by
        // later uploads still run.
        scope.coroutineContext.cancelChildren()
    }

    /**
     * 上传任意文件：先尝试断点续传，失败后回退到全量上传。
     * 不会在数据库中创建/查询 [RecordEntity]，适用于任意文件路径上传。
     *
     * @param objectKey OSS 对象名（如 "record/1/video.mp4"）
     */
    suspend fun uploadFile(file: File, config: OssConfig, objectKey: String): UploadStatus {
        // This path does not log; the message is returned in the Failure.
        if (!file.exists()) {
            return UploadStatus.Failure("文件不存在: ${file.absolutePath}")
        }
        val checkpointDir = recordDirectory
            ?: return UploadStatus.Failure("OssUploadManager not initialized")

        // 第一步：尝试断点续传
        val resumableResult = suspendCancellableCoroutine<UploadStatus> { continuation ->
            val oss = buildOssClient(config)
            // Required before the request is sent because the client signs with V4.
            oss.setRegion(config.region)

            // Checkpoints in checkpointDir let a later attempt for the same file and object key
            // continue from the parts already sent.
            val request = ResumableUploadRequest(
                config.bucketName,
                objectKey,
                file.absolutePath,
                checkpointDir
            ).apply {
                // Parts are 10 MiB (10,485,760 bytes), so a 25 MiB file goes up as three parts of
                // 10, 10 and 5 MiB.
                partSize = 10 * 1024 * 1024
                // Parts already uploaded are kept on the server when the task is cancelled, so a
                // later attempt can resume from the checkpoint.
                setDeleteUploadOnCancelling(false)
            }

            // Progress is only logged; it is not passed on to any UploadCallback.
            request.progressCallback = OSSProgressCallback<ResumableUploadRequest> { _, currentSize, totalSize ->
                Logger.d("$TAG ${file.name} 上传进度: $currentSize / $totalSize")
            }

            Logger.d("$TAG ${file.name} 正在上传, bucket=${config.bucketName}, objectKey=$objectKey")

            // The SDK runs the upload on its own threads and reports through this callback, which
            // resumes the suspended coroutine.
            val task = oss.asyncResumableUpload(
                request,
                object : OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> {
                    override fun onFailure(
                        request: ResumableUploadRequest,
                        clientException: ClientException?,
                        serviceException: ServiceException?
                    ) {
                        // The client-side message is preferred, then the server message, then a
                        // fixed fallback text.
                        val message = clientException?.message ?: serviceException?.message ?: "上传失败"
                        logUploadFailure(file.name, message, serviceException)
                        // Failure is returned as a value, not thrown, so uploadFile can decide to
                        // fall back to the full upload.
                        continuation.resume(UploadStatus.Failure(message))
                    }

                    override fun onSuccess(
                        request: ResumableUploadRequest,
                        result: ResumableUploadResult
                    ) {
                        val remoteUrl = "https://${config.bucketName}.oss-${config.region}.aliyuncs.com/$objectKey"
                        Logger.d("$TAG ${file.name} 已上传完成, remoteUrl=$remoteUrl")
                        continuation.resume(UploadStatus.Success(remoteUrl))
                    }
                }
            )

            // Cancelling the coroutine cancels the SDK task. A completion callback that arrives
            // after cancellation tries to resume a continuation that is already cancelled, and
            // that resume has no effect.
            continuation.invokeOnCancellation {
                task.cancel()
                Logger.d("$TAG ${file.name} 上传已取消")
            }
        }

        // 确保未被取消
        currentCoroutineContext().ensureActive()

        // 第二步：断点续传失败 → 回退到全量上传
        if (resumableResult is UploadStatus.Failure) {
            // Any resumable failure, including a server rejection, leads to exactly one
            // full-upload attempt, whose result is returned as is.
            Logger.e("$TAG ${file.name} 断点续传失败，尝试全量上传")
            return uploadFullFile(file, config, objectKey)
        }

        return resumableResult
    }

    /**
     * 全量上传（PutObjectRequest），用于断点续传失败后的兜底.
     */
    private suspend fun uploadFullFile(
        file: File,
        config: OssConfig,
        objectKey: String
    ): UploadStatus {
        // Checking here stops a cancellation that arrived between the two steps from starting a
        // new upload.
        currentCoroutineContext().ensureActive()
        return suspendCancellableCoroutine { continuation ->
            val oss = buildOssClient(config)
            oss.setRegion(config.region)

            // PutObject sends the whole file in one request and keeps no checkpoint, so a
            // restarted attempt begins from byte zero.
            val request = PutObjectRequest(config.bucketName, objectKey, file.absolutePath)
            request.progressCallback = OSSProgressCallback<PutObjectRequest> { _, currentSize, totalSize ->
                Logger.d("$TAG ${file.name} 全量上传进度: $currentSize / $totalSize")
            }

            val task = oss.asyncPutObject(
                request,
                object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                    override fun onFailure(
                        request: PutObjectRequest,
                        clientException: ClientException?,
                        serviceException: ServiceException?
                    ) {
                        // Failure handling is the same as in the resumable path: the message is
                        // chosen, logged and returned as a value.
                        val message = clientException?.message ?: serviceException?.message ?: "上传失败"
                        logUploadFailure(file.name, message, serviceException)
                        continuation.resume(UploadStatus.Failure(message))
                    }

                    override fun onSuccess(
                        request: PutObjectRequest,
                        result: PutObjectResult
                    ) {
                        // The URL is built by the same rule as the resumable path, so both paths
                        // return the same address for a given key.
                        val remoteUrl = "https://${config.bucketName}.oss-${config.region}.aliyuncs.com/$objectKey"
                        Logger.d("$TAG ${file.name} 全量上传成功")
                        continuation.resume(UploadStatus.Success(remoteUrl))
                    }
                }
            )

            // Cancelling the coroutine cancels the put task, just as in the resumable path.
            continuation.invokeOnCancellation { task.cancel() }
        }
    }

    /**
     * 协程版上传接口：上传录制文件并返回上传结果。
     */
    suspend fun uploadSuspend(
        record: RecordEntity,
        config: OssConfig,
        customObjectKey: String? = null
    ): UploadStatus {
        // With no callback, the result reaches the caller only through the return value and the
        // stored record status.
        return doUpload(record, config, null, customObjectKey)
    }

    /**
     * OSS 配置（访问入口、桶、STS 临时凭证）。
     * 由调用方在上传前提供。
     */
    data class OssConfig(
        val endpoint: String,
        val bucketName: String,
        val region: String,
        val credentials: StsCredentials
    )

    /**
     * STS 临时访问凭证。
     *
     * - [accessKeyId]：临时 AK
     * - [accessKeySecret]：临时 SK
     * - [securityToken]：STS 安全令牌
     */
    data class StsCredentials(
        val accessKeyId: String,
        val accessKeySecret: String,
        val securityToken: String,
    )

    /**
     * 上传任务的瞬时状态。
     *
     * - [Success]：上传成功，包含远程访问 URL
     * - [Failure]：上传失败，包含错误信息
     */
    sealed class UploadStatus {
        /**
         * remoteUrl is built by the client from bucket, region and key; it is not read from the
         * server response.
         */
        data class Success(val remoteUrl: String) : UploadStatus()
        data class Failure(val error: String) : UploadStatus()
    }
}
