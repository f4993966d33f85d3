package com.zenlanex.smart.gzlminiapp.core.api

/** Where an asynchronous API check goes: on to the next check (and the API), or it answered the call itself. */
interface InterceptorCallback {
    fun onNext()

    fun onConsumed()
}
