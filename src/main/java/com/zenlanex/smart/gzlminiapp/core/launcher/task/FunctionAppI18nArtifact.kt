/*
 * Turns one function app's i18n data into a script that sets
 * window.gzlConstant.initialProperties.<id>.i18n, creating any missing objects first, and hands it
 * to the pipeline as a single string loadable.
 */
package com.zenlanex.smart.gzlminiapp.core.launcher.task

import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsArtifact
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsLoadable
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.JsPipeline
import com.zenlanex.smart.gzlminiapp.core.launcher.pipeline.StringJsLoadable

class FunctionAppI18nArtifact(private val functionAppId: String, private val functionAppI18n: String) : JsArtifact {

    override fun getLoadable(jsPipeline: JsPipeline): List<JsLoadable> {
        return listOf(StringJsLoadable("functionAppI18n-$functionAppId.js", parsedLangData))
    }

    /**
     * The id is used as a property name, and the i18n text is inserted unquoted, so it must
     * already be a JavaScript expression such as an object literal.
     */
    private val parsedLangData: String by lazy {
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
                window.gzlConstant.initialProperties.$functionAppId = {};
                window.gzlConstant.initialProperties.$functionAppId.i18n = ${functionAppI18n};
        """
    }

    /**
     * Identity depends on the id alone: two artifacts for the same id with different i18n text are
     * equal and share a hash.
     */
    override fun hashCode(): Int = functionAppId.hashCode()

    override fun equals(other: Any?): Boolean =  other is FunctionAppI18nArtifact && other.functionAppId == functionAppId
}
