package com.zenlanex.smart.gzlminiapp.miniapp_rnbridge

import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JSHelper
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * The mini app's listeners of RN module events: an event that a module emits calls each JS
 * callback subscribed to its name (and to its module, where both name one).
 */
class RNEventEmitter<R, V>(private val miniApp: MiniApp, private val jsHelper: JSHelper<R, V>) {

    private class Listener(val moduleName: String?, val eventName: String, val callback: Any?)

    private val listeners = ConcurrentHashMap<String, Listener>()
    private val nextId = AtomicInteger()

    /** Keeps the callback and returns the id that removes it. */
    fun subscribe(moduleName: String?, eventName: String, jsCallback: V): String {
        val id = "rn_listener_${nextId.incrementAndGet()}"
        listeners[id] = Listener(moduleName, eventName, jsHelper.twin(jsCallback))
        return id
    }

    fun unSubscribe(callbackId: String): Boolean {
        val listener = listeners.remove(callbackId) ?: return false
        jsHelper.releaseObject(listener.callback)
        return true
    }

    @Suppress("UNCHECKED_CAST")
    fun emit(moduleName: String?, eventName: String, args: Array<Any?>) {
        val runtime = miniApp.runtime() as R? ?: return
        for (listener in listeners.values) {
            if (listener.eventName != eventName) continue
            if (moduleName != null && listener.moduleName != null && moduleName != listener.moduleName) continue
            try {
                jsHelper.callFunction(runtime, listener.callback, *args)
            } catch (e: Exception) {
                GZLLog.e(TAG, "emit $eventName failed: ${e.message}")
            }
        }
    }

    companion object {
        private const val TAG = "RNEventEmitter"
    }
}
