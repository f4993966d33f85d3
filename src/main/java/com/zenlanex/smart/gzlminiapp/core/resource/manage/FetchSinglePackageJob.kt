/*
 * Fetches a mini app's single code package and unpacks it. Unless the policy forces a request, an
 * existing config counts as a cached package. Otherwise the archive is downloaded into a per-app
 * temp directory, under a name made from the MD5 of its URL. Its signature is then checked, and it
 * is untarred into the package directory. onStart drives the flow, the download listener sends
 * each outcome to notifySuccess, notifyError or notifyCanceled, and extractPackage ends through
 * two handlers that delete the archive. Fields carry the download timing and task handle from
 * onStart and the callbacks to extractPackage and onCancelRequested.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import android.os.SystemClock

import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppPackage
import com.zenlanex.smart.gzlminiapp.core.config.GZLMiniAppConfigManager
import com.zenlanex.smart.gzlminiapp.core.download.DownloadManager
import com.zenlanex.smart.gzlminiapp.core.download.DownloadSpec
import com.zenlanex.smart.gzlminiapp.core.download.DownloadTask
import com.zenlanex.smart.gzlminiapp.core.download.GZLMiniAppDownloader
import com.zenlanex.smart.gzlminiapp.core.error.MiniAppErrorDescription
import com.zenlanex.smart.gzlminiapp.core.experience.GZLExperienceManager
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils
import com.zenlanex.smart.gzlminiapp.core.utils.EncryptUtil
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppPerformanceDataUtil
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType

import java.io.File

internal class FetchSinglePackageJob(jobKey: SinglePackageKey) :
    BaseResourceJob<SinglePackageKey, SinglePackageArtifact>(jobKey), Loggable by Tag("FetchSinglePackageJob(#{id})") {

    /**
     * Values from SystemClock.elapsedRealtime, set in onStart and in the success callback;
     * extractPackage reports their difference as the download time, e.g. start 1000 and end 3500
     * give 2500 ms.
     */
    private var downloadStart: Long = 0
    private var downloadEnd: Long = 0
    /**
     * Kept so onCancelRequested can stop an in-flight download; it stays null when onStart returns
     * before DownloadManager is called.
     */
    private var downloadTask: DownloadTask? = null

    /**
     * Called with 10005 after a failed signature check and with 10006 after a failed untar; the
     * archive is removed first so a rejected file is not left in the temp directory.
     */
    private fun handleExtractFailed(compressedFile: File, descCode: Int) {
        // Delete compressed file
        GZLFileUtils.deleteFile(compressedFile)
        notifyError(
            ResourceJobException(
                MiniAppErrorDescription(descCode),
                "Extraction failed for miniapp: ${jobKey.miniAppInfo.miniProgramId}"
            )
        )
    }

    /**
     * Only the archive is deleted; the extracted files stay in the package directory, and the
     * artifact itself carries no data.
     */
    private fun handleExtractSuccess(compressedFile: File) {
        // Delete compressed file
        GZLFileUtils.deleteFile(compressedFile)
        notifySuccess(SinglePackageArtifact())
    }

    /**
     * A cached config reports success at once. CACHE_FIRST stops there, but any other non-forcing
     * policy falls through and still downloads after success was already reported. FORCE_REQUEST
     * skips the cache check entirely.
     */
    override fun onStart(policy: ResourcePolicy) {
        // Check if cached package exists
        if (policy != ResourcePolicy.FORCE_REQUEST && GZLMiniAppConfigManager.isExistConfig(
                jobKey.miniAppInfo,
                ""
            )
        ) {
            if (isEnabled(LogType.D)) {
                logD("Found cached single package for miniapp: ${jobKey.miniAppInfo.miniProgramId}")
            }
            notifySuccess(SinglePackageArtifact())
            if (policy == ResourcePolicy.CACHE_FIRST) {
                return
            }

        }
        val miniAppInfo = jobKey.miniAppInfo
        val miniAppId = miniAppInfo.miniProgramId
        val version = miniAppInfo.versionCode
        val codeDownloadUrl = miniAppInfo.codeDownloadUrl

        // Validate mini app info
        if (miniAppId.isEmpty() || codeDownloadUrl.isNullOrEmpty()) {
            // An empty id or a null or empty URL fails with 10004 before any timing, tracking or
            // download work starts.
            notifyError(
                ResourceJobException(
                    MiniAppErrorDescription(10004),
                    "Invalid mini app info: $miniAppId, version: $version, url: $codeDownloadUrl"
                )
            )
            return
        }

        // Set download start time for performance tracking
        MiniAppPerformanceDataUtil.getInstanceInternal()?.setMiniAppPackageDownloadStartTime(
            miniAppId,
            System.currentTimeMillis()
        )

        // Get mini app version type
        val versionType = GZLMiniAppUtil.getMiniAppVersionType(miniAppInfo)

        // Generate unique filename using MD5 hash of download URL
        val fileName = EncryptUtil.toMd5(codeDownloadUrl)

        // Get temporary directory for resource download
        val parentDir = GZLSandboxMiniApp.getInstance()
            .getResourceTempDir(miniAppId, versionType)
        // Same path the DownloadSpec below writes to (parentDir plus the MD5 name), so every
        // failure and cancel branch can delete the partial download by this path.
        val destDir = File(parentDir, fileName)

        if (isEnabled(LogType.D)) {
            logD("Starting download single package for miniapp: $miniAppId, version: $version, url: $codeDownloadUrl")
        }
        GZLMiniAppTrackUtils.miniAppCodePackageStart(miniAppInfo)
        // elapsedRealtime is used for the duration because it is not affected by wall-clock
        // changes; the performance util separately receives currentTimeMillis timestamps.
        downloadStart = SystemClock.elapsedRealtime()

        // Create download task
        val spec = DownloadSpec(
            url = codeDownloadUrl,
            destDir = parentDir,
            destFileName = fileName,
            timeout = 30_000L
        )
        // The spec gives the download a 30_000 ms timeout; a timeout arrives later as
        // onDownloadCancelled with timeOut set to true.
        downloadTask = DownloadManager.download(spec)

        // No task means nothing will call back, so the job must report the error itself or it
        // would never finish.
        if (downloadTask == null) {
            if (isEnabled(LogType.E)) {
                logE("Failed to create download task for miniapp: $miniAppId, version: $version, url: $codeDownloadUrl")
            }
            notifyError(
                ResourceJobException(
                    MiniAppErrorDescription(10004),
                    "Failed to create download task for MiniAppId: $miniAppId"
                )
            )
            return
        }
        downloadTask!!.enqueue(object : DownloadTask.DownloadListener {
            // A finished download can still be discarded if the job was cancelled while it ran;
            // the result is checked before any work is done on it.
            override fun onDownloadSuccess(filePath: String) {
                // Check if job was cancelled before processing result
                if (cancelRequested) {
                    destDir.delete()
                    if (isEnabled(LogType.D)) {
                        logD("Download canceled for MiniApp: $miniAppId")
                    }
                    notifyCanceled()
                    return
                }

                val file = File(filePath)
                // A missing path, a directory or a zero-length file are all treated as a failed
                // download with code 10004.
                if (file.exists() && file.isFile && file.length() != 0L) {
                    if (isEnabled(LogType.D)) {
                        logD("Download successful for miniapp: $miniAppId, version: $version, url: $codeDownloadUrl, filePath: $filePath")
                    }
                    // Set before extraction so extractPackage can compute the duration. The size
                    // is passed in KB as a double, e.g. 2,560,000 bytes gives 2500.0.
                    downloadEnd = SystemClock.elapsedRealtime()

                    // Record download completion time for performance tracking
                    MiniAppPerformanceDataUtil.getInstanceInternal()?.setMiniAppPackageDownloadEndTime(
                        miniAppId,
                        System.currentTimeMillis()
                    )

                    // Collect download size for performance tracking
                    GZLExperienceManager.instance(
                        miniAppId,
                        version,
                        miniAppInfo.channelId
                    )
                        .collectPkgSize(file.length() / 1024.0)

                    // Extract package
                    extractPackage(file)
                } else {
                    destDir.delete()
                    if (isEnabled(LogType.E)) {
                        logE("Downloaded file does not exist or is not a file: $filePath")
                    }
                    notifyError(
                        ResourceJobException(
                            MiniAppErrorDescription(10004),
                            "Downloaded file does not exist or is not a file: $filePath"
                        )
                    )
                }
            }

            // The partial file is always deleted. A requested cancel and a non-timeout cancel both
            // end as canceled, while a timeout becomes error 10004.
            override fun onDownloadCancelled(timeOut: Boolean) {
                destDir.delete()
                // Check if cancellation was user-requested
                if (cancelRequested) {
                    if (isEnabled(LogType.D)) {
                        logD("Download canceled for MiniApp: $miniAppId")
                    }
                    notifyCanceled()
                } else {
                    if (isEnabled(LogType.W)) {
                        logW("Download cancelled for miniapp: $miniAppId, version: $version, url: $codeDownloadUrl")
                    }
                    if (timeOut) {
                        notifyError(
                            ResourceJobException(
                                MiniAppErrorDescription(10004),
                                "Download failed for miniapp: $miniAppId, timeout"
                            )
                        )
                    } else {
                        notifyCanceled()
                    }
                }
            }

            // A requested cancel takes priority over the error, so a download stopped by
            // onCancelRequested reports canceled rather than failed.
            override fun onDownloadError(e: Exception) {
                destDir.delete()
                // Check if job was cancelled before processing result
                if (cancelRequested) {
                    if (isEnabled(LogType.D)) {
                        logD("Download canceled for MiniApp: $miniAppId")
                    }
                    notifyCanceled()
                    return
                }
                if (isEnabled(LogType.E)) {
                    logE("Download failed for miniapp: $miniAppId, version: $version, url: $codeDownloadUrl, Error: ${e.message}")
                }
                // The original exception is passed as the cause so its stack trace travels with
                // the job error.
                notifyError(
                    ResourceJobException(
                        MiniAppErrorDescription(10004),
                        "Download failed for miniapp: $miniAppId, Error: ${e.message}",
                        e
                    )
                )
            }

        })

    }

    /**
     * Verifies the downloaded package signature and extracts it
     * @param compressedFile Compressed file
     */
    private fun extractPackage(compressedFile: File) {
        // Runs on the download callback path after the file was checked to be a non-empty regular
        // file. Every branch ends in exactly one of the two handlers, which delete the archive.
        val miniAppInfo = jobKey.miniAppInfo

        // Verify package signature unless verification is disabled
        if (!GZLMiniAppManager.isIsCloseVerifySign()) {
            val checkInfoVO = miniAppInfo.checkInfoVO
            val isLegal =
                GZLMiniAppDownloader.isLegalEncrypt(
                    miniAppInfo.miniProgramId,
                    checkInfoVO,
                    compressedFile.absolutePath,
                )

            // A failed check is tracked with the file path and ends with code 10005; nothing is
            // extracted.
            if (!isLegal) {
                if (isEnabled(LogType.E)) {
                    logE("Signature verification failed for miniapp: ${miniAppInfo.miniProgramId}, file: ${compressedFile.absolutePath}")
                }
                GZLMiniAppTrackUtils.miniAppCodePackageSignFail(
                    miniAppInfo,
                    compressedFile.absolutePath,
                )
                handleExtractFailed(compressedFile, 10005)
                return
            }
        }

        // Get directory for extracting mini app package
        val destDirPath = GZLMiniAppPackage.getMiniAppPackageDirPath(miniAppInfo)

        // Extract compressed file
        val isExtractSuccess = GZLWrapper.unTargzFile(
            compressedFile.absolutePath,
            destDirPath
        )
        // Success tracking reports the archive size in KB and the download duration from
        // downloadEnd minus downloadStart; the archive is still present here, so its length is
        // read before handleExtractSuccess deletes it.
        if (isExtractSuccess) {
            if (isEnabled(LogType.D)) {
                logD("Extraction successful for miniapp: ${miniAppInfo.miniProgramId}, file: ${compressedFile.absolutePath}")
            }
            GZLMiniAppTrackUtils.miniAppCodePackageEnd(
                miniAppInfo,
                compressedFile.absolutePath,
                compressedFile.length() / 1024.0,
                downloadEnd - downloadStart
            )
            handleExtractSuccess(compressedFile)
        } else {
            if (isEnabled(LogType.E)) {
                logE("Extraction failed for miniapp: ${miniAppInfo.miniProgramId}, file: ${compressedFile.absolutePath}")
            }
            GZLMiniAppTrackUtils.miniAppCodePackageUnzipFail(
                miniAppInfo,
                compressedFile.absolutePath,

                )
            // Untar failure is tracked and ends with code 10006; the archive is deleted like on
            // signature failure.
            handleExtractFailed(compressedFile, 10006)
        }
    }

    /**
     * The base handling runs first, then any in-flight download is cancelled. A null task, as
     * after a cache hit or a failed task creation, is skipped. The outcome reaches the listener,
     * whose cancelRequested checks report it as canceled.
     */
    override fun onCancelRequested() {
        super.onCancelRequested()
        downloadTask?.cancel()
    }
}
