package com.zenlanex.smart.gzlminiapp.core.resource.task

import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.FunctionResultBean
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult
import com.zenlanex.smart.gzlminiapp.core.functional.EventDefineOfGZLInnerFunctionalEvent
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsArtifact
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsPipeline
import com.zenlanex.smart.gzlminiapp.core.launcher.task.FunctionAppJsArtifact
import com.zenlanex.smart.gzlminiapp.core.launcher.task.MiniAppJsArtifact
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFunctionalUtils
import com.calverex.android.eventbus.ThingLiveBus

/**
 * 当 FunctionApp JS 加载完成时，触发 MiniApp 状态更新和功能结果通知。
 *
 * ## 输入
 * - [jsPipeline]：JS Pipeline，用于监听 JS 加载完成事件
 * - [miniApp]：当前 MiniApp，用于触发 [MiniApp.onFunctionLogicJSLoaded] 更新状态
 * - [resolvedPath]：router 解析到的路径，判断当前是否为功能页面路由
 *
 * ## 输出
 * - `Task<Unit>`：无输出
 *
 * ## 处理流程
 * 向 [jsPipeline] 注册 [JsPipeline.JsArtifactListener]：
 *
 * ### 情况 1：[FunctionAppJsArtifact] 加载完成
 * 1. 步骤 1：从 [resolvedPath] 提取功能页面 key
 * 2. 步骤 2：若 key 与 [FunctionalPageConfigBean.entryCode] 或 [FunctionalPageConfigBean.appId] 匹配，
 *    则调用 [MiniApp.onFunctionLogicJSLoaded] 更新 MiniApp 状态
 * 3. 步骤 3：向 [EventDefineOfGZLInnerFunctionalEvent.functionalJSInject] 发送成功结果（以 entryCode 为 key）
 * 4. 步骤 4：向 [EventDefineOfGZLInnerFunctionalEvent.functionalJSInject] 发送成功结果（以 appId 为 key）
 *
 * ### 情况 2：[MiniAppJsArtifact] 加载完成
 *    - 调用 [MiniApp.tracker] 的 [MiniAppTracker.onMiniAppJsLoaded]
 */
class FunctionAppLoadedTask(container: TaskContainer) : Task<Unit>(container), Loggable by Tag("FunctionAppLoadedTask") {

    val jsPipeline by requiredInput<JsPipeline>()
    val miniApp: Task.Input<MiniApp> by requiredInput()
    val resolvedPath: Task.Input<String> by requiredInput()

    /**
     * Completes right after registering, so the listener stays on the pipeline and handles every
     * artifact loaded after this task has finished.
     */
    override fun onExecute() {
        jsPipeline.getOrThrow().addArtifactListener(object : JsPipeline.JsArtifactListener {
            override fun onJsArtifactLoaded(artifact: JsArtifact) {
                // Artifact types other than the two below are ignored.
                when (artifact) {
                    is FunctionAppJsArtifact -> {
                        handleFunctionAppLoaded(artifact)
                    }
                    is MiniAppJsArtifact -> {
                        // MiniApp JS loads only update the tracker; no functional result is sent
                        // for them.
                        miniApp.getOrThrow().tracker.onMiniAppJsLoaded()
                    }
                    else -> {

                    }
                }
            }
        })

        notifyComplete(Unit)
    }

    /**
     * MiniApp state changes only when the current route points at this function app, but success
     * results are sent for every loaded function app, whether or not the route matches.
     */
    private fun handleFunctionAppLoaded(functionAppJsArtifact: FunctionAppJsArtifact) {
        val resolvedFunctionKey = GZLFunctionalUtils.getFunctionalKeyByPath(resolvedPath.getOrThrow())
        val functionalAppInnerId = functionAppJsArtifact.functionConfig.entryCode
        val functionalAppId = functionAppJsArtifact.functionConfig.appId

        // 当前路由命中该功能应用时，更新 miniApp 的状态
        if (!resolvedFunctionKey.isNullOrEmpty() && (resolvedFunctionKey == functionalAppInnerId || resolvedFunctionKey == functionalAppId)) {
            miniApp.getOrThrow().onFunctionLogicJSLoaded()
        }

        // 分别以 functionalAppInnerId、functionalAppId 作为 key 发送通知
        if (!functionalAppInnerId.isNullOrEmpty()) {
            notifyFunctionalResult(GZLCheckResult(true, FunctionResultBean(functionalAppInnerId)))
        }

        if (!functionalAppId.isNullOrEmpty()) {
            notifyFunctionalResult(GZLCheckResult(true, FunctionResultBean(functionalAppId)))
        }
    }

    /**
     * Only success results are sent from this task.
     */
    private fun notifyFunctionalResult(result: GZLCheckResult<FunctionResultBean>) {
        ThingLiveBus.of(EventDefineOfGZLInnerFunctionalEvent::class.java)
            .functionalJSInject()
            .send(result)
    }
}
