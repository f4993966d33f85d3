package com.zenlanex.smart.gzlminiapp.core.launcher.task

import androidx.annotation.CallSuper
import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.api.debug.AbsMiniAppInspectService
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.GZLMiniAppConfig
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsFrameworkLoadList
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsPipeline
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsPipelineFactory
import com.zenlanex.smart.gzlminiapp.core.resource.task.ResourceTaskException
import com.zenlanex.smart.gzlminiapp.core.tangram.MiniAppPreloadRule
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.calverex.smart.api.service.MicroServiceManager

/**
 * Task responsible for provisioning and binding the JavaScript execution environment ([JsPipeline])
 * to the Mini App instance.
 *
 * This task decides whether to reuse a preloaded pipeline or to create a fresh one,
 * and then ensures the [MiniApp] is correctly initialized with this pipeline.
 */
class BindJsPipelineTask(container: TaskContainer) :
    Task<JsPipeline>(container), Loggable by Tag("SelectJsPipelineTask") {


    val frameworkInfo: Input<MiniAppFrameworkInfo> by requiredInput()
    val miniApp: Input<MiniApp> by requiredInput()
    val miniAppConfig: Input<GZLMiniAppConfig> by requiredInput()
    val jsPipeline: Output<JsPipeline> by output()

    private fun bindJsPipelineToMiniApp(
        miniApp: MiniApp,
        jsPipeline: JsPipeline,
        callback: () -> Unit,
    ) {
        // Binding runs on the JS thread. The callback fires only after the MiniApp and the
        // environment reference each other, so the task never completes before binding finishes.
        jsPipeline.runInJsThread {
            val jsEnvironment = jsPipeline.jsEnvironment
            miniApp.setJsPipeline(jsPipeline)
            miniApp.updateIJSEnvironment(jsEnvironment)
            jsEnvironment.updateMiniApp(miniApp)
            jsEnvironment.updateJSEngine(miniApp)
            callback()
        }
    }

    /**
     * Looks up the JavaScript framework files configured in [MiniAppPreloadRule] for the given Mini App type.
     *
     * @return The configured file list, or null if there is no preload configuration or no entry for the type.
     */
    private fun getFrameworkListByType(type: String): List<String>? {
        val frameworkType = type
        val preloadFiles = MiniAppPreloadRule.getPreloadFiles()
        return preloadFiles?.get(frameworkType)
    }

    /**
     * Orchestrates the logic to obtain a [JsPipeline] instance.
     *
     * Strategy:
     * - **Preloaded**: If a framework list is configured for the Mini App type (and Inspector is not running), try to obtain a matching preloaded pipeline.
     * - **Fresh**: If no preloaded pipeline was obtained, create a new pipeline.
     *
     * @return The provided [JsPipeline] (either preloaded or new).
     */
    private fun provideJsPipeline(): JsPipeline {
        val miniAppType = miniAppConfig.getOrThrow().miniAppType
        val frameworkList = miniAppType?.let { getFrameworkListByType(it) }
        val inspectService =
            MicroServiceManager.getInstance().findServiceByInterface<AbsMiniAppInspectService>(
                AbsMiniAppInspectService::class.java.name
            )
        // An absent inspect service counts as not debugging. A running inspector always forces a
        // fresh pipeline.
        val isDebugMode = inspectService?.isInspectServerRunning() == true

        var newPipeline: JsPipeline? = null
        // A missing or empty framework list also skips the preloaded path.
        if (!frameworkList.isNullOrEmpty() && !isDebugMode) {
            // Checking the level first avoids building the joined list when debug logging is off.
            if (isEnabled(LogType.D)) {
                logD("Obtain preloaded pipeline with load list: ${frameworkList.joinToString()}")
            }
            newPipeline = JsPipelineFactory.obtainPreloadedPipeline(
                JsFrameworkLoadList(frameworkList),
                frameworkInfo.getOrThrow()
            )
        }
        // Falls back to a new pipeline whenever no preloaded one was obtained, including when the
        // preloaded lookup returns null.
        return newPipeline ?: JsPipelineFactory.createPipeline()
    }

    @CallSuper
    override fun onExecute() {
        val result = provideJsPipeline()
        if (result != null) {
            val miniAppToUpdate = miniApp.getOrThrow()
            // Set before binding, from the pipeline's own feature flag, which defaults to false.
            miniAppToUpdate.setRawDataChannelEnabledInJs(result.getFeature("useRawDataChannel", false))
            bindJsPipelineToMiniApp(miniAppToUpdate, result) {
                // Called on the JS thread inside the binding callback, not on the thread that ran
                // onExecute.
                notifyComplete(result)
            }
        } else {
            notifyError(ResourceTaskException("Failed to provide JsPipeline"))
        }
    }
}
