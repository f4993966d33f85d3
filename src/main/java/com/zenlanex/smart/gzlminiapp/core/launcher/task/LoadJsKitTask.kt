/*
 * Produces a new KitJsArtifact on each createArtifact call, with no inputs or checks.
 * getArtifactType declares KitJsArtifact as this task's result type.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.task

import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.LoadJsTask

internal class LoadJsKitTask(container: TaskContainer) :
    LoadJsTask<KitJsArtifact>(container) {
    override fun createArtifact() {
        onArtifactCreated(KitJsArtifact())
    }

    override fun getArtifactType(): Class<KitJsArtifact> {
        return KitJsArtifact::class.java
    }
}
