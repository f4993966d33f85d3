/*
 * Keeps a list of callbacks and tells each one when a mini app's JS environment is ready. Every
 * access to the list is synchronized on the list itself.
 */
package com.zenlanex.smart.gzlminiapp.core.app

import com.zenlanex.smart.gzlminiapp.core.api.IServiceJSEnvironment

class MiniAppCallbackManager {

    private val callbacks = mutableListOf<MiniAppCallback>()

    fun notifyJsEnvReady(miniApp: MiniApp, jsEnv: IServiceJSEnvironment<*, *>) {
        // Iterating over a copy taken under the lock lets callbacks register or unregister during
        // dispatch without the lock being held.
        val callbackList = synchronized(callbacks) {
            callbacks.toList()
        }
        callbackList.forEach { it.onJsEnvReady(miniApp, jsEnv) }
    }

    fun registerCallback(callback: MiniAppCallback) {
        synchronized(callbacks) {
            callbacks.add(callback)
        }
    }

    fun unregisterCallback(callback: MiniAppCallback) {
        synchronized(callbacks) {
            callbacks.remove(callback)
        }
    }

}
