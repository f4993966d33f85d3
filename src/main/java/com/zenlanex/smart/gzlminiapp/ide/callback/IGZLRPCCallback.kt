package com.zenlanex.smart.gzlminiapp.ide.callback

/** Answer of a JSON-RPC request to the IDE: its result as T, or why it failed. */
interface IGZLRPCCallback<T> {
    fun onSuccess(result: T?)

    fun onFail(error: String)
}
