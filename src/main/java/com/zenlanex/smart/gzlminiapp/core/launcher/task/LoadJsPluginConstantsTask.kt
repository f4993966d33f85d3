/*
 * Fetches plugin constants asynchronously through the mini app's API channel and turns the string
 * result into a JsPluginConstantsArtifact; each callback ends the task with either the artifact or
 * an error.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.task

import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.channel.ApiResultSpec
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.LoadJsTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.ResourceTaskException

class LoadJsPluginConstantsTask(container: TaskContainer) : LoadJsTask<JsPluginConstantsArtifact>(container) {

    val miniApp by requiredInput<MiniApp>()

    override fun createArtifact() {
        // A null apiChannel makes requireNotNull throw before any callback is registered.
        requireNotNull(miniApp.getOrThrow().apiChannel).getPluginConstants(object : IGZLResultCallback2<ApiResultSpec> {
            override fun onFail(result: ApiResultSpec?) {
                notifyError(ResourceTaskException("Load js framework constants failed"))
            }

            override fun onSuccess(result: ApiResultSpec?) {
                // A null result, or one that asStringOrNull cannot give as a string, is reported
                // as an empty-result error.
                result?.asStringOrNull()?.let { constants ->
                    onArtifactCreated(JsPluginConstantsArtifact(constants))
                } ?: notifyError(ResourceTaskException("Load js framework constants failed: empty result"))
            }
        })
    }

    override fun getArtifactType(): Class<JsPluginConstantsArtifact> = JsPluginConstantsArtifact::class.java
}
