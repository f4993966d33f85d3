package com.zenlanex.smart.gzlminiapp.core.api.bridge

import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2

/**
 * Calls from a mini app's script into React Native modules (the RN bridge): a module method by
 * its class, and listeners for a module's events. V is the JS engine's value type.
 */
interface RNBridgeProtocol<V> {
    /** Calls the method; the callback hears a promise's result. Returns a synchronous result, if any. */
    fun callRNApi(
        moduleName: String,
        methodName: String,
        clazzName: String,
        rnApiResultCallback: IGZLResultCallback2<String>,
        jsArray: V,
    ): String?

    /** Listens to an event of the module; returns the id that removes the listener. */
    fun addRNListener(moduleName: String?, eventName: String, jsCallback: V): String

    fun removeRNListener(callbackId: String)
}
