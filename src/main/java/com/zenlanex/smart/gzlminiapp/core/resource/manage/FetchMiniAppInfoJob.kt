/*
 * Fetches a MiniAppInfo for a key and reports it as a MiniAppInfoArtifact. onStart first checks
 * that an ID or an entry code is present. With an entry code, a child job resolves it, and
 * onChildJobResult then calls fetchMiniAppInfoById; without one, that fetch runs directly. The
 * fetch may answer from local storage first, then, depending on policy, stops or asks the server
 * through the preview or release request. Server replies end in handleSuccess or handleFailure.
 * The shared state is entryCodeArtifact, which the resolved* getters prefer over jobKey.
 * Cancellation is checked before the fetch and again in every response callback.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.db.GZLStorageManager
import com.zenlanex.smart.gzlminiapp.core.download.AtopRequestException
import com.zenlanex.smart.gzlminiapp.core.download.GZLAtopRequest
import com.zenlanex.smart.gzlminiapp.core.download.toException
import com.zenlanex.smart.gzlminiapp.core.error.MiniAppErrorDescription
import com.zenlanex.smart.gzlminiapp.core.theme.AppThemeUtil
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.BusinessResponseWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnResponseListener

/**
 * Job for fetching MiniApp info.
 */
internal class FetchMiniAppInfoJob(jobKey: MiniAppInfoKey) :
    BaseResourceJob<MiniAppInfoKey, MiniAppInfoArtifact>(jobKey), Loggable by Tag("FetchMiniAppInfoJob(#{id})") {


    /**
     * Null until the entry-code child job succeeds. It is assigned in onChildJobResult before
     * fetchMiniAppInfoById runs, so cache lookups and requests use the resolved IDs rather than
     * those in jobKey.
     */
    private var entryCodeArtifact: EntryCodeArtifact? = null


    /**
     * Fetch MiniApp info by miniAppId and channelId.
     */
    private fun fetchMiniAppInfoById() {
        // Cancellation can arrive before the fetch begins, for example while the entry-code child
        // job was still running.
        if (cancelRequested) {
            notifyCanceled()
            return
        }

        // Look up cached MiniAppInfo from local storage
        if (policy != ResourcePolicy.FORCE_REQUEST && !jobKey.isPreview) {
            // The cache is read only when the policy is not FORCE_REQUEST and the job is not a
            // preview. The lookup uses the resolved IDs, so an entry-code result decides which
            // record is read.
            val localMiniAppInfo = GZLStorageManager.getLocalMiniAppInfo(resolvedMiniAppId, resolvedChannelId)
            // A cached record flagged isRemoved (set when the server answers
            // MINIPROGRAM_VERSION_NOT_SUPPORT) counts as a miss.
            if (localMiniAppInfo != null && !localMiniAppInfo.isRemoved) {
                // If an entry code or miniAppVersion is given and the version differs from the cached one, skip cache
                val skipCache = (!jobKey.entryCode.isNullOrEmpty() || !jobKey.miniAppVersion.isNullOrEmpty())
                        && resolvedMiniAppVersion != localMiniAppInfo.versionCode

                // Example: a requested version "2" against a cached versionCode "1" skips the
                // cache. With neither an entry code nor a version given, the cached copy is used
                // whatever its version.
                if (!skipCache) {
                    if (isEnabled(LogType.D)) logD("Find cached MiniApp info: $localMiniAppInfo")
                    notifySuccess(
                        MiniAppInfoArtifact(
                            miniAppInfo = localMiniAppInfo,
                            isPreview = false
                        )
                    )
                    // Under CACHE_FIRST the cached result ends the job. Other policies report the
                    // cached info and still fall through to the server request below, which can
                    // report again.
                    if (policy == ResourcePolicy.CACHE_FIRST) {
                        return
                    }
                }
            }
        }

        if (isEnabled(LogType.D)) logD("Start requesting MiniApp info: $jobKey")
        // Request MiniApp info from server
        if (jobKey.isPreview) {
            // The preview request differs from the release request by also sending experienceCode.
            requestPreviewMiniAppInfo()
        } else {
            requestReleaseMiniAppInfo()
        }
    }

    /**
     * Get resolved channel ID. Falls back to jobKey if not resolved yet.
     */
    private val resolvedChannelId: String?
        get() = entryCodeArtifact?.channelId ?: jobKey.channelId

    /**
     * Get resolved MiniApp ID. Falls back to jobKey if not resolved.
     */
    private val resolvedMiniAppId: String?
        get() = entryCodeArtifact?.miniAppId ?: jobKey.miniAppId

    /**
     * Get resolved MiniApp Version. Falls back to jobKey if not resolved.
     */
    private val resolvedMiniAppVersion: String?
        get() = entryCodeArtifact?.miniAppVersion ?: jobKey.miniAppVersion

    /**
     * Helper to report a failure as a job error
     */
    private fun handleFailure(error: AtopRequestException? = null) {
        // The error code picks the description: the infringement takedown code maps to 10022, and
        // anything else maps to 10010. That includes a null error, which is what the success
        // callbacks pass for a bad body.
        notifyError(
            ResourceJobException(
                MiniAppErrorDescription(
                    if (error?.errorCode == "BIZ_PROGRAM_TAKEN_DOWN_BECAUSE_OF_INFRINGEMENT") {
                        10022
                    } else {
                        10010
                    }
                ),
                message = error?.errorMessage,
                cause = error
            )
        )
    }

    /**
     * Helper to handle success, save to cache, and trigger UI reminders
     */
    private fun handleSuccess(miniAppInfo: MiniAppInfo) {
        // The channel ID is set on the result before it is saved, so the stored record matches the
        // resolvedChannelId used by later cache lookups.
        miniAppInfo.setChannelId(resolvedChannelId)

        // Save to local storage
        if (!jobKey.isPreview) {
            // Preview info is never persisted, so it can never be served later as release cache.
            GZLStorageManager.saveMiniAppInfo(miniAppInfo)
        }

        // Success is reported before the reminder loop runs.
        notifySuccess(
            MiniAppInfoArtifact(
                miniAppInfo = miniAppInfo,
                isPreview = jobKey.isPreview
            )
        )

        // When cached versions are disabled for this app, each running instance with the same
        // miniProgramId is asked to show the abandon reminder. A null list means there is nothing
        // to notify.
        if (!miniAppInfo.isCachedMiniprogramVersionEnabled) {
            val allMiniApp = GZLMiniAppManager.getInstance().getAllMiniApp(miniAppInfo.miniProgramId)
            allMiniApp?.forEach {
                it.miniAppUiStateManager.abandonReminder.requestShowReminder()
            }
        }
    }

    /**
     * Request preview MiniApp info from server (not saved locally).
     */
    private fun requestPreviewMiniAppInfo() {
        // A null channel ID or framework version is sent as an empty string, while the miniAppId
        // and version are passed as they are, possibly null.
        GZLAtopRequest().requestPreviewMiniAppInfo(
            resolvedMiniAppId,
            resolvedChannelId ?: "",
            jobKey.productId,
            jobKey.jsFrameworkVersion ?: "",
            resolvedMiniAppVersion,
            jobKey.experienceCode,
            jobKey.deviceId,
            jobKey.cachedMiniprogramVersion,
            object : OnResponseListener<MiniAppInfo> {
                override fun onSuccess(
                    bizResponse: BusinessResponseWrapper?,
                    bizResult: MiniAppInfo?,
                    apiName: String?
                ) {
                    // The response arrives asynchronously, so cancellation is checked again before
                    // any result is reported.
                    if (cancelRequested) {
                        notifyCanceled()
                        return
                    }
                    if (isEnabled(LogType.D)) logD("Request MiniApp info success: ${bizResult}")

                    // Even in onSuccess the job fails when the wrapper is not successful or the
                    // body is null. handleFailure then gets no exception and uses 10010.
                    if (bizResponse?.isSuccess == true && bizResult != null) {
                        handleSuccess(bizResult)
                    } else {
                        handleFailure()
                    }
                }

                override fun onFailure(
                    bizResponse: BusinessResponseWrapper?,
                    bizResult: MiniAppInfo?,
                    apiName: String?
                ) {
                    if (cancelRequested) {
                        notifyCanceled()
                        return
                    }
                    if (isEnabled(LogType.D))
                        logD("Request MiniApp info failed: code=${bizResponse?.errorCode}, msg=${bizResponse?.errorMsg}")

                    // A null response makes the safe call yield null, which leads to the default
                    // 10010 description.
                    handleFailure(bizResponse?.toException())
                }
            }
        )
    }

    /**
     * Request release MiniApp info from server.
     */
    private fun requestReleaseMiniAppInfo() {
        GZLAtopRequest().requestMiniAppInfo(
            resolvedMiniAppId,
            resolvedChannelId ?: "",
            jobKey.productId,
            jobKey.jsFrameworkVersion ?: "",
            resolvedMiniAppVersion,
            jobKey.deviceId,
            jobKey.cachedMiniprogramVersion,
            object : OnResponseListener<MiniAppInfo> {
                override fun onSuccess(
                    bizResponse: BusinessResponseWrapper?,
                    bizResult: MiniAppInfo?,
                    apiName: String?
                ) {
                    if (cancelRequested) {
                        notifyCanceled()
                        return
                    }
                    if (isEnabled(LogType.D)) logD("Request MiniApp info success: ${bizResult}")

                    if (bizResponse?.isSuccess == true && bizResult != null) {
                        handleSuccess(bizResult)
                    } else {
                        handleFailure()
                    }
                }

                override fun onFailure(
                    bizResponse: BusinessResponseWrapper?,
                    bizResult: MiniAppInfo?,
                    apiName: String?
                ) {
                    if (cancelRequested) {
                        notifyCanceled()
                        return
                    }
                    if (isEnabled(LogType.D)) logD("Request MiniApp info failed: ${bizResult}")
                    val errorCode = bizResponse?.errorCode
                    // This code keeps the cached record but marks it removed. Later fetches then
                    // skip it and go to the server.
                    if ("MINIPROGRAM_VERSION_NOT_SUPPORT" == errorCode) {
                        // Mark as removed in local storage
                        val localMiniAppInfo = GZLStorageManager.getLocalMiniAppInfo(resolvedMiniAppId, resolvedChannelId)
                        if (localMiniAppInfo != null) {
                            localMiniAppInfo.isRemoved = true
                            GZLStorageManager.saveMiniAppInfo(localMiniAppInfo)
                        }
                    } else if ("BIZ_PROGRAM_TAKEN_DOWN_BECAUSE_OF_INFRINGEMENT" == errorCode) {
                        // Delete from local storage
                        val localMiniAppInfo = GZLStorageManager.getLocalMiniAppInfo(resolvedMiniAppId, resolvedChannelId)
                        // For an infringement takedown, the cached record and the app's theme are
                        // both deleted, and the failure below maps to 10022.
                        if (localMiniAppInfo != null) {
                            GZLStorageManager.removeMiniAppInfo(localMiniAppInfo)
                        }

                        // Clear the MiniApp's theme
                        AppThemeUtil.clearMiniAppTheme(resolvedMiniAppId, jobKey.entryCode)
                    }

                    // The error is reported only after the local storage changes above, so storage
                    // is already updated when listeners react.
                    handleFailure(bizResponse?.toException())
                }
            }
        )
    }

    /**
     * Start by resolving the entry code via a child job.
     */
    private fun resolveEntryCode(entryCode: String?) {
        if (isEnabled(LogType.D)) logD("Resolving entry code: $entryCode")
        // A null entry code becomes an empty key. The child's success, error or cancellation comes
        // back through onChildJobResult.
        startChildJob(ResolveEntryCodeKey(entryCode ?: ""), ResourcePolicy.CACHE_FIRST_AND_REQUEST)
    }

    override fun onCancelRequested() {
        super.onCancelRequested()
        // Reports cancellation at once, without waiting for a pending request. If a response
        // arrives later, its callback sees cancelRequested and calls notifyCanceled again.
        notifyCanceled()
    }

    override fun onChildJobResult(key: ResourceJob.Key, result: JobResult) {
        when {
            result.isSuccess() -> {
                // The cast is nullable, so a success carrying no value becomes null and is
                // reported as an error below instead of throwing.
                entryCodeArtifact = result.getOrNull() as EntryCodeArtifact?
                if (entryCodeArtifact != null) {
                    fetchMiniAppInfoById()
                } else {
                    if (isEnabled(LogType.E)) logE("Entry code artifact is null, cannot proceed with fetching MiniApp info.")
                    notifyError(ResourceJobException(MiniAppErrorDescription(10010), "Entry code artifact is null"))
                }
            }
            result.isError() -> {
                if (isEnabled(LogType.E)) logE("Resolving entry code failed, error: ${result.exceptionOrNull()}")
                notifyError(
                    ResourceJobException(MiniAppErrorDescription(10010), "Resolving entry code failed", result.exceptionOrNull())
                )
            }
            // A canceled child job cancels this job too.
            result.isCanceled() -> {
                notifyCanceled()
            }
        }
    }

    override fun onStart(policy: ResourcePolicy) {
        // A miniAppId or an entry code is required. When both are set, the entry code wins, and
        // its resolved IDs then replace those in jobKey.
        if (jobKey.miniAppId.isNullOrEmpty() && jobKey.entryCode.isNullOrEmpty()) {
            notifyError(ResourceJobException(MiniAppErrorDescription(10010, "MiniApp ID or entry code are required to fetch MiniApp info")))
        } else if (!jobKey.entryCode.isNullOrEmpty()) {
            resolveEntryCode(jobKey.entryCode)
        } else {
            fetchMiniAppInfoById()
        }
    }
}
