package com.zenlanex.smart.gzlminiapp.open.callback

/** Receives the single result of a mini-app request, or null when there is none. */
interface IMiniAppResultCallback<T> {

    fun result(t: T?)
}
