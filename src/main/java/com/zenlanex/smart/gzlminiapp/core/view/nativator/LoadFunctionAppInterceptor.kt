/*
 * Runs before navigation to a function page: when it is enabled, not the first navigation, and the
 * target URL is a function-page route, it fetches function-app resources before letting navigation
 * continue. proceedInner builds MiniAppLaunchParams from the MiniApp and feeds them to a single
 * FunctionAppResourcesTask inside a TaskContainer. When the task completes,
 * handleFunctionAppTaskComplete attaches i18n data and loads function JS for each matching
 * functional page. Every outcome (complete, error or abort) then posts chain.proceed to the main
 * handler, so navigation always resumes, only without setup when loading fails.
 */
package com.zenlanex.smart.gzlminiapp.core.view.nativator

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.arch.LooperTaskScheduler
import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.FunctionLoader
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.FunctionalPageConfigBean
import com.zenlanex.smart.gzlminiapp.core.bean.GZLMiniAppConfig
import com.zenlanex.smart.gzlminiapp.core.bean.MiniFunctionApp
import com.zenlanex.smart.gzlminiapp.core.framework.GZLFrameworkManager
import com.zenlanex.smart.gzlminiapp.core.i18n.GZLFunctionI18nManager
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppExtraInfo
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppLaunchParams
import com.zenlanex.smart.gzlminiapp.core.resource.manage.FunctionAppResourcesArtifact
import com.zenlanex.smart.gzlminiapp.core.resource.task.FunctionAppResourcesTask
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFunctionalUtils
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.shouldLoadFunctionResource
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType

/**
 * 准备加载 FunctionApp
 */
