/*
 * Defines the contract for one kind of prefetch request: type() names the PreFetchAPIType it
 * serves, and request() runs the fetch and reports through the callback.
 */
package com.zenlanex.smart.gzlminiapp.core.prefetch

import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.GZLPreFetchBean

interface IGZLPreFetchRequest {
    companion object {
        const val TAG = "GZLPreFetchRequest"
    }

    fun type(): PreFetchAPIType

    @Throws(IllegalArgumentException::class)
    fun request(preFetch: GZLPreFetchBean, miniApp: MiniApp, callback: IGZLResultCallback<Any>)
}
