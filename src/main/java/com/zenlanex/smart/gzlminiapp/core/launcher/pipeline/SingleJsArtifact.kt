package com.zenlanex.smart.gzlminiapp.core.launcher.pipeline

/**
 * A [JsArtifact] that keeps the default [onLoaded] behaviour.
 */
@Suppress("PublicApiImplicitType")
internal interface SingleJsArtifact : JsArtifact {
    /**
     * Only delegates to the default, keeping JsArtifact's behaviour.
     */
    override fun onLoaded(jsPipeline: JsPipeline) {
        super.onLoaded(jsPipeline)
    }
}
