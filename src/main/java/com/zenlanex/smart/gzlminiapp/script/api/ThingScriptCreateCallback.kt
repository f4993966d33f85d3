/*
 * Delivers a new or reused script interface, or the creation error.
 */
package com.zenlanex.smart.gzlminiapp.script.api

interface ThingScriptCreateCallback {
    fun onSuccess(scriptInterface: ThingScriptInterface, source: ThingScriptInterfaceSource)
    fun onFailure(error: Throwable)
}
