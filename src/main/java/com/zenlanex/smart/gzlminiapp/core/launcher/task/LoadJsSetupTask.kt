/*
 * Completes immediately by emitting the shared JsSetupArtifact object, with no inputs and no
 * failure path.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.task

import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.LoadJsTask

class LoadJsSetupTask(container: TaskContainer) : LoadJsTask<JsSetupArtifact>(container) {
    override fun createArtifact() {
        onArtifactCreated(JsSetupArtifact)
    }

    override fun getArtifactType() = JsSetupArtifact::class.java
}
