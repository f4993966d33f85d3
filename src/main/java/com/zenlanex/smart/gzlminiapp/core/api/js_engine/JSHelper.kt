package com.zenlanex.smart.gzlminiapp.core.api.js_engine

/**
 * Engine-neutral access to a JS runtime of type R and its values of type V: creating and ending
 * the runtime, running scripts, calling functions and reading objects and arrays.
 */
interface JSHelper<R, V> {
    fun createJSRuntime(): R

    fun destroyJSRuntime(runtime: R?)

    fun isEngineRunning(runtime: R?): Boolean

    /**
     * A second handle to the same JS value, to be released on its own.
     */
    fun twin(jsObject: V): V

    fun releaseObject(runtime: Any?)

    fun isReleased(value: Any?): Boolean

    fun getWindowObject(runtime: R?): V?

    /** Sets up the console object of a new runtime; an engine without one does nothing. */
    fun initConsole(runtime: R) {}

    /** Compiled code of a script, for engines that can run it; null when the engine cannot. */
    fun compileJS2ByteArray(runtime: R?, js: String?, fileName: String?): ByteArray? = null

    /** Runs code compiled by compileJS2ByteArray; an engine that compiles nothing does nothing. */
    fun executeByteArray(runtime: R?, byteArray: ByteArray?) {}

    fun executeVoidScript(runtime: R?, script: String?, source: String?)

    fun executeScript(runtime: R?, script: JsScript)

    fun callFunction(runtime: R?, jsFunction: Any?, vararg args: Any?): Any?

    fun stringify(value: Any?): String?

    fun getObjectProperties(jsObject: Any?): Array<String>?

    fun getJSArraySize(jsArray: Any?): Int

    fun isJSArray(`object`: Any?): Boolean

    fun isJSFunction(`object`: Any?): Boolean

    fun getValue(from: Any?, key: String): Any?

    fun getFromArrayWithIndex(from: Any?, index: Int): V?

    fun getFromArrayWithIndex(from: Any?, objectName: String): V?

    fun toJSObject(runtime: R, map: Map<String, Any?>): V?

    fun toJSArray(runtime: R, array: Array<Any?>): V?
}
