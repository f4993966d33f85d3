/*
 * Emits a ViewIdJsArtifact whose id is one more than the current miniAppCount.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.task

import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.constant.GZLConstants
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.LoadJsTask

class LoadJsViewIdTask(container: TaskContainer) : LoadJsTask<ViewIdJsArtifact>(container) {

    /**
     * Reads the count without changing it: with miniAppCount 2, every call gives 3 until the count
     * changes.
     */
    private fun getNextWebViewId(): Int = GZLConstants.miniAppCount + 1

    override fun createArtifact() {
        onArtifactCreated(ViewIdJsArtifact(getNextWebViewId()))
    }

    override fun getArtifactType() = ViewIdJsArtifact::class.java
}
