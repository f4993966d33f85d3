/*
 * Applies the outputs of earlier setup steps (launch parameters, mini app, its info, language
 * resource and config) to the mini app and then reports completion with no value. Language data
 * goes to one of two i18n stores, chosen by whether the resource carries a device or group id.
 * Tracking is told that resources are ready only after the config and app info are installed.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.task

import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.GZLMiniAppConfig
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.i18n.GZLMiniAppI18n
import com.zenlanex.smart.gzlminiapp.core.i18n.GZLPanelI18n
import com.zenlanex.smart.gzlminiapp.core.resource.I18nResource
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppLaunchParams
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils

class MiniAppSetupTask(taskContainer: TaskContainer) :
    Task<Unit>(taskContainer) {

    val launchParams by requiredInput<MiniAppLaunchParams>()
    val miniApp by requiredInput<MiniApp>()
    val miniAppInfo by requiredInput<MiniAppInfo>()
    val miniAppI18n by requiredInput<I18nResource>()
    val miniAppConfig by requiredInput<GZLMiniAppConfig>()

    override fun onExecute() {
        val launchParams: MiniAppLaunchParams = launchParams.getOrThrow()
        val miniApp: MiniApp = miniApp.getOrThrow()
        val miniAppInfo: MiniAppInfo = miniAppInfo.getOrThrow()
        val miniAppI18n = miniAppI18n.getOrThrow()
        val miniAppConfig = miniAppConfig.getOrThrow()

        // The safe call means a null extraBundle only skips recording the language file path; the
        // rest of setup still runs.
        miniApp.extraBundle?.putString("langFilePath", miniAppI18n.filePath)
        // A null deviceOrGroupId sends the data to the mini app store, and any non-null id sends
        // it to the panel store; both stores are keyed by the same miniProgramId and extraId pair.
        if (miniAppI18n.deviceOrGroupId == null) {
            GZLMiniAppI18n.setLangData(
                miniAppI18n.data,
                miniAppInfo.miniProgramId,
                launchParams.extraId
            )
        } else {
            GZLPanelI18n.setLangData(
                miniAppI18n.data,
                miniAppInfo.miniProgramId,
                launchParams.extraId
            )
        }
        // Config and app info are set before the ready signals below, so anything reacting to
        // onResourcesReady sees them installed.
        miniApp.setConfig(miniAppConfig)
        miniApp.setMiniAppNoInject(miniAppInfo)
        miniApp.getTracker().onResourcesReady()
        GZLMiniAppTrackUtils.miniAppResourceReady(miniAppInfo.miniProgramId)
        // Completion is the last step, so later tasks start only after every side effect above has
        // been applied.
        notifyComplete(Unit)
    }
}
