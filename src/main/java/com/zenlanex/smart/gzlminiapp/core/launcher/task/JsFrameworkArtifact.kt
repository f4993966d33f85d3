/*
 * Artifact that supplies the framework scripts named by a JsFrameworkLoadList. Each name becomes a
 * FrameworkJsLoadable bound to the same framework info, and the list is built once and then
 * reused.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.task

import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.FrameworkJsLoadable
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsFrameworkLoadList
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsLoadable
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsPipeline
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.SingleJsArtifact

class JsFrameworkArtifact(
    internal val miniAppFrameworkInfo: MiniAppFrameworkInfo,
    frameworkLoadList: JsFrameworkLoadList

) : SingleJsArtifact {

    /**
     * Mapped on first use, so the order of loadList is kept. An empty loadList gives an empty
     * list.
     */
    private val loadableList: List<FrameworkJsLoadable> by lazy {

        frameworkLoadList.loadList.map {

            FrameworkJsLoadable(miniAppFrameworkInfo, it)

        }
    }

    /**
     * The pipeline argument is not used, and the same list instance is returned on each call.
     */
    override fun getLoadable(jsPipeline: JsPipeline): List<JsLoadable> {
        return loadableList
    }
}
