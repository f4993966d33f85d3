package com.zenlanex.smart.gzlminiapp.core.api.debug

/** A page that debug kits can run script in. */
interface IDebugKitSpec {
    fun evaluateScript(script: String?)
}
