/*
 * Wraps the required MiniApp input in a MiniAppPropsArtifact for the JS load pipeline.
 * createArtifact reads the input through getOrThrow and passes it straight into the artifact,
 * without any other checks.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.task

import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.LoadJsTask

internal class LoadJsMiniAppPropsTask(container: TaskContainer) :
    LoadJsTask<MiniAppPropsArtifact>(container) {

    val miniApp by requiredInput<MiniApp>()

    override fun createArtifact() {
        onArtifactCreated(MiniAppPropsArtifact(miniApp.getOrThrow()))
    }

    override fun getArtifactType(): Class<MiniAppPropsArtifact> {
        return MiniAppPropsArtifact::class.java
    }
}
