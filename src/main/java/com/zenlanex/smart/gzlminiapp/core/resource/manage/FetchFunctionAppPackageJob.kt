/*
 * Gets a function-app package directory for a mini app and reports it as the job result. onStart
 * checks the download fields and, unless the policy forces a request, reuses an intact directory
 * named by randomNumber. Otherwise it downloads an archive into a temp directory, and the listener
 * hands the file to extractPackage. extractPackage verifies the signature, unpacks the archive and
 * ends in handleExtractSuccess or handleExtractFailed. downloadTask is shared with
 * onCancelRequested, and each callback checks cancelRequested before it reports. Errors carry code
 * 10004 for parameters and download, 10005 for the signature and 10006 for extraction.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import android.os.SystemClock
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.bean.CheckInfo
import com.zenlanex.smart.gzlminiapp.core.constants.ResourceDownloadType
import com.zenlanex.smart.gzlminiapp.core.download.DownloadManager
import com.zenlanex.smart.gzlminiapp.core.download.DownloadSpec
import com.zenlanex.smart.gzlminiapp.core.download.DownloadTask
import com.zenlanex.smart.gzlminiapp.core.download.GZLMiniAppDownloader
import com.zenlanex.smart.gzlminiapp.core.error.MiniAppErrorDescription
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp
import com.zenlanex.smart.gzlminiapp.core.track.GZLFunctionTrackUtils
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.PackageIntegrityChecker
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import java.io.File

/**
 * One job per FunctionAppPackageKey; it reads both the key's functionAppInfo and its miniAppInfo,
 * the latter for tracking and temp-directory lookup.
 */
