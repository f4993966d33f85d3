package com.zenlanex.smart.gzlminiapp.core.launcher.task

import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsFrameworkLoadList
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.LoadJsTask

/**
 * A JavaScript (WebView) load task that builds the framework artifact from the
 * framework info and the framework load list.
 *
 * ## Inputs:
 * 1. **frameworkInfo**: The framework to be loaded. (See: [MiniAppFrameworkInfo])
 * 2. **frameworkLoadList**: The list of framework files to be loaded. (See: [JsFrameworkLoadList])
 *
 * ## Outputs:
 * 1. **jsFrameworkArtifact**: The primary artifact, representing the JavaScript environment
 *    (framework) to be prepared in the target UI component (e.g., WebView)
 *    for execution. (See: [JsFrameworkArtifact])
 */
internal class LoadJsFrameworkTask(container: TaskContainer) :
    LoadJsTask<JsFrameworkArtifact>(container) {

    val frameworkInfo by requiredInput<MiniAppFrameworkInfo>()

    val frameworkLoadList by requiredInput<JsFrameworkLoadList>()

    /**
     * Both inputs are read with getOrThrow, unlike the function-app tasks that use getOrNull. An
     * absent framework info or load list therefore has no nothing-to-load path here.
     */
    override fun createArtifact() {
        onArtifactCreated(
            JsFrameworkArtifact(
                frameworkInfo.getOrThrow(),
                frameworkLoadList.getOrThrow()
            )
        )
    }

    override fun getArtifactType(): Class<JsFrameworkArtifact> {
        return JsFrameworkArtifact::class.java
    }


}
