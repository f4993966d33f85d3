/*
 * Fetches the resource artifact for every functional page listed in the mini app config, and
 * completes with a map from each config key to its artifact, or to null when that fetch was
 * cancelled or failed. onExecute builds one lookup key per page from the task inputs and starts
 * one fetch per page through MiniAppResourceManager. Each callback records its outcome under the
 * page's config key and then calls mayEndTask. The task completes once the map holds as many
 * entries as the config has pages, so it waits until every page has reported back.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.task

import com.zenlanex.smart.gzlminiapp.core.api.utils.logE
import com.zenlanex.smart.gzlminiapp.core.api.utils.logI
import com.zenlanex.smart.gzlminiapp.core.api.utils.logW
import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.FunctionalPageConfigBean
import com.zenlanex.smart.gzlminiapp.core.bean.GZLMiniAppConfig
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppExtraInfo
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppLaunchParams
import com.zenlanex.smart.gzlminiapp.core.resource.manage.FunctionAppResourcesArtifact
import com.zenlanex.smart.gzlminiapp.core.resource.manage.FunctionAppResourcesKey
import com.zenlanex.smart.gzlminiapp.core.resource.manage.MiniAppResourceManager
import com.zenlanex.smart.gzlminiapp.core.resource.manage.ResourceJob
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil

internal class FunctionAppResourcesTask(container: TaskContainer)
    : Task<FunctionAppResources>(container), Loggable by Tag("FunctionAppResourcesTask(#{id})") {

    val launchParams by requiredInput<MiniAppLaunchParams>()
    val miniAppInfo by requiredInput<MiniAppInfo>()
    val miniAppConfig by requiredInput<GZLMiniAppConfig>()
    val pagePath by requiredInput<String>()
    val jsFrameworkVersion by requiredInput<MiniAppFrameworkInfo>()
    val language by requiredInput<String>()
    val functionAppResources by output()

    /**
     * Read once, on first use; a null functionalPages map is treated as empty, and onExecute then
     * completes at once with an empty result.
     */
    private val functionAppConfig by lazy {
        miniAppConfig.getOrThrow().functionalPages.orEmpty()
    }

    /**
     * Filled only by the fetch callbacks and keyed by config key; a second callback for the same
     * key overwrites its entry without raising the count that mayEndTask checks.
     */
    private val functionAppResourceMap = mutableMapOf<String, FunctionAppResourcesArtifact?>()

    private fun createFunctionAppResourcesKey(functionalPage: FunctionalPageConfigBean): FunctionAppResourcesKey =
        launchParams.getOrThrow().let {
            // Every input except the framework version must be present, or getOrThrow throws.
            // useLazyLoad is true only for strategy "lazyload". The preview version type needs
            // both versionType "preview" and a preview mini app. deviceId is set only when the
            // launch extra info is DeviceExtra.
            FunctionAppResourcesKey(
                miniAppInfo.getOrThrow(), //info
                functionalPage.entryCode, //entryCode
                functionalPage.appId, //appId
                functionalPage.version, //version
                functionalPage.strategy == "lazyload", //useLazyLoad
                functionalPage.versionType == "preview"
                        && GZLMiniAppUtil.isPreview(miniAppInfo.getOrThrow()), //usePreviewVersionType
                jsFrameworkVersion.getOrNull()?.jssdkVersion, //jsFrameworkVersion
                it.productId,
                language.getOrThrow(),
                resolvedPagePath,
                (it.extraInfo as? MiniAppExtraInfo.DeviceExtra)?.deviceId
            )
        }

    /**
     * Falls back to an empty string when MiniApp.resolvePath returns null.
     */
    private val resolvedPagePath: String
        get() = MiniApp.resolvePath(pagePath.getOrThrow(), miniAppConfig.getOrThrow(), miniAppInfo.getOrThrow()) ?: ""

    private fun mayEndTask() {
        // Example: with three configured pages, two successes and one error give three entries, so
        // the third callback to arrive, whichever page it belongs to, completes the task with the
        // null entry kept in the map.
        if (functionAppResourceMap.size == functionAppConfig.size) {
            notifyComplete(FunctionAppResources(functionAppResourceMap))
        }
    }

    override fun onExecute() {
        if (functionAppConfig.isEmpty()) {
            notifyComplete(FunctionAppResources(emptyMap()))
            return
        }
        logI { "Fetching FunctionApp resources: ${functionAppConfig.keys.joinToString()}" }
        functionAppConfig.forEach { entry ->
            val key = createFunctionAppResourcesKey(entry.value)
            MiniAppResourceManager.fetchFunctionAppResources(key, object : ResourceJob.Callback<FunctionAppResourcesArtifact> {
                override fun onSuccess(result: FunctionAppResourcesArtifact) {
                    logI { "Fetching FunctionApp resources success: ${entry.key}, package=${result.pkg?.packageBaseDir}" }
                    functionAppResourceMap[entry.key] = result
                    mayEndTask()
                }

                override fun onCanceled() {
                    logW { "Fetching FunctionApp resources cancelled: ${entry.key}" }
                    functionAppResourceMap[entry.key] = null
                    mayEndTask()
                }

                override fun onError(error: Throwable) {
                    logE { "Fetching FunctionApp resources failed: ${entry.key}" }
                    functionAppResourceMap[entry.key] = null
                    mayEndTask()
                }
            })
        }
    }
}
