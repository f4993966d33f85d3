/*
 * Base task that turns a subclass-provided JsPipeline into its output. A null pipeline is reported
 * as an error instead.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.task

import androidx.annotation.CallSuper
import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsPipeline
import com.zenlanex.smart.gzlminiapp.core.resource.task.ResourceTaskException

abstract class JsPipelineProvideTask(container: TaskContainer) : Task<JsPipeline>(container) {

    val jsPipeline by output()

    /**
     * Return null to make the task fail with a ResourceTaskException.
     */
    abstract fun provideJsPipeline(): JsPipeline?

    @CallSuper
    override fun onExecute() {
        // Subclasses that override onExecute must call super, or the task never reports completion
        // or error.
        val pipeline = provideJsPipeline()
        if (pipeline != null) {
            notifyComplete(pipeline)
        } else {
            notifyError(ResourceTaskException("Failed to provide JsPipeline"))
        }
    }
}
