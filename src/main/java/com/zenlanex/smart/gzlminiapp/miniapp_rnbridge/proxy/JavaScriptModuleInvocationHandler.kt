/*
 * Forwards calls made on a JavaScriptModule proxy to the mini app's RN event emitter. invoke
 * returns null at once and posts the real work to the mini app's JS worker thread. On that thread
 * the arguments are converted, the first one becomes the event name, and only a method named
 * "emit" reaches RNEventEmitter.
 */
package com.zenlanex.smart.gzlminiapp.miniapp_rnbridge.proxy

import com.facebook.react.bridge.JavaScriptModule
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JSHelper
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.miniapp_rnbridge.RNBridgeCore
import com.zenlanex.smart.gzlminiapp.miniapp_rnbridge.RNBridgeUtils
import com.zenlanex.smart.gzlminiapp.miniapp_rnbridge.RNEventEmitter
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * Invocation handler used to dispatch the RN events async.
 */
class JavaScriptModuleInvocationHandler<T : JavaScriptModule?, R, V>(
    private val rnBridgeCore: RNBridgeCore<R, V>, private val moduleInterface: Class<T>
) : InvocationHandler {
    private val miniApp: MiniApp = rnBridgeCore.miniApp
    private val jsHelper: JSHelper<R, V> = rnBridgeCore.jsHelper
    private val rnEventEmitter: RNEventEmitter<R, V> = rnBridgeCore.rnEventEmitter
    private var cachedName: String? = null
    private var cachedModuleInterface: Class<out JavaScriptModule>? = null

    private val jsModuleName: String?
        get() {
            // The name is worked out once, then reused from cachedName on later reads.
            if (cachedName == null && null != cachedModuleInterface) {
                var name = cachedModuleInterface!!.simpleName
                // If the simple name contains '$', only the text after the last one is kept, so
                // "A$B" becomes "B".
                val periodIdx = name.lastIndexOf('$')
                if (periodIdx != -1) {
                    name = name.substring(periodIdx + 1)
                }
                cachedName = name
            }
            return cachedName
        }

    override fun invoke(proxy: Any?, method: Method?, args: Array<Any?>?): Any? {
        // When there is no worker thread, the call is dropped without error.
        val miniAppHostThread = miniApp.jsWorkerThread
        miniAppHostThread?.execute {
            // Arguments are converted on the worker thread, using the bridge runtime and jsHelper.
            val arguments = RNBridgeUtils.argsToArrayList(args, rnBridgeCore.runtime, jsHelper)
            if (arguments.isNotEmpty()) {
                // The first argument is the event name and the rest are the payload, so
                // emit("onTap", 1) emits "onTap" with [1]. A call with no arguments emits nothing.
                val eventName = arguments.removeAt(0).toString()
                // Other method names are converted but otherwise ignored.
                if (EMIT == method?.name) {
                    rnEventEmitter.emit(null, eventName, arguments.toTypedArray())
                }
            }
        }
        // Returns before the posted work runs, so callers never get a result back.
        return null
    }

    companion object {
        private const val EMIT = "emit"
    }

}
