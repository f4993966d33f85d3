package com.zenlanex.smart.gzlminiapp.core.callback

/**
 * Result of an API call made by a mini app, with the JS callback id it answers.
 */
interface IApiResultCallback<R> {
    fun onSuccess(result: R, callbackId: String?)

    fun onFail(result: R, callbackId: String?)
}
