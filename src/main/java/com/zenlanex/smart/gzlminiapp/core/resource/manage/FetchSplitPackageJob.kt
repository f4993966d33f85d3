/*
 * Fetches one split package of a mini app: it may serve a cached copy, otherwise downloads an
 * archive to a temp file, checks its signature, unpacks it under the mini app's split package root
 * and reports a SplitPackageArtifact. Control runs from onStart into a download listener, then
 * into extractPackage, and ends in handleExtractSuccess or handleExtractFailed. Each listener
 * outcome and each extraction outcome passes through finish, which deletes the file it is given
 * and writes the failure or success states. The listener callbacks share downloadTask, the two
 * timing fields and the key's originalSubPackageInfo with onStart.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import com.zenlanex.smart.gzlminiapp.core.api.utils.logD
import com.zenlanex.smart.gzlminiapp.core.api.utils.logE
import com.zenlanex.smart.gzlminiapp.core.api.utils.logI
import android.content.Context
import android.net.ConnectivityManager
import android.os.SystemClock

import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.bean.CheckInfo
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.download.DownloadManager
import com.zenlanex.smart.gzlminiapp.core.download.DownloadSpec
import com.zenlanex.smart.gzlminiapp.core.download.DownloadTask
import com.zenlanex.smart.gzlminiapp.core.download.GZLMiniAppDownloader
import com.zenlanex.smart.gzlminiapp.core.download.GZLMiniAppPackageStateManager
import com.zenlanex.smart.gzlminiapp.core.error.MiniAppErrorDescription
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils
import com.zenlanex.smart.gzlminiapp.core.utils.EncryptUtil
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.SplitPackageInfo
import com.zenlanex.smart.gzlminiapp.core.utils.SplitPackageUtils
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.calverex.smart.base.utils.ThingFileIOUtils

import java.io.File

class FetchSplitPackageJob(
  jobKey: SplitPackageKey,
) : BaseResourceJob<SplitPackageKey, SplitPackageArtifact>(jobKey), Loggable by Tag("FetchSplitPackageJob(#{id})") {

  override fun onStart(policy: ResourcePolicy) {
    val splitPackageInfo = jobKey.splitPackageInfo
    if (splitPackageInfo == null) {
      notifyError(ResourceJobException(MiniAppErrorDescription(10004), "Cannot parse split package info: ${jobKey.miniAppInfo.miniProgramId}"))
      return
    }

    // FORCE_REQUEST always skips this cache check. With a cached copy, success is reported at
    // once, but only CACHE_FIRST stops there; any other policy falls through and downloads again,
    // so a second notifySuccess can follow.
    if (policy != ResourcePolicy.FORCE_REQUEST && SplitPackageUtils.isSplitPackageExist(jobKey.miniAppInfo, splitPackageInfo)) {
      logD { "Split package already exists for miniapp: ${jobKey.miniAppInfo.miniProgramId}, using cached version." }
      val packageDir = SplitPackageUtils.getSplitPackageDir(jobKey.miniAppInfo, splitPackageInfo)
      notifySuccess(SplitPackageArtifact(jobKey.miniAppInfo, splitPackageInfo.name, packageDir))
      if (policy == ResourcePolicy.CACHE_FIRST) return
    }

    if (!isNetworkAvailable()) {
      notifyError(ResourceJobException(MiniAppErrorDescription(10004), "Network is not available"))
      return
    }

    val miniAppId = jobKey.miniAppInfo.miniProgramId
    if (miniAppId.isNullOrEmpty()) {
      notifyError(ResourceJobException(MiniAppErrorDescription(10004), "miniapp id is empty"))
      return
    }

    val url = splitPackageInfo.codeDownloadUrl
    val miniAppVersionType = GZLMiniAppUtil.getMiniAppVersionType(jobKey.miniAppInfo)

    // Sub-package download started
    jobKey.originalSubPackageInfo.downloadState = 1
    jobKey.originalSubPackageInfo.packageState = 1
    // The state manager is keyed by the download URL, so finish must use the same codeDownloadUrl
    // to replace this 1 with 2 or -1.
    GZLMiniAppPackageStateManager.setPackageState(url, 1)

    logI { "Start downloading split package for miniapp: $miniAppId, name: ${splitPackageInfo.name}, url: $url" }

    val tempDir = GZLSandboxMiniApp.getInstance().getResourceTempDir(miniAppId, miniAppVersionType)
    // Naming the temp file by the MD5 of the URL gives the same URL the same temp path on every
    // attempt.
    val fileName = EncryptUtil.toMd5(url)
    val tempFile = File(tempDir, fileName)

    GZLMiniAppTrackUtils.miniAppCodePackageStart(jobKey.miniAppInfo)
    // elapsedRealtime is monotonic, so downloadEndTime minus this value gives a download duration
    // that wall-clock changes cannot skew.
    downloadStartTime = SystemClock.elapsedRealtime()

    downloadTask = DownloadManager.download(
      DownloadSpec(
        url = url,
        destDir = tempDir,
        destFileName = fileName,
        timeout = 30_000,
      ),
    )

    // DownloadManager.download can return null, and then nothing is enqueued.
    if (downloadTask == null) {
      notifyError(ResourceJobException(MiniAppErrorDescription(10004), "Failed to create download task for MiniAppId: $miniAppId"))
      return
    }

    requireNotNull(downloadTask).enqueue(
      object : DownloadTask.DownloadListener {
        // cancelRequested is checked before timeout, so a cancel the job asked for is reported as
        // canceled even if the task also timed out; an unrequested non-timeout cancel is reported
        // as canceled too.
        override fun onDownloadCancelled(timeout: Boolean) {
          finish(false, tempFile)
          if (cancelRequested) {
            logD { "Download canceled for MiniApp split package: $miniAppId" }
            notifyCanceled()
            return
          }
          if (timeout) {
            notifyError(ResourceJobException(MiniAppErrorDescription(10004), "Download failed for MiniAppId: $miniAppId, timeout"))
          } else {
            notifyCanceled()
          }
        }

        override fun onDownloadError(error: Exception) {
          finish(false, tempFile)
          if (cancelRequested) {
            logD { "Download canceled for MiniApp split package: $miniAppId" }
            notifyCanceled()
            return
          }
          notifyError(ResourceJobException(MiniAppErrorDescription(10004), "Download failed for MiniAppId: $miniAppId, Error: ${error.message}", error))
        }

        // Cancellation is checked first because it can be requested after the bytes finished
        // arriving. A missing path, a directory or a zero-length file counts as failure.
        override fun onDownloadSuccess(filePath: String) {
          if (cancelRequested) {
            finish(false, tempFile)
            logD { "Download canceled for MiniApp split package: $miniAppId" }
            notifyCanceled()
            return
          }

          val packageFile = File(filePath)
          if (!packageFile.exists() || !packageFile.isFile || packageFile.length() == 0L) {
            finish(false, packageFile)
            notifyError(
              ResourceJobException(
                MiniAppErrorDescription(10004),
                "Downloaded failed for miniapp: $miniAppId, file does not exist or is not a file: $filePath",
              ),
            )
            return
          }

          // The end time is taken before the signature check and unpack, so the reported
          // downloadTime excludes extraction.
          downloadEndTime = SystemClock.elapsedRealtime()
          extractPackage(packageFile)
        }
      },
    )
    logD { "Start extract file " }
  }
  /**
   * Null until onStart creates the task; it is kept so onCancelRequested can cancel a download in
   * flight.
   */
  private var downloadTask: DownloadTask? = null
  private var downloadStartTime: Long = 0
  private var downloadEndTime: Long = 0

  /**
   * Cancelling the task leads to one of the listener's callbacks, and each of them checks
   * cancelRequested before it decides what to report.
   */
  override fun onCancelRequested() {
    super.onCancelRequested()
    downloadTask?.cancel()
  }

  /**
   * The CheckInfo joins the mini app's public key with this split package's own sign and random
   * number. Verification is skipped while the global close-verify flag is set. A failed check ends
   * with code 10005 and a failed unpack with 10006.
   */
  private fun extractPackage(file: File) {
    val miniAppInfo = jobKey.miniAppInfo
    val splitPackageInfo = requireNotNull(jobKey.splitPackageInfo)
    val miniAppId = miniAppInfo.miniProgramId

    val miniProgramRootDir = SplitPackageUtils.getMiniAppSplitPackageBaseDir(miniAppInfo)
    val mCheckInfo = CheckInfo().apply {
      publicKey = miniAppInfo.checkInfoVO.publicKey
      sign = splitPackageInfo.sign
      randomNumber = splitPackageInfo.randomNumber
    }

    if (!GZLMiniAppManager.isIsCloseVerifySign() && !GZLMiniAppDownloader.isLegalEncrypt(miniAppId, mCheckInfo, file.absolutePath)) {
      logE { "Signature verification failed for MiniAppId: $miniAppId, file: ${file.absolutePath}" }
      GZLMiniAppTrackUtils.miniAppCodePackageSignFail(jobKey.miniAppInfo, file.absolutePath)
      handleExtractFailed(file, 10005)
      return
    }

    // The archive is unpacked into the mini app's split package base dir, not into the per-package
    // dir that is returned as the artifact.
    if (GZLWrapper.unTargzFile(file.absolutePath, miniProgramRootDir)) {
      handleExtractSuccess(file)
    } else {
      logE { "Extraction failed for MiniAppId: $miniAppId, file: ${file.absolutePath}" }
      handleExtractFailed(file, 10006)
    }
  }

  /**
   * For success the outcomes are 2 for the dispatched download state, 3 for the key's
   * downloadState and 2 for packageState; every failure gives -1 for all three. The file is
   * deleted in both cases, so after a successful unpack the archive no longer remains.
   */
  private fun finish(success: Boolean, file: File) {
    val splitPackageInfo = jobKey.splitPackageInfo
    val url = requireNotNull(splitPackageInfo).codeDownloadUrl
    val downloadState = if (success) {
      2
    } else {
      -1
    }
    GZLMiniAppPackageStateManager.dispatchSubPackageDownloadState(url, downloadState)
    GZLFileUtils.deleteFile(file)

    jobKey.originalSubPackageInfo.downloadState = if (success) {
      3
    } else {
      -1
    }


    val packageState = if (success) {
      2
    } else {
      -1
    }
    jobKey.originalSubPackageInfo.packageState = packageState
    GZLMiniAppPackageStateManager.setPackageState(url, packageState)
  }

  private fun handleExtractFailed(file: File, error: Int) {
    val miniAppInfo = jobKey.miniAppInfo
    finish(false, file)
    notifyError(ResourceJobException(MiniAppErrorDescription(code = error), "Extraction failed for MiniAppId: ${miniAppInfo.miniProgramId}"))
  }

  /**
   * The metadata is written and the size is read before finish deletes the file, because after
   * deletion length() would return 0. For example, 204800 bytes is reported as a miniAppSize of
   * 200.0.
   */
  private fun handleExtractSuccess(file: File) {
    val miniAppInfo = jobKey.miniAppInfo
    val splitPackageInfo = requireNotNull(jobKey.splitPackageInfo)
    writeMetadata(miniAppInfo, splitPackageInfo)
    val packageSize = file.length()
    finish(true, file)
    GZLMiniAppTrackUtils.miniAppCodePackageEnd(
      miniAppInfo = miniAppInfo,
      pagePath = "",
      miniAppSize = packageSize / 1024.0,
      downloadTime = downloadEndTime - downloadStartTime,
    )
    notifySuccess(SplitPackageArtifact(miniAppInfo, splitPackageInfo.name, SplitPackageUtils.getSplitPackageDir(miniAppInfo, splitPackageInfo)))
  }

  /**
   * Returns false when there is no application context, no ConnectivityManager, or no active
   * network.
   */
  private fun isNetworkAvailable(): Boolean {
    val application = GZLMiniAppUtil.getApplication()?.applicationContext ?: return false
    val connectivityManager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
    return connectivityManager.activeNetworkInfo?.isAvailable == true
  }

  /**
   * Writes a marker file. With props it goes into the base dir string plus props.root plus a
   * separator, for example a base of "/data/app/" and a root of "pkgA" give
   * "/data/app/pkgA/__SubPackage__Downloaded__". Without props the marker name is appended
   * directly to the base dir string.
   */
  private fun writeMetadata(miniAppInfo: MiniAppInfo, splitPackageInfo: SplitPackageInfo) {
    val miniProgramRootDir = SplitPackageUtils.getMiniAppSplitPackageBaseDir(miniAppInfo)
    val targetDir = splitPackageInfo.props?.let { props ->
      miniProgramRootDir + props.root + File.separator
    } ?: miniProgramRootDir
    ThingFileIOUtils.writeFileFromString(File(targetDir + "__SubPackage__Downloaded__"), "download success")
  }
}
