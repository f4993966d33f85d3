/*
 * Collects a function app's info, i18n and package resources into one combined artifact by running
 * child resource jobs. onStart either resolves an entry code first or goes straight to the info
 * fetch. The info result decides, through isFunctionAppRequired, whether a partial info-only
 * artifact is reported at once; in every case it then starts the i18n and package children. Each
 * child result arrives in onChildJobResult, which dispatches on the key type and stores the
 * artifact in a field. mayNotifySuccess reports the full artifact once all three fields are set,
 * while any child error or cancel ends the job.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.error.MiniAppErrorDescription
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFunctionalUtils
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType

/**
 * Job for fetching function app resources.
 */
class FetchFunctionAppResourcesJob(
    jobKey: FunctionAppResourcesKey,
) : BaseResourceJob<FunctionAppResourcesKey, FunctionAppResourcesArtifact>(jobKey), Loggable {

    /**
     * Set to true only in the branch that fetches a not-required app in the background; the fetch
     * helpers branch on it.
     */
    private var lazyLoadMode = false

    /**
     * Every Loggable member of this class delegates to this tag, so all log lines and asserts go
     * through it.
     */
    private val tag = Tag("FetchFunctionAppResourcesJob(#{id})")

    /**
     * Each artifact field stays null until its child job succeeds; mayNotifySuccess needs all
     * three to be non-null.
     */
    private var functionAppInfoArtifact: FunctionAppInfoArtifact? = null

    private var functionAppI18nArtifact: FunctionAppI18nArtifact? = null

    private var functionAppPackageArtifact: FunctionAppPackageArtifact? = null

    override fun logE(ex: Exception, message: String) {
        tag.logE(ex, message)
    }

    override fun logE(message: String) {
        tag.logE(message)
    }

    private fun fetchFunctionAppI18n(functionAppId: String, language: String) {
        if (isEnabled(LogType.D)) {
            logD("Fetching FunctionApp i18n: id=$functionAppId, language=$language")
        }
        // The tag uses the entry code when it is non-null and otherwise the app id; requireNotNull
        // throws IllegalArgumentException if both are null. The language comes from jobKey, not
        // from the parameter.
        val key = FunctionAppI18nKey(
            functionTag = requireNotNull(jobKey.functionEntryCode ?: jobKey.functionAppId),
            functionAppId = functionAppId,
            language = jobKey.language,
        )
        when {
            lazyLoadMode -> {
                startChildJob(key, ResourcePolicy.CACHE_FIRST_AND_REQUEST)
            }

            else -> {
                startChildJob(key, ResourcePolicy.CACHE_FIRST_AND_REQUEST)
            }
        }
    }

    private fun fetchFunctionAppPackage(
        functionAppInfoArtifact: FunctionAppInfoArtifact,
    ) {
        if (isEnabled(LogType.I)) {
            logI("Fetching FunctionApp package: id=${functionAppInfoArtifact.functionAppInfo.miniProgramId}")
        }
        // Pairs the host mini app with the function app info that the info child resolved.
        val key = FunctionAppPackageKey(
            miniAppInfo = jobKey.miniAppInfo,
            functionAppInfo = functionAppInfoArtifact.functionAppInfo,
        )
        when {
            lazyLoadMode -> {
                // A preview job always goes to the network for the package; otherwise a cached
                // package is used when present.
                startChildJob(key, if (jobKey.isPreview) ResourcePolicy.FORCE_REQUEST else ResourcePolicy.CACHE_FIRST)
            }

            else -> {
                startChildJob(key, if (jobKey.isPreview) ResourcePolicy.FORCE_REQUEST else ResourcePolicy.CACHE_FIRST)
            }
        }
    }

    private fun fetchFunctionAppInfo(functionAppId: String, functionAppVersion: String?) {
        // If the function app is the host mini app, the host's versionCode replaces the given
        // version. Example: host id "A" with versionCode "3", and a call with ("A", null), gives
        // "3".
        val realFunctionAppVersion = if (jobKey.miniAppInfo.miniProgramId == functionAppId) {
            jobKey.miniAppInfo.versionCode
        } else {
            functionAppVersion
        }
        if (isEnabled(LogType.I)) {
            logI("Fetching FunctionApp info: id=$functionAppId, version=$realFunctionAppVersion")
        }
        val key = FunctionAppInfoKey(
            miniAppInfo = jobKey.miniAppInfo,
            functionAppId = functionAppId,
            functionAppVersion = realFunctionAppVersion,
            isPreview = jobKey.isPreview,
            jsFrameworkVersion = jobKey.jsFrameworkVersion,
            productId = jobKey.productId,
            deviceId = jobKey.deviceId,
        )
        // The policy follows the passed version, not realFunctionAppVersion. A null or empty
        // version gives CACHE_FIRST_AND_REQUEST, while "1.2" gives CACHE_FIRST, even in the host
        // case where the key carries the host's versionCode.
        startChildJob(
            key = key,
            policy = if ((functionAppVersion.isNullOrEmpty())) {
                ResourcePolicy.CACHE_FIRST_AND_REQUEST
            } else {
                ResourcePolicy.CACHE_FIRST
            }
        )
    }

    private fun fetchFunctionAppResourceByStrategy(artifact: FunctionAppInfoArtifact) {
        val functionAppInfo = artifact.functionAppInfo
        when {
            // Nothing is reported yet in this branch; the caller gets a result only when
            // mayNotifySuccess sees info, i18n and package.
            isFunctionAppRequired(artifact) -> {
                if (isEnabled(LogType.I)) logI("FunctionApp(${functionAppInfo.miniProgramId}) is REQUIRED for path ${jobKey.resolvedPagePath}, start fetching")
                fetchFunctionAppI18n(functionAppInfo.miniProgramId, jobKey.language)
                fetchFunctionAppPackage(artifact)
            }

            else -> {
                when {
                    !jobKey.lazyLoad -> {
                        if (isEnabled(LogType.I)) logI("FunctionApp(${artifact.functionAppInfo.miniProgramId}) is NOT REQUIRED for path ${jobKey.resolvedPagePath}, fetching in background.")
                        // Reports an artifact with only info right away, so the caller need not
                        // wait for i18n or package. The flag is set before the children start so
                        // the fetch helpers see it.
                        notifySuccess(FunctionAppResourcesArtifact(artifact, null, null))
                        lazyLoadMode = true
                        fetchFunctionAppI18n(functionAppInfo.miniProgramId, jobKey.language)
                        fetchFunctionAppPackage(artifact)
                    }

                    else -> {
                        if (isEnabled(LogType.I)) logI("FunctionApp(${functionAppInfo.miniProgramId}) is NOT REQUIRED for path ${jobKey.resolvedPagePath}, skip fetching")
                        // This branch also reports an info-only artifact first and still starts
                        // both child fetches.
                        notifySuccess(FunctionAppResourcesArtifact(artifact, null, null))
                        fetchFunctionAppI18n(functionAppInfo.miniProgramId, jobKey.language)
                        fetchFunctionAppPackage(artifact)
                    }
                }
            }
        }
    }

    /**
     * Compares the job's own functionAppId and entry code, not the artifact's id, against the
     * functional key derived from the page path. Example: a path key "X" with functionEntryCode
     * "X" gives true, and a null or empty key gives false.
     */
    private fun isFunctionAppRequired(artifact: FunctionAppInfoArtifact): Boolean {
        // If FunctionApp is the MiniApp itself, return true
        if (artifact.functionAppInfo.miniProgramId == jobKey.miniAppInfo.miniProgramId) {
            return true
        }
        val pagePathFunctionKey = GZLFunctionalUtils.getFunctionalKeyByPath(jobKey.resolvedPagePath)
        if (pagePathFunctionKey.isNullOrEmpty()) {
            return false
        }
        return jobKey.functionAppId == pagePathFunctionKey || jobKey.functionEntryCode == pagePathFunctionKey
    }

    override fun isAssertEnabled(): Boolean {
        return tag.isAssertEnabled()
    }

    /**
     * Copies each mutable field into a local so the null checks smart-cast. The full artifact is
     * sent only when all three are present, whichever order the children finish in.
     */
    private fun mayNotifySuccess() {
        val i18nArtifact = functionAppI18nArtifact
        if (i18nArtifact != null) {
            val infoArtifact = functionAppInfoArtifact
            if (infoArtifact != null) {
                val packageArtifact = functionAppPackageArtifact
                if (packageArtifact != null) {
                    if (isEnabled(LogType.I)) {
                        logI("All FunctionApp resources fetched successfully.")
                    }
                    notifySuccess(
                        FunctionAppResourcesArtifact(
                            info = infoArtifact,
                            i18n = i18nArtifact,
                            pkg = packageArtifact,
                        )
                    )
                }
            }
        }
    }

    private fun onFunctionAppI18nResult(functionAppI18nArtifact: FunctionAppI18nArtifact) {
        if (isEnabled(LogType.I)) logI("Fetched FunctionApp i18n: ${functionAppI18nArtifact.miniAppId}, language=${functionAppI18nArtifact.language}")
        this.functionAppI18nArtifact = functionAppI18nArtifact
        mayNotifySuccess()
    }

    /**
     * The info is stored before the strategy runs, so a later mayNotifySuccess can find it.
     */
    private fun onFunctionAppInfoResult(functionAppInfoArtifact: FunctionAppInfoArtifact) {
        if (isEnabled(LogType.D)) logD("Fetched FunctionApp info: ${functionAppInfoArtifact.functionAppInfo.miniProgramId}")
        this.functionAppInfoArtifact = functionAppInfoArtifact
        fetchFunctionAppResourceByStrategy(functionAppInfoArtifact)
    }

    private fun onFunctionAppPackageResult(
        key: FunctionAppPackageKey,
        functionAppPackageArtifact: FunctionAppPackageArtifact
    ) {
        if (isEnabled(LogType.I)) logI("Fetched FunctionApp package: id=${key.functionAppInfo.miniProgramId}")
        this.functionAppPackageArtifact = functionAppPackageArtifact
        mayNotifySuccess()
    }

    private fun onResolveEntryCodeResult(
        key: ResolveEntryCodeKey,
        entryCodeArtifact: EntryCodeArtifact,
    ) {
        if (isEnabled(LogType.I)) {
            logI("Resolved entry code: ${key} to miniAppId=${entryCodeArtifact.miniAppId}, miniAppVersion=${entryCodeArtifact.miniAppVersion}")
        }
        // The resolved version may be null, and fetchFunctionAppInfo then uses
        // CACHE_FIRST_AND_REQUEST for the info request.
        fetchFunctionAppInfo(entryCodeArtifact.miniAppId, entryCodeArtifact.miniAppVersion)
    }

    private fun resolveEntryCode(entryCode: String) {
        if (isEnabled(LogType.I)) {
            logI("Resolving entry code: $entryCode")
        }
        val key = ResolveEntryCodeKey(entryCode)
        startChildJob(key, ResourcePolicy.CACHE_FIRST_AND_REQUEST)
    }

    override fun assert_(expr: Boolean, lazyMessage: () -> String) {
        tag.assert_(expr, lazyMessage)
    }

    override val logTag: String get() {
        return tag.logTag
    }

    override fun isEnabled(level: LogType): Boolean {
        return tag.isEnabled(level)
    }

    override fun logD(message: String) {
        tag.logD(message)
    }

    override fun logI(message: String) {
        tag.logI(message)
    }

    override fun logV(message: String) {
        tag.logV(message)
    }

    override fun logW(message: String) {
        tag.logW(message)
    }

    override fun onCancelRequested() {
        super.onCancelRequested()
    }

    /**
     * A failed child (other than entry-code resolution) or a canceled child ends the whole job, so
     * one bad resource fails the combined result.
     */
    override fun onChildJobResult(key: ResourceJob.Key, result: JobResult) {
        when (key) {
            is ResolveEntryCodeKey -> {
                when {
                    result.isSuccess() -> {
                        // The cast throws if the successful result holds null or another type.
                        val entryCodeArtifact = result.getOrNull() as EntryCodeArtifact
                        onResolveEntryCodeResult(
                            key = key,
                            entryCodeArtifact = entryCodeArtifact,
                        )
                    }

                    result.isError() -> {
                        // A failed entry-code lookup falls back to a direct functionAppId fetch
                        // with the job's version. Only when no id is given does the whole job fail
                        // with code 10009.
                        if (!jobKey.functionAppId.isNullOrEmpty()) {
                            if (isEnabled(LogType.W)) logW("Resolve entryCode failed: ${key.entryCode}, try functionAppId:${jobKey.functionAppId}")
                            fetchFunctionAppInfo(jobKey.functionAppId!!, jobKey.functionAppVersion)
                        } else {
                            if (isEnabled(LogType.E)) logE("Resolve entryCode failed: ${key.entryCode}")
                            notifyError(
                                ResourceJobException(
                                    MiniAppErrorDescription(10009),
                                    "Neither entry code nor function app ID is valid."
                                )
                            )
                        }
                    }

                    // A canceled entry-code child cancels this whole job.
                    result.isCanceled() -> {
                        notifyCanceled()
                    }
                }
            }

            else -> {
                when {
                    result.isError() -> {
                        // Any failed info, i18n or package child fails the whole job with code
                        // 10014 and keeps the child's exception as the cause.
                        if (isEnabled(LogType.E)) logE("Child job failed: $key, error: ${result.exceptionOrNull()}")
                        notifyError(
                            ResourceJobException(
                                MiniAppErrorDescription(10014),
                                "Child job failed: $key",
                                result.exceptionOrNull()
                            )
                        )
                    }

                    result.isCanceled() -> {
                        notifyCanceled()
                    }

                    else -> {
                        // Success results are routed by key type to the handler that stores that
                        // artifact.
                        when (key) {
                            is FunctionAppInfoKey -> {
                                val functionAppInfoArtifact = result.getOrNull() as FunctionAppInfoArtifact
                                onFunctionAppInfoResult(functionAppInfoArtifact)
                            }

                            is FunctionAppI18nKey -> {
                                val functionAppI18nArtifact = result.getOrNull() as FunctionAppI18nArtifact
                                onFunctionAppI18nResult(functionAppI18nArtifact)
                            }

                            is FunctionAppPackageKey -> {
                                val functionAppPackageArtifact = result.getOrNull() as FunctionAppPackageArtifact
                                onFunctionAppPackageResult(key, functionAppPackageArtifact)
                            }

                            else -> {
                                // A key of any other type counts as an error, even though its
                                // result was a success.
                                notifyError(
                                    ResourceJobException(
                                        MiniAppErrorDescription(10014),
                                        "Unexpected child job key: $key",
                                        result.exceptionOrNull()
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onStart(policy: ResourcePolicy) {
        // Only AUTO is accepted, because each child's policy is chosen inside this job.
        if (policy != ResourcePolicy.AUTO) {
            notifyError(ResourceJobException(MiniAppErrorDescription(10014, "Resource policy must be AUTO.")))
            return
        }
        when {
            // An entry code wins over functionAppId when both are given, and an empty string
            // counts as absent for both.
            !jobKey.functionEntryCode.isNullOrEmpty() -> {
                resolveEntryCode(jobKey.functionEntryCode!!)
            }

            !jobKey.functionAppId.isNullOrEmpty() -> {
                fetchFunctionAppInfo(jobKey.functionAppId!!, jobKey.functionAppVersion)
            }

            else -> {
                notifyError(
                    ResourceJobException(
                        MiniAppErrorDescription(10014, "FunctionApp ID is required to fetch resources.")
                    )
                )
            }
        }
    }
}
