/*
 * Holds two descriptors that a JS engine uses to put Java objects into the service scripts' global
 * scope: consoleInfo for Console, and the bridge built by getJavaApiInfo. Each RegisterMethodInfo
 * gives a method name twice and an array of parameter classes; here the two names are always
 * equal. consoleInfo is built once per service. getJavaApiInfo builds a new descriptor on every
 * call, around whatever implementation it is given.
 */
package com.zenlanex.smart.gzlminiapp.webview.service

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.bean.RegisterJavaInfo
import com.zenlanex.smart.gzlminiapp.core.bean.RegisterJavaInfo.RegisterMethodInfo

/**
 * What a JS engine exposes to the service scripts: the native bridge object
 * ("gzlServiceNativeBridge", a BaseGZLJSBridgeJavaApiImpl) and a console that writes to the log.
 * jsObjectClass is the engine's class of JS objects (functions and objects passed in).
 */
class GZLJSBridgeService(private val jsObjectClass: Class<*>) {

    /** The console of the scripts: each level writes its text to the log. */
    class Console {
        /**
         * log and info both write at info level. debug, warn and error use their own log levels. A
         * null message is passed on unchanged.
         */
        fun log(message: String?) = GZLLog.i(TAG_CONSOLE, message)
        fun info(message: String?) = GZLLog.i(TAG_CONSOLE, message)
        fun debug(message: String?) = GZLLog.d(TAG_CONSOLE, message)
        fun warn(message: String?) = GZLLog.w(TAG_CONSOLE, message)
        fun error(message: String?) = GZLLog.e(TAG_CONSOLE, message)
    }

    /**
     * Built on first read, then reused. The five names below are Console's methods, and each takes
     * one String.
     */
    val consoleInfo: RegisterJavaInfo by lazy {
        RegisterJavaInfo().apply {
            javaObjectName = "console"
            javaObject = Console()
            // Each name becomes a descriptor whose only parameter class is String.
            methods = listOf("log", "info", "debug", "warn", "error").map {
                RegisterMethodInfo(it, it, arrayOf(String::class.java))
            }
        }
    }

    /** The native bridge of the service scripts, backed by the given bridge implementation. */
    fun getJavaApiInfo(javaApiImpl: Any?): RegisterJavaInfo? {
        // A null implementation gives no descriptor at all, rather than one that wraps null.
        javaApiImpl ?: return null
        // js marks the parameters where scripts pass functions or objects, typed as the engine's
        // own JS object class.
        val js = jsObjectClass
        // Int's javaPrimitiveType is int.class and is never null for Int, so the !! does not
        // throw. Delays and ids are therefore declared as primitive ints.
        val int = Int::class.javaPrimitiveType!!
        val str = String::class.java
        val any = Any::class.java
        return RegisterJavaInfo().apply {
            javaObjectName = "gzlServiceNativeBridge"
            javaObject = javaApiImpl
            // The timer entries take a JS function, an int delay and an Object array of extra
            // arguments. The entries with an empty class array take no arguments.
            methods = listOf(
                RegisterMethodInfo("callNativeSync", "callNativeSync", arrayOf(str, str, any)),
                RegisterMethodInfo("callNativeAsync", "callNativeAsync", arrayOf(str, str, any, js)),
                RegisterMethodInfo("callRNApi", "callRNApi", arrayOf(js, js, js)),
                RegisterMethodInfo("addRNListener", "addRNListener", arrayOf(js, js)),
                RegisterMethodInfo("removeRNListener", "removeRNListener", arrayOf(js)),
                RegisterMethodInfo("setTimeout", "setTimeout", arrayOf(js, int, Array<Any>::class.java)),
                RegisterMethodInfo("clearTimeout", "clearTimeout", arrayOf(int)),
                RegisterMethodInfo("setInterval", "setInterval", arrayOf(js, int, Array<Any>::class.java)),
                RegisterMethodInfo("clearInterval", "clearInterval", arrayOf(int)),
                RegisterMethodInfo("reportError", "reportError", arrayOf(str, str, str)),
                RegisterMethodInfo("serviceInvoke", "serviceInvoke", arrayOf(str, str, js)),
                RegisterMethodInfo("setEventChannel", "setEventChannel", arrayOf(js)),
                RegisterMethodInfo("setGlobalGZLEventHandler", "setGlobalGZLEventHandler", arrayOf(js)),
                RegisterMethodInfo("serviceHandlerMethodCallback", "serviceHandlerMethodCallback", arrayOf(str, int, any)),
                RegisterMethodInfo("onServiceLoaded", "onServiceLoaded", arrayOf()),
                RegisterMethodInfo("serviceInvokeNative", "serviceInvokeNative", arrayOf(str, str, str)),
                RegisterMethodInfo("postMessage", "postMessage", arrayOf(str, str)),
                RegisterMethodInfo("onMessage", "onMessage", arrayOf(js)),
                RegisterMethodInfo("evalExtraScript", "evalExtraScript", arrayOf(str, js)),
                RegisterMethodInfo("postEventToIde", "postEventToIde", arrayOf(str)),
                RegisterMethodInfo("invokeIDEA", "invokeIDEA", arrayOf(str, str, str)),
                RegisterMethodInfo("callNativeAsyncIdea", "callNativeAsyncIdea", arrayOf(str, str, str, str)),
                RegisterMethodInfo("ideHotReLaunch", "ideHotReLaunch", arrayOf()),
                RegisterMethodInfo("alterSocketClose", "alterSocketClose", arrayOf())
            )
        }
    }

    /**
     * Every level of the script console logs under this one tag.
     */
    companion object {
        private const val TAG_CONSOLE = "GZLConsole"
    }
}
