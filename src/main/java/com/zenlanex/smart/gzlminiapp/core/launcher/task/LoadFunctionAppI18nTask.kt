/*
 * Turns the loaded function app resource into the function app i18n artifact for the JS load
 * pipeline. createArtifact reads the optional resource input and signals nothing to load when it
 * is absent. Otherwise it needs the mini program id to build the artifact from the resource's i18n
 * data, and it reports a resource task error when that id is null. getArtifactType ties the task
 * to FunctionAppI18nArtifact.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.task

import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.error.MiniAppErrorDescription
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.LoadJsTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.FunctionAppLoadResource
import com.zenlanex.smart.gzlminiapp.core.resource.task.ResourceTaskException
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType

internal class LoadFunctionAppI18nTask(container: TaskContainer) :
    LoadJsTask<FunctionAppI18nArtifact>(container),
    Loggable by Tag("LoadFunctionAppI18nTask") {

    val functionAppLoadResource by requiredInput<FunctionAppLoadResource>()

    override fun createArtifact() {
        val innerResource = functionAppLoadResource.getOrNull()
        if (innerResource == null) {
            nothingToLoad()
            return
        }

        val id = innerResource.functionAppInfo.miniProgramId
        // A null id ends the run with an error instead of an artifact, so each call to this method
        // creates at most one artifact.
        if (id != null) {
            onArtifactCreated(FunctionAppI18nArtifact(id, innerResource.functionAppI18n))
        } else {
            val errorMessage = "FunctionApp id is null"
            if (isEnabled(LogType.E)) {
                logE(errorMessage)
            }
            notifyError(
                ResourceTaskException(
                    MiniAppErrorDescription(10000),
                    errorMessage
                )
            )
        }

    }

    override fun getArtifactType(): Class<FunctionAppI18nArtifact> {
        return FunctionAppI18nArtifact::class.java
    }

}
