/*
 * Singleton artifact that always supplies the bundled setup.js asset as its only script.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.task

import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.AssetJsLoadable
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsLoadable
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsPipeline
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.SingleJsArtifact

object JsSetupArtifact : SingleJsArtifact {
    /**
     * Created lazily once for the whole process, and the same loadable is shared by every pipeline
     * that uses this artifact.
     */
    private val jsSetupLoadable: AssetJsLoadable by lazy { AssetJsLoadable("setup.js") }

    override fun getLoadable(jsPipeline: JsPipeline): List<JsLoadable> {
        return listOf(jsSetupLoadable)
    }
}
