/*
 * An Artifact that lists JsLoadable items for a JsPipeline, with an empty onLoaded hook.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.pipeline

import com.zenlanex.smart.gzlminiapp.arch.artifact.Artifact

interface JsArtifact: Artifact {
    /**
     * [JsLoadable]列表
     */
    fun getLoadable(jsPipeline: JsPipeline) : List<JsLoadable>

    /** 加载完成回调 */
    fun onLoaded(jsPipeline: JsPipeline) {

    }
}