class LoadFunctionAppInterceptor(
    private val enabled: Boolean,
    private val isFirst: Boolean = false,
) : INavigatorInterceptor, Loggable by Tag("LoadFunctionAppInterceptor") {
    private val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Walks the resource map entry by entry, skipping any entry with a null artifact, a key absent
     * from the config's functionalPages, no entryCode or appId, an empty pagePath, or a false
     * shouldLoadFunctionResource; each surviving entry gets lang data, i18n injection and function
     * JS loading in that order.
     */
    @MainThread
    private fun handleFunctionAppTaskComplete(
        miniApp: MiniApp,
        pagePath: String?,
        tasks: List<Task<*>>
    ) {
        val functionAppResourcesTasks = mutableListOf<FunctionAppResourcesTask>()
        tasks.forEach { task ->
            if (task is FunctionAppResourcesTask) {
                functionAppResourcesTasks.add(task)
            }
        }

        // Only the first FunctionAppResourcesTask is read; proceedInner registers exactly one, so
        // the map comes from that task.
        val functionAppResourceMap: Map<String, FunctionAppResourcesArtifact?> =
            functionAppResourcesTasks
                .first()
                .functionAppResources
                .getOrThrow()
                .functionAppResourceMap

        functionAppResourceMap.forEach { (functionKey, functionAppResourcesArtifact) ->

            if (functionAppResourcesArtifact == null) {
                return@forEach
            }

            val gzlMiniAppConfig: GZLMiniAppConfig = miniApp.config ?: return@forEach
            val functionPageConfig: FunctionalPageConfigBean =
                gzlMiniAppConfig.functionalPages?.get(functionKey)
                    ?: return@forEach

            val functionMiniAppInfo = functionAppResourcesArtifact.info
            val functionAppInfo = functionMiniAppInfo.functionAppInfo
            val miniProgramId: String? = functionAppInfo.miniProgramId

            val functionApp: MiniFunctionApp?
            val entryCode: String? = functionPageConfig.entryCode ?: functionPageConfig.appId
            if (entryCode.isNullOrEmpty()) {
                if (isEnabled(LogType.E)) logE("FunctionApp entryCode and appId are both empty, skip this function app.")
                return@forEach
            }

            if (pagePath.isNullOrEmpty()) {
                if (isEnabled(LogType.I)) logI("Skip loading FunctionApp resource: functionKey=$entryCode, path=$pagePath")
                return@forEach
            }

            val shouldLoad: Boolean = miniApp.shouldLoadFunctionResource(pagePath, functionPageConfig)
            if (!shouldLoad) {
                if (isEnabled(LogType.I)) logI("Skip loading FunctionApp resource: functionKey=$entryCode, path=$pagePath")
                return@forEach
            }

            if (isEnabled(LogType.I)) logI("Start loading FunctionApp resource: functionKey=$entryCode, path=$pagePath")

            // 赋值 langData
            val langData = functionAppResourcesArtifact.i18n?.i18nData?.let { JSON.toJSONString(it) }
            functionApp = miniApp.getMiniFunctionApp(entryCode)
            if (functionApp != null) {
                functionApp.langData = langData
                functionApp.langDataObject = functionAppResourcesArtifact.i18n?.i18nData
            } else {
                if (isEnabled(LogType.E)) logE("Can't set i18n data: functionApp not found")
            }

            // 赋值 FunctionApp 的 i18n 数据
            if (miniProgramId != null) {
                try {
                    GZLFunctionI18nManager.injectI18n(miniApp, miniProgramId, langData)
                } catch (e: Exception) {
                    // nothing.
                }
            }

            // 加载 function.js
            if (functionAppResourcesArtifact.pkg != null) {
                FunctionLoader().loadAfterKitJSInject(miniApp, entryCode)
            } else {
                if (isEnabled(LogType.E)) logE("Failed to load FunctionApp js: package is not found")
                return@forEach
            }
        }
    }

    override fun intercept(chain: INavigatorChain) {
        val info = chain.info()
        // Any one of these conditions sends the navigation straight on with no resource loading.
        if (!enabled || (isFirst) || !GZLFunctionalUtils.isFunctionPageRoute(info.url)) {
            chain.proceed(info)
        } else {
            proceedInner(chain)
        }
    }

    private fun proceedInner(
        chain: INavigatorChain,
    ) {
        val miniApp: MiniApp = requireNotNull(chain.miniApp)

        // devType 3: 设备/家庭小程序
        val miniAppExtraInfo: MiniAppExtraInfo? = if (3 == miniApp.devType) {
            val miniFunctionDeviceId: String? = miniApp.extraId
            val miniFunctionGroupId: Long? = miniApp.groupId
            if (GZLWrapper.hasDeviceBean(miniFunctionDeviceId)) {
                // deviceId 有效
                MiniAppExtraInfo.DeviceExtra(requireNotNull(miniFunctionDeviceId))
            } else if (GZLWrapper.hasGroupBean(miniFunctionGroupId)) {
                // groupId 有效
                MiniAppExtraInfo.GroupExtra(requireNotNull(miniFunctionGroupId))
            } else {
                null
            }
        } else {
            // 非设备小程序
            val miniAppEntryCode = miniApp.entryCode
            if (!miniAppEntryCode.isNullOrEmpty()) {
                MiniAppExtraInfo.EntryCodeExtra(miniAppEntryCode)
            } else {
                null
            }
        }

        val launchParams = MiniAppLaunchParams(
            originalParams = Bundle(),
            miniAppId = miniApp.miniAppId,
            useMiniAppVersion = miniApp.miniAppVersion,
            extraInfo = miniAppExtraInfo,
            channelId = miniApp.channelId,
            ignoreAiPtChannelCache = miniApp.isIgnoreAiPtChannelCache,
            pagePath = miniApp.path,
            productId = miniApp.productId,
        )

        // setup must run before execute so the task and its inputs are registered when execution
        // starts.
        val taskContainer = TaskContainer(LooperTaskScheduler())
        taskContainer.setup { taskContainer: TaskContainer ->
            val functionAppTask = taskContainer.addTask {
                FunctionAppResourcesTask(taskContainer)
            }
            functionAppTask.launchParams.set(launchParams)
            functionAppTask.miniAppInfo.set(miniApp.miniAppInfo)
            functionAppTask.miniAppConfig.set(miniApp.config)
            // The task receives the navigation target URL, while launchParams carries
            // miniApp.path.
            functionAppTask.pagePath.set(requireNotNull(chain.info().url))
            (miniApp.frameworkInfo ?: GZLFrameworkManager.getNewFrameworkInfo())?.let { functionAppTask.jsFrameworkVersion.set(it) }
            functionAppTask.language.set(GZLWrapper.getLang(GZLMiniAppUtil.getAppContext()))
        }
        taskContainer.execute(object : TaskContainer.ExecutionCallback {
            override fun onComplete(tasks: List<Task<*>>) {
                mainHandler.post {
                    // Setup must finish before proceed so the target page sees the injected i18n
                    // data and loaded JS.
                    handleFunctionAppTaskComplete(miniApp, chain.info().url, tasks)
                    chain.proceed(chain.info())
                }
            }

            // Logs, then proceeds on the main handler without setting up the function apps.
            override fun onError(tasks: List<Task<*>>, failedTasks: List<Task<*>>) {
                if (isEnabled(LogType.E)) logE("Failed to load function app resources.")
                mainHandler.post { chain.proceed(chain.info()) }
            }

            // Handled exactly like a failure: logged, then navigation continues without
            // function-app setup.
            override fun onAbort() {
                if (isEnabled(LogType.E)) logE("Failed to load function app resources: aborted.")
                mainHandler.post { chain.proceed(chain.info()) }
            }
        })
    }
}
