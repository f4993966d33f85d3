/*
 * Builds a small script that makes sure window and window.gzlConstant.initialProperties exist,
 * then assigns the given constants string to initialProperties. The script is filled from a
 * template on each request.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.task

import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsLoadable
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsPipeline
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsTemplate
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.SingleJsArtifact
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.StringJsLoadable

class JsPluginConstantsArtifact(private val constants: String) : SingleJsArtifact {

    /**
     * The ${'$'} escape stops Kotlin interpolation, so the text keeps a literal ${constants}
     * placeholder for JsTemplate. In the generated JS, globalThis stands in for window when there
     * is no window.
     */
    private val template = JsTemplate(
        """
if(typeof window == 'undefined'){
    window = globalThis;
}
if(window.gzlConstant == undefined) {
    window.gzlConstant = {};
}
if(window.gzlConstant.initialProperties == undefined){
    window.gzlConstant.initialProperties = {};
}
window.gzlConstant.initialProperties = ${'$'}{constants}
    """.trimIndent()
    )

    override fun getLoadable(jsPipeline: JsPipeline): List<JsLoadable> {
        // The constants are placed verbatim on the right side of an assignment, so they must form
        // a valid JS expression, for example a JSON object literal.
        template.set("constants", constants)
        return listOf(
            StringJsLoadable("plugin_constants.js", template.parse())
        )
    }
}
