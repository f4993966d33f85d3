/*
 * Artifact that supplies the kit scripts from GZLKitJSCache as one in-memory script named kit.js.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.task

import com.zenlanex.smart.gzlminiapp.core.kit.GZLKitJSCache
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsLoadable
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsPipeline
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.SingleJsArtifact
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.StringJsLoadable

class KitJsArtifact : SingleJsArtifact {
    override fun getLoadable(jsPipeline: JsPipeline): List<JsLoadable> {
        return listOf(kitJs)
    }

    companion object {
        /**
         * Kept in the companion object, so the kit JS is read from the cache once and shared by
         * all instances. What the first read returned is reused for every later call.
         */
        private val kitJs by lazy {
            StringJsLoadable("kit.js", GZLKitJSCache.getKitJSs())
        }
    }
}
