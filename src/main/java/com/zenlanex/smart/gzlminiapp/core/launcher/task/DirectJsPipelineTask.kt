package com.zenlanex.smart.gzlminiapp.core.launcher.task

import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsPipeline

/**
 * A special implementation of [JsPipelineProvideTask] that simply wraps an existing [JsPipeline] instance.
 *
 * This task exists to support scenarios where the JS environment is explicitly provided by the caller.
 */
class DirectJsPipelineTask(container: TaskContainer) :
    JsPipelineProvideTask(container) {

    val input: Input<JsPipeline> by requiredInput()

    /**
     * Never null here. getOrThrow throws if the caller supplied no pipeline.
     */
    override fun provideJsPipeline(): JsPipeline? {
        return input.getOrThrow()
    }
}
