/*
 * Wraps the script path list from LoadJsMiniAppTask as JsLoadables: framework paths load through
 * the framework info, and all other paths load as files under the base package directory.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.task

import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.FileJsLoadable
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.FrameworkJsLoadable
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsArtifact
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsLoadable
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsPipeline
import java.io.File

class MiniAppJsArtifact(
    private val frameworkInfo: MiniAppFrameworkInfo,
    private val basePackageDir: String,
    private val scriptRelativePathList: List<String>,
) : JsArtifact {

    /**
     * Built once on the first getLoadable call; later calls return the same list, whatever
     * pipeline is passed.
     */
    private val scripts by lazy {
        scriptRelativePathList.map { createLoadableFromPath(basePackageDir, it) }
    }

    private fun createLoadableFromPath(basePackageDir: String, relativePath: String): JsLoadable {
        return if (FrameworkJsLoadable.isFrameworkFilePath(relativePath)) {
            FrameworkJsLoadable(frameworkInfo, relativePath)
        } else {
            // Relative paths resolve against basePackageDir, so base /x and path a/b.js give
            // /x/a/b.js, tagged a/b.js.
            FileJsLoadable(
                tag = relativePath,
                file = File(basePackageDir, relativePath)
            )
        }
    }

    override fun getLoadable(jsPipeline: JsPipeline) = scripts
}