internal class FetchFunctionAppPackageJob(jobKey: FunctionAppPackageKey) :
    BaseResourceJob<FunctionAppPackageKey, FunctionAppPackageArtifact>(jobKey), Loggable by Tag(
        "FetchFunctionAppPackageJob(#{id})"
    ) {
    /**
     * Stays null until onStart creates the task, and also stays null if DownloadManager.download
     * returns null; onCancelRequested reads it.
     */
    private var downloadTask: DownloadTask? = null
    /**
     * Milliseconds from SystemClock.elapsedRealtime, a monotonic clock; set just before the
     * download is requested.
     */
    private var downloadStart: Long = 0
    /**
     * Same clock; set only on a successful download that has passed the file checks.
     */
    private var downloadEnd: Long = 0

    /**
     * 解压包
     */
    private fun extractPackage(
        packageDirPath: String,
        zipPackageTmpFile: File,
        randomNumber: String,
        sign: String,
    ) {
        val functionAppInfo = jobKey.functionAppInfo
        // The random number and sign come from functionalInfoVO, while the public key comes from a
        // different object, checkInfoVO.
        val checkInfo = CheckInfo(randomNumber, sign, functionAppInfo.checkInfoVO.publicKey)
        //校验包验签
        if (!GZLMiniAppManager.isIsCloseVerifySign() && !GZLMiniAppDownloader.isLegalEncrypt(
                functionAppInfo.miniProgramId,
                checkInfo,
                zipPackageTmpFile.absolutePath
            )
        ) {
            // Verification is skipped entirely when isIsCloseVerifySign returns true; otherwise
            // isLegalEncrypt must accept the archive before anything is unpacked.
            if (isEnabled(LogType.E)) {
                logE("Signature verification failed for FunctionApp: ${functionAppInfo.miniProgramId}, file: ${zipPackageTmpFile.absolutePath}")
            }
            GZLFunctionTrackUtils.functionSignFail(
                functionAppInfo,
                jobKey.miniAppInfo.miniProgramId,
                "sign failed"
            )
            // A rejected archive is deleted and reported with 10005; packageDirPath is not
            // touched.
            handleExtractFailed(zipPackageTmpFile, 10005)
            return
        }
        // 解压包到packageDirPath目录下
        val unZipResult =
            GZLWrapper.unTargzFile(zipPackageTmpFile.absolutePath, packageDirPath)

        // unTargzFile reports only a boolean. After a failure, partly written files may remain in
        // packageDirPath; the next non-forced start deletes that directory if checkFunctionApp
        // rejects it.
        if (!unZipResult) {
            if (isEnabled(LogType.E)) {
                logE("Extraction failed for FunctionApp: ${functionAppInfo.miniProgramId}, file: ${zipPackageTmpFile.absolutePath}")
            }
            GZLFunctionTrackUtils.functionUnZipFail(
                functionAppInfo,
                jobKey.miniAppInfo.miniProgramId,
                "unzip failed"
            )
            handleExtractFailed(zipPackageTmpFile, 10006)
            return
        }
        if (isEnabled(LogType.D)) {
            logD("Extraction successful for miniapp: ${functionAppInfo.miniProgramId}, file: ${zipPackageTmpFile.absolutePath}")
        }
        // Reached only when the signature check passed or was switched off, and unpacking
        // succeeded.
        handleExtractSuccess(zipPackageTmpFile, packageDirPath)
    }


    /**
     * 解压失败
     */
    private fun handleExtractFailed(zipPackageTmpFile: File, errorCode: Int) {
        // The temp archive is deleted before the error goes out, so a failed attempt leaves no
        // archive behind.
        GZLFileUtils.deleteFile(zipPackageTmpFile)
        notifyError(
            ResourceJobException(
                MiniAppErrorDescription(errorCode),
                "Extraction failed for FunctionApp: ${jobKey.functionAppInfo.miniProgramId}"
            )
        )
    }

    /**
     * 解压成功
     */
    private fun handleExtractSuccess(zipPackageTmpFile: File, packageDirPath: String) {
        // Only the archive is removed; the unpacked directory is the artifact handed to listeners.
        GZLFileUtils.deleteFile(zipPackageTmpFile)
        notifySuccess(FunctionAppPackageArtifact(packageDirPath))
    }

    /**
     * Besides the base handling, this stops an in-flight transfer. If the task has not been
     * created yet, only the base handling runs. Callbacks that fire later see cancelRequested and
     * report cancellation instead of an error.
     */
    override fun onCancelRequested() {
        super.onCancelRequested()
        downloadTask?.cancel()
    }

    override fun onStart(policy: ResourcePolicy) {
        val functionAppId = jobKey.functionAppInfo.miniProgramId
        val functionalInfoVO = jobKey.functionAppInfo.functionalInfoVO
        val randomNumber = functionalInfoVO?.randomNumber
        val sign = functionalInfoVO?.sign
        val codeDownloadUrl = functionalInfoVO?.codeDownloadUrl
        // 参数校验
        if (codeDownloadUrl.isNullOrEmpty() || randomNumber.isNullOrEmpty() || sign.isNullOrEmpty()) {
            // Fails fast with 10004 if any of the URL, random number or sign is null or empty,
            // before any file work. The smart casts below depend on this check.
            notifyError(
                ResourceJobException(
                    MiniAppErrorDescription(10004),
                    "Invalid FunctionApp info: $functionAppId, url: $codeDownloadUrl, randomNumber=$randomNumber, sign=$sign"
                )
            )
            return
        }
        // randomNumber作为缓存目录名称, 用于校验是否有新包
        val packageDirPath: String =
            GZLSandboxMiniApp.getInstance()
                .getResourceDirByPkgType(ResourceDownloadType.FUNCTIONAL, jobKey.functionAppInfo, randomNumber)
        // FORCE_REQUEST skips the cache entirely. CACHE_FIRST returns after a cache hit. Any other
        // policy reports the cached path and then still downloads and extracts into the same
        // directory, so a second result may follow.
        if (policy != ResourcePolicy.FORCE_REQUEST) {
            // 优先使用本地资源包
            val functionDir = File(packageDirPath)
            // listFiles returns null when the directory does not exist, and isNullOrEmpty treats
            // that the same as an empty directory.
            val existAppFiles = functionDir.listFiles()
            if (!existAppFiles.isNullOrEmpty() && PackageIntegrityChecker.checkFunctionApp(packageDirPath)) {
                // 存在本地资源包，直接访问
                if (isEnabled(LogType.D)) {
                    logD("Found cached package for FunctionApp: ${jobKey.functionAppInfo.miniProgramId}")
                }
                notifySuccess(FunctionAppPackageArtifact(functionDir.absolutePath))
                if (policy == ResourcePolicy.CACHE_FIRST) {
                    return
                }
                // 其他策略继续走到下面下载逻辑
            }else{
                //本地资源包不存在/不完整，删除文件夹
                GZLFileUtils.deleteFile(functionDir)
            }
        }
        // The version type picks which temp directory under the mini app receives the download.
        val miniAppVersionType = GZLMiniAppUtil.getMiniAppVersionType(jobKey.miniAppInfo)
        //防止文件重复
        val tmpFileName = " " + System.currentTimeMillis()
        val tmpPackageDir = GZLSandboxMiniApp.getInstance().getResourceTempDir(jobKey.miniAppInfo.miniProgramId, miniAppVersionType)
        val zipPackageTmpFile = File(tmpPackageDir, tmpFileName)

        // 需要下载或更新，启动下载
        if (isEnabled(LogType.D)) {
            logD("Starting download package for FunctionApp: ${jobKey.functionAppInfo.miniProgramId}")
        }
        downloadStart = SystemClock.elapsedRealtime()
        // The timeout is 30_000 ms, that is 30 seconds; the file lands at
        // tmpPackageDir/tmpFileName.
        val createdDownloadTask = DownloadManager.download(
            DownloadSpec(
                url = codeDownloadUrl,
                destDir = tmpPackageDir,
                destFileName = tmpFileName,
                timeout = 30_000L,
            )
        )
        // Stored before the null check so that onCancelRequested can reach the task as soon as it
        // exists.
        downloadTask = createdDownloadTask

        // No task means nothing was enqueued, so this job reports 10004 itself and no callback
        // will follow.
        if (createdDownloadTask == null) {
            val message = "Failed to create download task for FunctionApp: $functionAppId, url: $codeDownloadUrl"
            if (isEnabled(LogType.E)) {
                logE(message)
            }
            notifyError(
                ResourceJobException(
                    MiniAppErrorDescription(10004),
                    message
                )
            )
            return
        }
        requireNotNull(createdDownloadTask).enqueue(object : DownloadTask.DownloadListener {

            override fun onDownloadSuccess(filePath: String) {
                // A download that finishes after cancellation is thrown away and reported as
                // canceled, not extracted.
                if (cancelRequested) {
                    zipPackageTmpFile.delete()
                    if (isEnabled(LogType.D)) {
                        logD("Download canceled for FunctionApp: $functionAppId")
                    }
                    notifyCanceled()
                    return
                }
                val downloadFile = File(filePath)
                // An empty file fails here too: for example, length() == 0L gives 10004 even
                // though the transfer reported success.
                if (!downloadFile.exists() || !downloadFile.isFile || downloadFile.length() == 0L) {
                    zipPackageTmpFile.delete()
                    val message = "Downloaded file does not exist or is not a file: $filePath"
                    if (isEnabled(LogType.E)) {
                        logE(message)
                    }
                    notifyError(
                        ResourceJobException(
                            MiniAppErrorDescription(10004),
                            message
                        )
                    )
                    return
                }
                if (isEnabled(LogType.D)) {
                    logD("Download successful for FunctionApp: $functionAppId, url: $codeDownloadUrl, filePath: $filePath")
                }

                downloadEnd = SystemClock.elapsedRealtime()
                // Extraction uses the path the downloader reported, not zipPackageTmpFile, so that
                // file is the one deleted afterwards.
                extractPackage(
                    packageDirPath = packageDirPath,
                    zipPackageTmpFile = downloadFile,
                    randomNumber = randomNumber,
                    sign = sign
                )
            }

            override fun onDownloadError(error: Exception) {
                // The temp file is deleted first, so it is cleaned up on both the cancel path and
                // the error path.
                zipPackageTmpFile.delete()
                if (cancelRequested) {
                    if (isEnabled(LogType.D)) {
                        logD("Download canceled for FunctionApp: $functionAppId")
                    }
                    notifyCanceled()
                    return
                }
                if (isEnabled(LogType.E)) {
                    logE("Download failed for FunctionApp: $functionAppId, url: $codeDownloadUrl, Error: ${error.message}")
                }
                // Only failures that are not cancellations are tracked.
                GZLFunctionTrackUtils.functionDownloadFail(
                    jobKey.functionAppInfo,
                    functionAppId,
                    "download failed"
                )
                notifyError(
                    ResourceJobException(
                        MiniAppErrorDescription(10004),
                        "Download failed for FunctionApp: $functionAppId, Error: ${error.message}",
                        error
                    )
                )
            }

            override fun onDownloadCancelled(timeout: Boolean) {
                // There are three outcomes: a requested cancel gives canceled; a timeout gives
                // error 10004; any other cancel is tracked as a download failure but reported as
                // canceled.
                zipPackageTmpFile.delete()

                if (cancelRequested) {
                    if (isEnabled(LogType.D)) {
                        logD("Download canceled for FunctionApp: $functionAppId")
                    }
                    notifyCanceled()
                } else {
                    if (isEnabled(LogType.W)) {
                        logW("Download cancelled for FunctionApp: $functionAppId, url: $codeDownloadUrl")
                    }
                    GZLFunctionTrackUtils.functionDownloadFail(
                        jobKey.functionAppInfo,
                        functionAppId,
                        "download failed"
                    )
                    if (timeout) {
                        notifyError(
                            ResourceJobException(
                                MiniAppErrorDescription(10004),
                                "Download failed for FunctionApp: $functionAppId, timeout"
                            )
                        )
                    } else {
                        notifyCanceled()
                    }
                }
            }
        })
    }
}
