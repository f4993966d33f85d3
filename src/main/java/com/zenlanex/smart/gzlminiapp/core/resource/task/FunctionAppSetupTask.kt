/*
 * Turns the fetched function app resources into MiniFunctionApp objects and registers them on the
 * running mini app. For each entry in the resource map it looks up the functional page config
 * under the same key and skips entries that have no config or no resources. It then picks the
 * registration code, and builds and adds a function app only when none is registered under that
 * code yet. The task completes with Unit after the loop whatever each entry's outcome, so one
 * failed page does not block the others.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.task

import com.zenlanex.smart.gzlminiapp.core.api.utils.logE
import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.GZLMiniAppConfig
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.bean.MiniFunctionApp

internal class FunctionAppSetupTask(container: TaskContainer)
    : Task<Unit>(container), Loggable by Tag("FunctionAppSetupTask") {

    val miniApp by requiredInput<MiniApp>()
    val miniAppInfo by requiredInput<MiniAppInfo>()
    val miniAppConfig by requiredInput<GZLMiniAppConfig>()
    val functionAppResources by requiredInput<FunctionAppResources>()

    override fun onExecute() {
        val nowMiniApp = miniApp.getOrThrow()
        functionAppResources.getOrThrow().functionAppResourceMap.forEach { entry ->
            val functionAppKey = entry.key
            val functionAppResources = entry.value
            val functionAppConfig = miniAppConfig.getOrThrow().functionalPages?.get(functionAppKey)
            if (functionAppConfig == null) {
                logE { "FunctionApp config is not found: $functionAppKey" }
            } else if (functionAppResources == null) { //资源请求没成功
                logE { "FunctionApp resources is not available: $functionAppKey" }
            } else {
                val functionAppInfo = functionAppResources.info.functionAppInfo
                // An empty or null entryCode falls back to appId; for example, entryCode "" with
                // appId "a1" registers under "a1".
                val entryCode = functionAppConfig.entryCode.takeUnless { it.isNullOrEmpty() } ?: functionAppConfig.appId
                if (entryCode.isNullOrEmpty()) {
                    logE { "FunctionApp entryCode and functionAppId are both absent in config, skip this function app: $functionAppKey" }
                } else if (nowMiniApp.getMiniFunctionApp(entryCode) == null) { //function app还未初始化
                    // Reached only when no function app exists for entryCode, so an existing
                    // registration is never replaced; the instance id comes from the fetched info,
                    // not from the config.
                    val appId = functionAppInfo.miniProgramId
                    // Missing i18n data is logged but does not stop setup; langData is then null,
                    // and langDataObject holds the same map unserialized when it is present.
                    val i18nData = functionAppResources.i18n?.i18nData?.let { JSON.toJSONString(it) }.also {
                        if (it == null) {
                            logE { "FunctionApp i18n resource is unavailable $functionAppKey($appId): ${functionAppResources.i18n}" }
                        }
                    }
                    val functionApp = MiniFunctionApp(appId).also {
                        it.miniFunctionInfo = functionAppInfo
                        it.specialVersion = functionAppInfo.versionCode
                        it.versionType = functionAppConfig.versionType
                        it.strategy = functionAppConfig.strategy
                        it.langData = i18nData
                        it.langDataObject = functionAppResources.i18n?.i18nData
                    }
                    // The function app is always built first, but it is added only when
                    // functionalInfoVO is present.
                    if (functionAppInfo.functionalInfoVO != null) {
                        nowMiniApp.addMiniFunctionApp(entryCode, functionApp)
                    } else {
                        logE { "Can't setup FunctionApp $functionAppKey($appId): missing functionalInfoVO" }
                    }
                }
            }
        }
        notifyComplete(Unit)
    }
}
