package com.zenlanex.smart.gzlminiapp.core.launcher.task

import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsLoadable
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsPipeline
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.SingleJsArtifact
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.StringJsLoadable

/** Tells the runtime the id of the web view its next page will get (window.__webviewId__). */
class ViewIdJsArtifact(private val webViewId: Int) : SingleJsArtifact {
    override fun getLoadable(jsPipeline: JsPipeline): List<JsLoadable> =
        listOf(StringJsLoadable("viewId.js", "window.__webviewId__ = '$webViewId';"))
}
