package com.zenlanex.smart.gzlminiapp.core.launcher.task

import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.AssetJsLoadable
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsLoadable
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsPipeline
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.SingleJsArtifact

/** The script of the native bridge service (gzlJsBridgeService.js), the same for every runtime. */
object NativeJsBridgeArtifact : SingleJsArtifact {
    private val bridgeJs: JsLoadable by lazy { AssetJsLoadable("mini_app_js/gzlJsBridgeService.js") }

    override fun getLoadable(jsPipeline: JsPipeline): List<JsLoadable> = listOf(bridgeJs)
}
