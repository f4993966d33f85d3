/*
 * Works out which mini app a launch targets and publishes the answer as a MiniAppSpec. A non-empty
 * entry code wins and is resolved asynchronously, and its callback builds the spec from the
 * resolved artifact. Otherwise a non-empty miniAppId yields a spec at once. With neither, the task
 * fails with error code 10009. On completion the mini app is tracked, announced to lifecycle
 * listeners and registered with the manager, and onFinished marks it as prepared.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.task

import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil
import com.zenlanex.smart.gzlminiapp.core.error.MiniAppErrorDescription
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppLaunchParams
import com.zenlanex.smart.gzlminiapp.core.resource.manage.EntryCodeArtifact
import com.zenlanex.smart.gzlminiapp.core.resource.manage.MiniAppResourceManager
import com.zenlanex.smart.gzlminiapp.core.resource.manage.ResolveEntryCodeKey
import com.zenlanex.smart.gzlminiapp.core.resource.manage.ResourceJob
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils
import com.zenlanex.smart.gzlminiapp.core.track.StartStepTrack
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppLifeCycleListenerManager

class MiniAppSpecTask(taskContainer: TaskContainer) :
    Task<MiniAppSpec>(taskContainer) {

    val launchParams by requiredInput<MiniAppLaunchParams>()
    val miniApp by requiredInput<MiniApp>()
    val miniAppSpec by output()

    /**
     * By this point assembleRequestParams may have replaced currentMiniApp.miniAppId with the
     * resolved id, so the registration below uses that id rather than the one in the launch
     * parameters.
     */
    override fun onComplete(result: MiniAppSpec?) {
        val params = launchParams.getOrThrow()
        val currentMiniApp = miniApp.getOrThrow()

        StartStepTrack.miniAppTouchOpen(currentMiniApp)
        MiniAppLifeCycleListenerManager.getInstance()
            .willOpenMiniApp(currentMiniApp.miniAppId, params.originalParams)

        GZLMiniAppManager.getInstance().addMiniApp(
            currentMiniApp.miniAppId,
            params.extraId,
            currentMiniApp
        )
    }

    override fun onExecute() {
        val currentMiniApp = miniApp.getOrThrow()
        val params = launchParams.getOrThrow()

        // The entry code is checked first, so when both values are present the launch-parameter
        // miniAppId is ignored.
        when {
            !params.entryCode.isNullOrEmpty() -> {
                // The three callback outcomes map onto the task's three endings: success goes
                // through assembleRequestParams to notifyComplete, cancel to notifyCanceled, and
                // error to notifyError.
                MiniAppResourceManager.resolveEntryCode(
                    ResolveEntryCodeKey(params.entryCode),
                    object : ResourceJob.Callback<EntryCodeArtifact> {
                        override fun onSuccess(result: EntryCodeArtifact) {
                            assembleRequestParams(currentMiniApp, result)
                        }

                        override fun onCanceled() {
                            notifyCanceled()
                        }

                        override fun onError(error: Throwable) {
                            notifyError(error)
                        }
                    })
            }

            !params.miniAppId.isNullOrEmpty() -> {
                val miniAppId = params.miniAppId
                GZLDebugUtil.setIDEDebug(miniAppId, false)
                // A spec built this way leaves entryCode and supportPad null and takes its version
                // from useMiniAppVersion.
                notifyComplete(
                    MiniAppSpec(
                        miniAppId = miniAppId,
                        miniAppVersion = params.useMiniAppVersion,
                        channelId = params.channelId,
                        pagePath = params.pagePath,
                        experienceCode = params.experienceCode
                    )
                )
            }

            else -> {
                notifyError(
                    ResourceTaskException(
                        MiniAppErrorDescription(10009),
                        "Neither entryCode nor miniAppId is provided, cannot proceed"
                    )
                )
            }
        }
    }

    /**
     * This keys on the launch-parameter ids, not the resolved ones, so for an entry-code launch
     * the miniAppId passed here can be null or empty.
     */
    override fun onFinished() {
        val params = launchParams.getOrThrow()
        GZLMiniAppManager.getInstance()
            .setMiniAppPrepared(params.miniAppId, params.extraId, params.entryCode)
    }

    private fun assembleRequestParams(miniApp: MiniApp, configInfo: EntryCodeArtifact) {
        val params = launchParams.getOrThrow()
        GZLDebugUtil.setIDEDebug(configInfo.miniAppId, false)
        // The `== true` comparisons treat a null answer as false; isDebug is true when either the
        // resolved id or the entry code is flagged.
        val isDebug = GZLDebugUtil.isPreChange(configInfo.miniAppId) == true
                || GZLDebugUtil.isPreChange(configInfo.entryCode) == true
        val realMiniAppVersion = configInfo.miniAppVersion
        val realEntryCode = configInfo.entryCode
        val channelId = configInfo.channelId
        // A page path in the launch parameters overrides the artifact's path, e.g. launch
        // "pages/a" with artifact "pages/b" gives "pages/a"; a null launch path gives "pages/b".
        val realPath = params.pagePath ?: configInfo.pagePath
        val realMiniAppId = configInfo.miniAppId
        val supportPad = configInfo.supportPad
        // The arguments are positional and must follow the constructor order: id, version,
        // entryCode, channelId, pagePath, supportPad, experienceCode.
        val miniAppSpec = MiniAppSpec(
            realMiniAppId,
            realMiniAppVersion,
            realEntryCode,
            channelId,
            realPath,
            supportPad,
            // pre-change apps fall back to the experience token
            params.experienceCode ?: (if (isDebug) "experience" else null)
        )
        // The shared MiniApp object is updated in place so that onComplete and later tasks see the
        // resolved id, channel and path.
        miniApp.miniAppId = miniAppSpec.miniAppId
        miniApp.channelId = miniAppSpec.channelId
        miniApp.extraBundle.putString("path", miniAppSpec.pagePath)
        miniApp.extraBundle.putString("miniAppId", miniAppSpec.miniAppId)
        // The pre token is written only when an experience code exists, so bundles for normal
        // launches carry no such key.
        miniAppSpec.experienceCode?.let { miniApp.extraBundle.putString("miniapp_pre_token", it) }

        GZLMiniAppTrackUtils.traceEvent("init_operation", miniApp)

        // Pre-process time is recorded under both the entry code and the resolved id, so a lookup
        // by either key finds the launch time.
        if (!params.entryCode.isNullOrEmpty()) {
            GZLMiniAppTrackUtils.setMiniAppPreProcessTime(
                configInfo.entryCode,
                params.preLaunchTime
            )
        }
        GZLMiniAppTrackUtils.setMiniAppPreProcessTime(
            configInfo.miniAppId,
            params.preLaunchTime
        )
        GZLMiniAppTrackUtils.updateParams(miniApp, configInfo.entryCode)
        // The spec is published only after the mini app and tracking have been updated above.
        notifyComplete(miniAppSpec)
    }
}
