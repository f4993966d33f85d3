/*
 * Produces a fresh CommonJsArtifact on every createArtifact call and needs no inputs.
 * getArtifactType declares CommonJsArtifact as the type this task yields.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.task

import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.LoadJsTask

internal class LoadJsCommonTask(container: TaskContainer) :
    LoadJsTask<CommonJsArtifact>(container) {

    override fun createArtifact() {
        onArtifactCreated(CommonJsArtifact())
    }

    override fun getArtifactType(): Class<CommonJsArtifact> {
        return CommonJsArtifact::class.java
    }
}
