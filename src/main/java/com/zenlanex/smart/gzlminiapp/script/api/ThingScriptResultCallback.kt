package com.zenlanex.smart.gzlminiapp.script.api

/**
 * Receives the result of one script call; a lambda can stand for it.
 */
fun interface ThingScriptResultCallback<T> {
    fun onResult(result: T)
}
