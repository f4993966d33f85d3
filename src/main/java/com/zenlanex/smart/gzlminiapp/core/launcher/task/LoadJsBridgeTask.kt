/*
 * Emits the NativeJsBridgeArtifact object itself as the artifact, with no inputs or checks.
 * getArtifactType reports that same class as the task's result type.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.task

import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.LoadJsTask

internal class LoadJsBridgeTask(container: TaskContainer) :
    LoadJsTask<NativeJsBridgeArtifact>(container) {

    override fun createArtifact() {
        onArtifactCreated(NativeJsBridgeArtifact)
    }

    override fun getArtifactType(): Class<NativeJsBridgeArtifact> {
        return NativeJsBridgeArtifact::class.java
    }


}
