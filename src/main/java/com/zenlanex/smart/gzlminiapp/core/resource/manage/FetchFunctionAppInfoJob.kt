/*
 * Resolves the mini app info for a function app and reports it through the base job's
 * notifySuccess, notifyError and notifyCanceled. Unless the policy is FORCE_REQUEST or the key is
 * a preview, onStart first tries the info carried in the key and then the stored per-version
 * cache. Either source can report success, and execution stops there only under CACHE_FIRST with a
 * specific version. Otherwise it falls through to a network request: the preview endpoint with
 * flag "experience" for preview keys, or the release endpoint for all others. Valid release
 * results are written to local storage under the FUNCTIONAL download type; preview results never
 * are.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import com.zenlanex.smart.gzlminiapp.core.download.requestMiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.download.requestPreviewMiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.constants.ResourceDownloadType
import com.zenlanex.smart.gzlminiapp.core.db.GZLStorageManager
import com.zenlanex.smart.gzlminiapp.core.download.AtopRequestException
import com.zenlanex.smart.gzlminiapp.core.download.GZLAtopRequest
import com.zenlanex.smart.gzlminiapp.core.download.toException
import com.zenlanex.smart.gzlminiapp.core.error.MiniAppErrorDescription
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.BusinessResponseWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnResponseListener

internal class FetchFunctionAppInfoJob(jobKey: FunctionAppInfoKey) :
    BaseResourceJob<FunctionAppInfoKey, FunctionAppInfoArtifact>(jobKey),
    Loggable by Tag("FetchFunctionAppInfoJob(#{id})") {

    /**
     * The error argument becomes the cause of the reported exception. It stays null when the
     * server answered through onSuccess but the data failed validation.
     */
    private fun handleFailure(error: AtopRequestException? = null) {
        notifyError(
            ResourceJobException(
                MiniAppErrorDescription(10010),
                "Request FunctionApp info failed",
                error,
            ),
        )
    }

    private fun handleSuccess(miniAppInfo: MiniAppInfo) {
        // Preview results are kept out of local storage, so a later non-preview onStart cannot
        // pick them up from the cache.
        if (!jobKey.isPreview) {
            saveFunctionAppInfoToLocal(miniAppInfo)
        }
        notifySuccess(FunctionAppInfoArtifact(miniAppInfo, jobKey.isPreview))
    }

    private fun requestPreviewMiniAppInfo() {
        GZLAtopRequest().requestPreviewMiniAppInfo(
            miniProgramId = jobKey.functionAppId,
            versionId = "",
            productId = jobKey.productId,
            miniProgramSdkVer = jobKey.jsFrameworkVersion ?: "",
            version = jobKey.functionAppVersion,
            flag = "experience",
            miniProgramDevId = jobKey.deviceId,
            context = null,
            responseListener = object : OnResponseListener<MiniAppInfo> {
                override fun onSuccess(
                    bizResponse: BusinessResponseWrapper?,
                    bizResult: MiniAppInfo?,
                    apiName: String?,
                ) {
                    // A cancel that arrives while the request is in flight wins over the response:
                    // the job reports cancellation and ignores the data.
                    if (cancelRequested) {
                        notifyCanceled()
                        return
                    }
                    if (isEnabled(LogType.D)) {
                        logD("Request FunctionApp info success: $bizResult")
                    }
                    // A success callback is still checked: the result is accepted only when
                    // isSuccess is true and bizResult is non-null. Anything else is reported as a
                    // failure with no cause.
                    if (bizResponse?.isSuccess == true && bizResult != null) {
                        handleSuccess(bizResult)
                    } else {
                        handleFailure()
                    }
                }

                override fun onFailure(
                    bizResponse: BusinessResponseWrapper?,
                    bizResult: MiniAppInfo?,
                    apiName: String?,
                ) {
                    if (cancelRequested) {
                        notifyCanceled()
                        return
                    }
                    if (isEnabled(LogType.E)) {
                        logE("Request FunctionApp info failed: code=${bizResponse?.errorCode}, msg=${bizResponse?.errorMsg}")
                    }
                    // The safe call means a null bizResponse gives a null cause rather than an
                    // exception here.
                    handleFailure(bizResponse?.toException())
                }
            },
        )
    }

    private fun requestReleaseMiniAppInfo() {
        GZLAtopRequest().requestMiniAppInfo(
            miniProgramId = jobKey.functionAppId,
            versionId = "",
            productId = jobKey.productId,
            miniProgramSdkVer = jobKey.jsFrameworkVersion ?: "",
            version = jobKey.functionAppVersion,
            miniProgramDevId = jobKey.deviceId,
            context = null,
            responseListener = object : OnResponseListener<MiniAppInfo> {
                override fun onSuccess(
                    bizResponse: BusinessResponseWrapper?,
                    bizResult: MiniAppInfo?,
                    apiName: String?,
                ) {
                    if (cancelRequested) {
                        notifyCanceled()
                        return
                    }
                    if (isEnabled(LogType.D)) {
                        logD("Request FunctionApp info success: $bizResult")
                    }
                    if (bizResponse?.isSuccess == true && bizResult != null) {
                        handleSuccess(bizResult)
                    } else {
                        handleFailure()
                    }
                }

                override fun onFailure(
                    bizResponse: BusinessResponseWrapper?,
                    bizResult: MiniAppInfo?,
                    apiName: String?,
                ) {
                    if (cancelRequested) {
                        notifyCanceled()
                        return
                    }
                    if (isEnabled(LogType.E)) {
                        logE("Request FunctionApp info failed: $bizResult")
                    }
                    // With this error code the returned info is flagged isRemoved and saved. The
                    // cache lookup in onStart then rejects it. The job still reports failure.
                    if (bizResponse?.errorCode == "MINIPROGRAM_VERSION_NOT_SUPPORT" && bizResult != null) {
                        bizResult.isRemoved = true
                        saveFunctionAppInfoToLocal(bizResult)
                    }
                    handleFailure(bizResponse?.toException())
                }
            },
        )
    }

    /**
     * The info is written through both saveMiniAppInfo and saveMiniAppInfoByVersion; onStart reads
     * it back through getMiniAppInfoByVersion.
     */
    private fun saveFunctionAppInfoToLocal(miniAppInfo: MiniAppInfo) {
        val downloadType = ResourceDownloadType.FUNCTIONAL
        GZLStorageManager.saveMiniAppInfo(downloadType, miniAppInfo)
        GZLStorageManager.saveMiniAppInfoByVersion(downloadType, miniAppInfo)
    }

    /**
     * Cancellation is reported at once rather than waiting for a response. Nothing here stops the
     * request, so its callbacks also check cancelRequested.
     */
    override fun onCancelRequested() {
        super.onCancelRequested()
        notifyCanceled()
    }

    override fun onStart(policy: ResourcePolicy) {
        if (policy != ResourcePolicy.FORCE_REQUEST && !jobKey.isPreview) {
            // A null or empty functionAppVersion means the latest version is wanted. In that case
            // a local hit is reported but never ends the job, so a fresh request still follows.
            val isRequestLatest = jobKey.functionAppVersion.isNullOrEmpty()
            // Use provided mini app info directly
            if (jobKey.functionAppId == jobKey.miniAppInfo.miniProgramId && (isRequestLatest || jobKey.functionAppVersion == jobKey.miniAppInfo.versionCode)) {
                if (isEnabled(LogType.D)) {
                    logD("Using mini app info directly: ${jobKey.miniAppInfo}")
                }
                // Example: functionAppId "a" with version "3" and a key miniAppInfo of id "a" and
                // versionCode "3". Under CACHE_FIRST this is the only result reported. Under any
                // other non-FORCE policy, the cache and the network may report again.
                notifySuccess(FunctionAppInfoArtifact(jobKey.miniAppInfo, isPreview = false))
                // Return directly only when we could not re-request for the latest data
                if (policy == ResourcePolicy.CACHE_FIRST && !isRequestLatest) {
                    return
                }
            }
            // Try using cache
            val cachedInfo = GZLStorageManager.getMiniAppInfoByVersion(
                ResourceDownloadType.FUNCTIONAL,
                jobKey.functionAppId,
                "",
                jobKey.functionAppVersion,
            )
            // A cached entry is used only if it is not flagged removed. Its versionCode must also
            // equal the requested version, unless no version was requested.
            if (cachedInfo != null && !cachedInfo.isRemoved && (jobKey.functionAppVersion.isNullOrEmpty() || cachedInfo.versionCode == jobKey.functionAppVersion)) {
                if (isEnabled(LogType.D)) {
                    logD("Find cached FunctionApp info: $cachedInfo")
                }
                notifySuccess(FunctionAppInfoArtifact(cachedInfo, isPreview = false))
                // Return directly only when we could not re-request for the latest data
                if (policy == ResourcePolicy.CACHE_FIRST && !isRequestLatest) {
                    return
                }
            }
        }
        // This point is reached when the policy is FORCE_REQUEST, the key is a preview, or neither
        // local source returned early.
        if (isEnabled(LogType.D)) {
            logD("Start requesting FunctionApp info: ${jobKey.toString()}")
        }
        if (jobKey.isPreview) {
            requestPreviewMiniAppInfo()
        } else {
            requestReleaseMiniAppInfo()
        }
    }
}
