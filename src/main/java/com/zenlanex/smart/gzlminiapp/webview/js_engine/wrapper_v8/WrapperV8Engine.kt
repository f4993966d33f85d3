/*
 * The WrapperV8 engine, built on BaseJSEngine with V8 as runtime and V8Object as value type. Its
 * helper treats JS values as Kotlin values: objects are V8Objects read by keys and get, arrays are
 * Kotlin Lists, and stringify uses fastjson. V8 is usable as a V8Object, which lets the runtime
 * serve as its own window object. Script and function calls in the helper log or return null. Both
 * bridge factories return the base bridge implementation, bound to a mini app or to an
 * environment.
 */
package com.zenlanex.smart.gzlminiapp.webview.js_engine.wrapper_v8

import com.cyrifen.smart.v8.V8
import com.cyrifen.smart.v8.V8Object
import com.zenlanex.smart.gzlminiapp.core.api.IServiceJSEnvironment
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JSEngineType
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JSHelper
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JsScript
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.RegisterJavaInfo
import com.zenlanex.smart.gzlminiapp.webview.js_engine.BaseJSEngine
import com.zenlanex.smart.gzlminiapp.webview.service.BaseGZLJSBridgeJavaApiImpl

/**
 * Stand-in for the V8 engine of the service scripts: the V8 runtime here is only a global object
 * (no script engine ships with this build), so scripts are taken but not run, and the Java objects
 * registered for the scripts are set on that global object.
 */
internal class WrapperV8Engine : BaseJSEngine<V8, V8Object>() {

    override fun getEngineType(): JSEngineType = JSEngineType.WrapperV8

    override fun getJSObjectClass(): Class<*> = V8Object::class.java

    override fun createJSHelper(): JSHelper<V8, V8Object> = V8StandInHelper()

    override fun createJSBridgeJavaApiImpl(miniApp: MiniApp?, jsHelper: JSHelper<V8, V8Object>): BaseGZLJSBridgeJavaApiImpl<V8, V8Object> =
        BaseGZLJSBridgeJavaApiImpl(miniApp, jsHelper)

    override fun createJSBridgeJavaApiImpl(
        jsEnv: IServiceJSEnvironment<*, *>?, jsHelper: JSHelper<V8, V8Object>
    ): BaseGZLJSBridgeJavaApiImpl<V8, V8Object> = BaseGZLJSBridgeJavaApiImpl(jsEnv, jsHelper)

    override fun registerJavaMethod(info: RegisterJavaInfo?) {
        // A null info or a null object name ends the call; with no runtime yet, nothing is added
        // and the info is not kept for later.
        val name = info?.javaObjectName ?: return
        runtime?.add(name, info.javaObject)
    }

    /** Helper of the stand-in runtime: objects and values are plain maps and lists; no script runs. */
    private class V8StandInHelper : JSHelper<V8, V8Object> {
        override fun createJSRuntime(): V8 = V8()

        override fun destroyJSRuntime(runtime: V8?) {}

        /**
         * Running is judged only by the runtime being non-null.
         */
        override fun isEngineRunning(runtime: V8?): Boolean = runtime != null

        /**
         * Returns the same object, not a copy, so changes through either reference are shared.
         */
        override fun twin(jsObject: V8Object): V8Object = jsObject

        override fun releaseObject(runtime: Any?) {}

        /**
         * Every value reads as live, and releaseObject does nothing.
         */
        override fun isReleased(value: Any?): Boolean = false

        /**
         * The runtime is the window object, so objects added by registerJavaMethod are its keys.
         */
        override fun getWindowObject(runtime: V8?): V8Object? = runtime

        override fun executeVoidScript(runtime: V8?, script: String?, source: String?) {
            GZLLog.w(TAG, "no JS engine in this build; script not run: $source")
        }

        override fun executeScript(runtime: V8?, script: JsScript) {
            GZLLog.w(TAG, "no JS engine in this build; script not run: ${script.scriptPath}")
        }

        override fun callFunction(runtime: V8?, jsFunction: Any?, vararg args: Any?): Any? = null

        override fun stringify(value: Any?): String? = com.alibaba.fastjson.JSON.toJSONString(value)

        /**
         * Input that is not a V8Object gives null, not an empty array.
         */
        override fun getObjectProperties(jsObject: Any?): Array<String>? = (jsObject as? V8Object)?.keys

        /**
         * A list of three items gives 3; anything else, including a V8Object, gives 0.
         */
        override fun getJSArraySize(jsArray: Any?): Int = (jsArray as? List<*>)?.size ?: 0

        override fun isJSArray(`object`: Any?): Boolean = `object` is List<*>

        override fun isJSFunction(`object`: Any?): Boolean = false

        override fun getValue(from: Any?, key: String): Any? = (from as? V8Object)?.get(key)

        /**
         * Out-of-range indexes and items that are not V8Objects both give null; for example, index
         * 5 of a two-item list gives null.
         */
        override fun getFromArrayWithIndex(from: Any?, index: Int): V8Object? = (from as? List<*>)?.getOrNull(index) as? V8Object

        /**
         * This overload reads a key of an object rather than an item of a list.
         */
        override fun getFromArrayWithIndex(from: Any?, objectName: String): V8Object? = (from as? V8Object)?.get(objectName) as? V8Object

        /**
         * Copies each entry into a new V8Object; the runtime argument is not used, and nested maps
         * and lists go in unconverted.
         */
        override fun toJSObject(runtime: V8, map: Map<String, Any?>): V8Object? =
            V8Object().apply { map.forEach { (k, v) -> add(k, v) } }

        override fun toJSArray(runtime: V8, array: Array<Any?>): V8Object? = null
    }

    companion object {
        private const val TAG = "WrapperV8Engine"
    }
}
