/*
 * Builds the function app JS artifact by finding the function app package in the sandbox and
 * reading its script list. Without the optional resource input, createArtifact reports nothing to
 * load. Otherwise it resolves the package directory from the mini app info and the resource's
 * package id, then checks that the path is non-empty and exists. Next it reads and parses
 * app-service.json and passes the scripts, resource data, framework info and directory into the
 * artifact. Each failed step logs at error level when that level is enabled, reports a
 * ResourceTaskException and returns without an artifact.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.task

import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.GZLServiceConfig
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.constants.ResourceDownloadType
import com.zenlanex.smart.gzlminiapp.core.error.MiniAppErrorDescription
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.LoadJsTask
import com.zenlanex.smart.gzlminiapp.core.resource.task.FunctionAppLoadResource
import com.zenlanex.smart.gzlminiapp.core.resource.task.ResourceTaskException
import com.zenlanex.smart.gzlminiapp.core.sandbox.GZLSandboxMiniApp
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType

import java.io.File

/**
 * A custom task responsible for loading the JavaScript content for the associated
 * FunctionApp JS artifact.
 */
internal class LoadJsFunctionAppTask(container: TaskContainer) :
    LoadJsTask<FunctionAppJsArtifact>(container),
    Loggable by Tag("LoadJsFunctionAppTask") {

    val miniApp by requiredInput<MiniApp>()

    val frameworkInfo by requiredInput<MiniAppFrameworkInfo>()

    val miniAppInfo by requiredInput<MiniAppInfo>()

    val functionAppLoadResource by requiredInput<FunctionAppLoadResource>()

    override fun createArtifact() {
        // A null resource counts as nothing to load, not as a failure.
        val innerResource = functionAppLoadResource.getOrNull()
        if (innerResource == null) {
            nothingToLoad()
            return
        }

        val sandboxMiniApp = GZLSandboxMiniApp.getInstance()
        val type = ResourceDownloadType.FUNCTIONAL
        val miniAppInfo = miniAppInfo.getOrThrow()
        // The package id comes from the functional info's randomNumber. It is null when
        // functionalInfoVO is absent, and it is passed on unchanged to the directory lookup.
        val packageId = innerResource.functionAppInfo.functionalInfoVO?.randomNumber
        val sourcePath = sandboxMiniApp.getResourceDirByPkgType(type, miniAppInfo, packageId)

        // Null and empty paths are rejected here. A non-empty path still has to pass the existence
        // check below.
        if (sourcePath.isNullOrEmpty()) {
            val errorMessage =
                "FunctionApp package dir is null or does not exist: $sourcePath"
            if (isEnabled(LogType.E)) {
                logE(errorMessage)
            }
            notifyError(
                ResourceTaskException(
                    MiniAppErrorDescription(10000),
                    errorMessage
                )
            )
            return
        }

        val srcFile = File(sourcePath)
        if (!srcFile.exists()) {
            val errorMessage =
                "FunctionApp package dir is null or does not exist: $sourcePath"
            if (isEnabled(LogType.E)) {
                logE(errorMessage)
            }
            notifyError(
                ResourceTaskException(
                    MiniAppErrorDescription(10000),
                    errorMessage
                )
            )
            return
        }

        // The config is expected directly inside the package directory. For example, a directory
        // dir gives dir/app-service.json where the separator is a slash.
        val appJsonPath = sourcePath + File.separator + "app-service.json"
        val appConfigContent =
            GZLFileUtils.readFileToString(appJsonPath)
        // A null result and an empty result are both reported as a read failure.
        if (appConfigContent.isNullOrEmpty()) {
            val errorMessage =
                "Failed to read app-service.json: $appJsonPath"
            if (isEnabled(LogType.E)) {
                logE(errorMessage)
            }
            notifyError(
                ResourceTaskException(
                    MiniAppErrorDescription(10000),
                    errorMessage
                )
            )
            return
        }

        // fastjson maps the config text onto GZLServiceConfig, and only its scripts list is used
        // below.
        val appConfig = JSON.parseObject(
            appConfigContent,
            GZLServiceConfig::class.java
        )
        if (appConfig == null) {
            val errorMessage =
                "Failed to parse app-service.json: $appJsonPath"
            if (isEnabled(LogType.E)) {
                logE(errorMessage)
            }
            notifyError(
                ResourceTaskException(
                    MiniAppErrorDescription(10000),
                    errorMessage
                )
            )
            return
        }

        // A config without scripts still yields an artifact, with an empty script list.
        val fileList = appConfig.scripts ?: emptyList()

        val functionConfig = innerResource.functionConfig
        val functionAppInfo = innerResource.functionAppInfo
        // The script paths go in as read from the config, next to basePackageDir, which is the
        // directory app-service.json was read from. frameworkInfo is fetched only at this point,
        // after every check has passed.
        onArtifactCreated(
            FunctionAppJsArtifact(
                functionConfig = functionConfig,
                functionAppInfo = functionAppInfo,
                frameworkInfo = frameworkInfo.getOrThrow(),
                basePackageDir = sourcePath,
                scriptRelativePathList = fileList
            )
        )

    }

    override fun getArtifactType(): Class<FunctionAppJsArtifact> {
        return FunctionAppJsArtifact::class.java
    }

}
