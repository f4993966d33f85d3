/*
 * Finds the function app that the resolved route points to and outputs what is needed to load it.
 * It walks each downloaded resource entry and pairs it with the functional page config under the
 * same key. It keeps an entry only when the key taken from the route equals that config's appId or
 * entryCode. For a match it finds the MiniFunctionApp, re-parses that app's config from its
 * sandbox resource directory, and builds a FunctionAppLoadResource. The task completes with the
 * last match, or with null if none matched.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.task

import com.zenlanex.smart.gzlminiapp.core.api.utils.logE
import com.zenlanex.smart.gzlminiapp.core.api.utils.logI
import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.FunctionalPageConfigBean
import com.zenlanex.smart.gzlminiapp.core.bean.GZLFunctionConfig
import com.zenlanex.smart.gzlminiapp.core.bean.GZLMiniAppConfig
import com.zenlanex.smart.gzlminiapp.core.bean.MiniFunctionApp
import com.zenlanex.smart.gzlminiapp.core.config.GZLFunctionalConfigManager
import com.zenlanex.smart.gzlminiapp.core.config.GZLMiniAppConfigManager
import com.zenlanex.smart.gzlminiapp.core.constants.ResourceDownloadType
import com.zenlanex.smart.gzlminiapp.core.error.MiniAppErrorDescription
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFunctionalUtils

/**
 * 解析当前路由对应的 FunctionApp，返回需要加载的功能应用资源。
 *
 * ## 输入
 * - [miniApp]：当前 MiniApp，包含功能应用映射
 * - [miniAppConfig]：小程序配置，包含功能页面配置（[FunctionalPageConfigBean]）
 * - [functionAppResources]：已下载的功能应用资源映射
 * - [resolvedPath]：router 解析到的路径
 *
 * ## 输出
 * - [requiredFunctionAppResources]：[FunctionAppLoadResource]，包含功能页面配置、功能应用信息及 i18n 数据
 *
 * ## 处理流程
 * 1. 步骤 1：记录传入的 [resolvedPath]
 * 2. 步骤 2：遍历 [functionAppResources] 中的每个功能应用
 * 3. 步骤 3：通过 [GZLMiniAppConfig.getFunctionalPages] 获取对应的 [FunctionalPageConfigBean]
 * 4. 步骤 4：若资源或配置为 null，跳过并记录
 * 5. 步骤 5：调用 [shouldLoadFunctionResource] 判断当前路由是否属于该功能页面
 * 6. 步骤 6：若不需要加载，跳过并记录
 * 7. 步骤 7：若需要加载：
 *    - 记录功能应用信息（名称、功能 ID、入口码）
 *    - 从 [MiniApp.getMiniFunctionAppMap] 获取对应的 [MiniFunctionApp]
 *    - 通过 [GZLMiniAppConfigManager] 获取功能应用配置路径，并由
 *      [GZLFunctionalConfigManager] 解析为 [GZLFunctionConfig]，更新 [MiniFunctionApp] 的 functionConfig
 *    - 构建 [FunctionAppLoadResource] 并返回
 */
class FunctionAppResolveTask(container: TaskContainer) : Task<FunctionAppLoadResource>(container), Loggable by Tag("FunctionAppResolveTask") {

    val miniApp by requiredInput<MiniApp>()
    val miniAppConfig by requiredInput<GZLMiniAppConfig>()
    val functionAppResources by requiredInput<FunctionAppResources>()
    val resolvedPath by requiredInput<String>()

    val requiredFunctionAppResources by output()

    override fun onExecute() {
        val miniApp = miniApp.getOrThrow()
        val resolvedPath = resolvedPath.getOrThrow()
        logI { "Resolving required FunctionApp based on path: $resolvedPath" }

        // Stays null unless an entry passes every check, and each later match overwrites it. With
        // two matching entries, the one visited second in map order is the output.
        var loadResource: FunctionAppLoadResource? = null
        functionAppResources.getOrThrow().functionAppResourceMap.forEach { (key, functionAppReaper) ->
            val config = miniAppConfig.getOrThrow().getFunctionalPages()?.get(key)
            if (functionAppReaper == null || config == null) {
                logI { "[SKIP] FunctionApp: name=$key, resources or config is null" }
                return@forEach
            }

            // If the path is not a function page route, this is false for every entry, and
            // completion carries null.
            if (!shouldLoadFunctionResource(resolvedPath, config)) {
                logI { "[SKIP] FunctionApp: name=$key, functionId=${config.appId}, entryCode=$${config.entryCode}" }
                return@forEach
            }

            logI { "[REQUIRED] FunctionApp: name=$key, functionId=${config.appId}, entryCode=$${config.entryCode}" }
            // appId is tried first and entryCode is the fallback key into the mini function app
            // map. For appId "a1" and entryCode "e1", "a1" is checked before "e1".
            val miniFunctionApp = miniApp.getMiniFunctionAppMap()[config.appId]
                ?: miniApp.getMiniFunctionAppMap()[config.entryCode]

            // An unknown app is only logged and skipped; no error is reported for it.
            if (miniFunctionApp == null) {
                logE { "FunctionApp not found" }
                return@forEach
            }

            val miniAppInfo = miniFunctionApp.miniFunctionInfo
            val i18n = miniFunctionApp.langData
            // Both values are needed to build the load resource. If either is missing, an error
            // carrying code 10000 goes out through notifyError and this entry is skipped.
            if (miniAppInfo == null || i18n == null) {
                logE { "FunctionApp info or i18n data is null" }
                notifyError(
                    ResourceTaskException(
                        MiniAppErrorDescription(10000),
                        "FunctionApp info or i18n data is null"
                    )
                )
                return@forEach
            }

            // The directory comes from the FUNCTIONAL package type, and the info's randomNumber
            // selects it within the sandbox.
            val configPath = GZLMiniAppConfigManager.getConfigPath(
                GZLSandboxMiniApp.getInstance().getResourceDirByPkgType(
                    ResourceDownloadType.FUNCTIONAL,
                    miniAppInfo,
                    miniAppInfo.functionalInfoVO.randomNumber
                ),
                miniApp
            )
            val functionalAppConfig = GZLFunctionalConfigManager.parseFunctionalConfig(configPath)
            // If parsing returns null, the MiniFunctionApp keeps its earlier functionConfig. The
            // load resource below is still built.
            if (functionalAppConfig != null) {
                miniFunctionApp.functionConfig = functionalAppConfig
            } else {
                logE { "Failed to parse FunctionApp config: $key" }
            }

            loadResource = FunctionAppLoadResource(
                functionConfig = config,
                functionAppInfo = miniAppInfo,
                functionAppI18n = i18n,
            )
        }

        // Runs once after the loop, whether or not any entry matched.
        notifyComplete(loadResource)
    }

    // 判断当前路由是否命中指定功能页面
    private fun shouldLoadFunctionResource(
        resolvedPath: String,
        config: FunctionalPageConfigBean
    ): Boolean {
        // Only function page routes can hit a config, whatever the key extraction would return.
        if (!GZLFunctionalUtils.isFunctionPageRoute(resolvedPath)) {
            return false
        }

        val extraKey = GZLFunctionalUtils.getFunctionalKeyByPath(resolvedPath)
        // A path whose extracted key is "x" hits a config with appId "x" or entryCode "x". Either
        // field is enough.
        return extraKey == config.appId || extraKey == config.entryCode
    }
}
