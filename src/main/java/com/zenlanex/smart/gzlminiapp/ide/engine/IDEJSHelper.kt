/*
 * Serves as a JSHelper that has no real JavaScript engine behind it: the runtime is a placeholder
 * object, and the script-running methods do nothing. Objects and arrays are fastjson JSONObject
 * and JSONArray values, and a function is a string that begins with "function_id_". callFunction
 * recovers the numeric id from that string and passes the arguments, serialized to JSON, to
 * JsonRPC2.triggerCallbackForRNApi.
 */
package com.zenlanex.smart.gzlminiapp.ide.engine

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JSHelper
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JsScript
import com.zenlanex.smart.gzlminiapp.ide.impl.JsonRPC2

class IDEJSHelper : JSHelper<Any, Any?> {

    /**
     * A new plain object stands for the runtime; no method here reads it.
     */
    override fun createJSRuntime(): Any {
        return Any()
    }

    override fun destroyJSRuntime(runtime: Any?) {
    }

    override fun isEngineRunning(runtime: Any?): Boolean {
        return true
    }

    override fun twin(jsObject: Any?): Any? {
        return jsObject
    }

    override fun releaseObject(runtime: Any?) {
    }

    override fun isReleased(value: Any?): Boolean {
        return false
    }

    override fun getWindowObject(runtime: Any?): Any? {
        return null
    }

    override fun executeVoidScript(runtime: Any?, script: String?, source: String?) {
    }

    override fun executeScript(runtime: Any?, script: JsScript) {
    }

    override fun callFunction(runtime: Any?, jsFunction: Any?, vararg args: Any?): Any? {
        // A string reference is used as is, any other object is serialized to JSON text, and null
        // stays null.
        val callback: String? = if(jsFunction is String){
            jsFunction
        }else{
            jsFunction?.let { JSON.toJSONString(it) }
        }
        // Example: "function_id_42" gives 42, while "function_id_x" and a string without the
        // prefix both give -1; replace strips the prefix wherever it appears, not only at the
        // start.
        val callbackId: Int = callback?.let {
            if(it.contains("function_id_")){
                val rCallback: String = it.replace("function_id_", "")
                return@let rCallback.toIntOrNull()
            }
            return@let -1
        }?: -1

        // The whole argument array becomes one JSON array string, for example "[1,\"a\"]".
        val jsonParams = JSON.toJSONString(args)
        JsonRPC2.triggerCallbackForRNApi(callbackId, jsonParams)
        // Unit is returned in place of any result from the callback.
        return Unit
    }

    /**
     * A serialization failure prints the stack trace and returns null.
     */
    override fun stringify(value: Any?): String? {
        return try {
            JSON.toJSONString(value)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun getObjectProperties(jsObject: Any?): Array<String>? {
        return if(jsObject is JSONObject){
            // Returns the keys of the backing map, or null when that map is null.
            val targetEntries = jsObject.innerMap?.keys
            targetEntries?.toTypedArray()
        }else{
            null
        }
    }

    override fun getJSArraySize(jsArray: Any?): Int {
        return if(jsArray is JSONArray){
            jsArray.size
        }else{
            0
        }
    }

    override fun isJSArray(`object` : Any?): Boolean{
        return `object` is JSONArray
    }

    override fun isJSFunction(`object`: Any?): Boolean {
        // Only strings that start with the prefix count as functions, while callFunction also
        // accepts the prefix anywhere in the string.
        return `object` is String && `object`.startsWith("function_id_")
    }

    override fun getValue(from: Any?, key: String): Any? {
        return if(from is JSONObject){
            from.get(key)
        }else{
            null
        }
    }

    override fun getFromArrayWithIndex(from: Any?, index: Int): Any? {
        return if(from is JSONArray){
            // JSONArray is a List, so an index out of range throws IndexOutOfBoundsException.
            from.get(index)
        }else{
            null
        }
    }

    /**
     * This String overload reads a key from a JSONObject, just as getValue does.
     */
    override fun getFromArrayWithIndex(from: Any?, objectName: String): Any? {
        return if(from is JSONObject){
            from.get(objectName)
        }else{
            null
        }
    }

    override fun toJSObject(runtime: Any, map: Map<String, Any?>): Any? {
        // A round trip through JSON text turns the map, and any values nested in it, into fastjson
        // types.
        val jsonString = JSON.toJSONString(map)
        return JSON.parseObject(jsonString)
    }

    override fun toJSArray(runtime: Any, array: Array<Any?>): Any? {
        val jsonString = JSON.toJSONString(array)
        return JSON.parseArray(jsonString)
    }

}
