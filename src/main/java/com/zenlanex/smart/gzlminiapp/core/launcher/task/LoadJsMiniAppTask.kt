/*
 * Resolves the mini app's package directory, reads app-service.json from each package directory
 * that the resolved page needs, and emits a MiniAppJsArtifact holding the framework info, the base
 * directory and the ordered script paths. createArtifact runs first and checks the directory. If
 * that check fails, it reports an error instead of an artifact. Otherwise
 * getRequiredJsFilePathList chooses the directories and concatenates their scripts. All four
 * inputs are required, and the page path and app info are read inside getRequiredJsFilePathList.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.task

import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppPackage
import com.zenlanex.smart.gzlminiapp.core.bean.GZLServiceConfig
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.LoadJsTask
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppPackage
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import java.io.File

class LoadJsMiniAppTask(container: TaskContainer) : LoadJsTask<MiniAppJsArtifact>(container),
    Loggable by Tag("LoadJsMiniAppTask") {

    val miniAppPackage by requiredInput<MiniAppPackage>()

    val miniAppInfo by requiredInput<MiniAppInfo>()
    val resolvedPath by requiredInput<String>()
    val frameworkInfo by requiredInput<MiniAppFrameworkInfo>()

    override fun createArtifact() {
        // When the miniAppPackage input or its packageDir is null, the directory is computed from
        // miniAppInfo instead.
        val packageDir = miniAppPackage.getOrNull()?.packageDir
            ?: GZLMiniAppPackage.getMiniAppPackageDirPath(miniAppInfo.getOrThrow())

        val packagedDirFile = File(packageDir)

        // A missing or non-directory base stops the task here: the error is reported and no
        // artifact is created.
        if (!packagedDirFile.exists() || !packagedDirFile.isDirectory) {
            val message =
                "Load js failed: MiniApp package base dir does not exist or is not a directory: ${packagedDirFile.absolutePath}"
            if (isEnabled(LogType.E)) {
                logE(message)
            }
            notifyError(RuntimeException(message))
            return
        }

        val frameworkInfo = frameworkInfo.getOrThrow()
        val scriptRelativePathList = getRequiredJsFilePathList(packageDir)

        onArtifactCreated(MiniAppJsArtifact(frameworkInfo, packageDir, scriptRelativePathList))
    }

    /**
     * 使用解析后的页面路径获取所需要加载的微应用js路径列表
     */
    private fun getRequiredJsFilePathList(packageBaseDir: String): List<String> {
        val pagePath = resolvedPath.getOrThrow()
        val miniAppInfo = miniAppInfo.getOrThrow()

        val type = GZLMiniAppPackage.checkPage2PackageType(miniAppInfo, pagePath)

        // 确定所有需要读取app-service.json的目录
        val packageDirList = when (type) {
            // 只读取主包目录
            1,
            2,
                -> {
                listOf(packageBaseDir)
            }

            // 只加载子包中的js，无需加载主包js
            3 -> {
                listOf(GZLMiniAppPackage.getSubPackageDirNameByPagePath(miniAppInfo, pagePath))
            }

            // 需要加载主包和对应分包中的js
            4 -> {
                // The main package directory comes first, so its scripts come before the
                // subpackage's in the result.
                listOf(packageBaseDir, GZLMiniAppPackage.getSubPackageDirNameByPagePath(miniAppInfo, pagePath))
            }

            else -> {
                // Any other type yields no directories, so the task still succeeds with an empty
                // script list.
                emptyList<String>()
            }
        }

        // 读取所有app-service.json
        val appServiceConfigList = packageDirList.mapNotNull { packageDirPartial ->
            var packageDir = if (!packageDirPartial.endsWith(File.separator)) {
                // Appending the separator makes "pkg" become "pkg/app-service.json" rather than
                // "pkgapp-service.json".
                packageDirPartial + File.separator
            } else {
                packageDirPartial
            }

            val appServiceJsonPath = "${packageDir}app-service.json"

            val content = if (!File(appServiceJsonPath).exists()) {
                if (isEnabled(LogType.E)) {
                    logE("Failed to read app-service.json file: not exist")
                }
                // A missing file is logged and then dropped by mapNotNull, so the other
                // directories are still read.
                null
            } else {
                GZLFileUtils.readFileToString(appServiceJsonPath)
            }
            content?.let { JSON.parseObject(it, GZLServiceConfig::class.java) }
        }

        // 拼接所有需要注入的js
        return appServiceConfigList
            .fold(mutableListOf<String>()) { acc, item ->
                acc.apply {
                    // For each config, non-empty basicScripts go before scripts. For example,
                    // basicScripts [a.js] and scripts [b.js] give [a.js, b.js], while null or
                    // empty basicScripts give just scripts. Configs are appended in directory
                    // order.
                    addAll(
                        item.basicScripts?.takeIf { it.isNotEmpty() }?.let { basicScripts ->
                            basicScripts + item.scripts
                        } ?: item.scripts
                    )
                }
            }
    }

    override fun getArtifactType() = MiniAppJsArtifact::class.java
}
