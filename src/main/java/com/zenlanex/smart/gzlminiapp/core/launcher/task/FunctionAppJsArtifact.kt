/*
 * Describes the scripts of a functional page app as a pipeline artifact. The relative script paths
 * are turned, on first request, into loadables: framework paths load from the framework package
 * and all other paths load as files under the app's package directory. Equality and hashing use
 * only the mini program id.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.task

import com.zenlanex.smart.gzlminiapp.core.bean.FunctionalPageConfigBean
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.FileJsLoadable
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.FrameworkJsLoadable
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsArtifact
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsLoadable
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsPipeline
import java.io.File

class FunctionAppJsArtifact(
    val functionConfig: FunctionalPageConfigBean,
    val functionAppInfo: MiniAppInfo,
    val frameworkInfo: MiniAppFrameworkInfo,
    private val basePackageDir: String,
    private val scriptRelativePathList: List<String>,
) : JsArtifact {

    /**
     * Built on the first getLoadable call and then reused, so every later call returns the same
     * list in the order of scriptRelativePathList.
     */
    private val scripts: List<JsLoadable> by lazy {
        scriptRelativePathList.map {
            createLoadableFromPath(basePackageDir, it)
        }
    }

    private fun createLoadableFromPath(basePackageDir: String, relativePath: String): JsLoadable {
        // A path that FrameworkJsLoadable recognises is resolved against frameworkInfo rather than
        // basePackageDir, so such a path never reads from the app's own directory.
        return if (FrameworkJsLoadable.isFrameworkFilePath(relativePath)) {
            FrameworkJsLoadable(frameworkInfo, relativePath)
        } else {
            FileJsLoadable(relativePath, File(basePackageDir, relativePath))
        }
    }

    /**
     * The pipeline argument is not used; the result depends only on the constructor arguments.
     */
    override fun getLoadable(jsPipeline: JsPipeline): List<JsLoadable> {
        return scripts
    }

    /**
     * Two artifacts with the same miniProgramId are equal even if their configs or script lists
     * differ, and hashCode uses the same key to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return other is FunctionAppJsArtifact && this.functionAppInfo.miniProgramId == other.functionAppInfo.miniProgramId
    }

    override fun hashCode(): Int {
        return functionAppInfo.miniProgramId.hashCode()
    }
}
