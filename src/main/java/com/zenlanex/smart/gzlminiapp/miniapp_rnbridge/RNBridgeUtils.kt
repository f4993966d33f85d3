/*
 * Converts Java call arguments into values a JS runtime accepts, using React Native's Arguments.
 * Maps and arrays are turned into JS objects and arrays through the given JSHelper.
 */
package com.zenlanex.smart.gzlminiapp.miniapp_rnbridge

import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableNativeArray
import com.facebook.react.bridge.ReadableNativeMap
import com.facebook.react.bridge.ReadableType
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JSHelper
import java.util.ArrayList

object RNBridgeUtils {
    /**
     * 将 Java 参数转换为 JS 运行时可用的参数列表
     */
    fun <R, V> argsToArrayList(args: Array<out Any?>?, runtime: Any, jsHelper: JSHelper<R, V>): ArrayList<Any?> {
        // fromJavaArgs gives one entry per argument in order, and the loop keeps that order, so
        // each output index matches its input index.
        val nativeArray = Arguments.fromJavaArgs(args)
        val size = nativeArray.size()
        val argList = ArrayList<Any?>()
        for (i in 0..<size) {
            when (nativeArray.getType(i)) {
                ReadableType.Null -> {
                    argList.add(null)
                }

                ReadableType.Boolean -> argList.add(nativeArray.getBoolean(i))
                // Every number comes out as a Double, so an Int argument 3 reaches JS as 3.0.
                ReadableType.Number -> argList.add(nativeArray.getDouble(i))
                ReadableType.String -> argList.add(nativeArray.getString(i))
                ReadableType.Map -> {
                    // When a map or array conversion fails, it is logged and null takes that
                    // element's place, so every later argument keeps its index.
                    try {
                        // The map is flattened with toHashMap before toJSObject receives it.
                        val convertedMap = nativeArray.getMap(i)!!.toHashMap()
                        argList.add(jsHelper.toJSObject(runtime as R, convertedMap))
                    } catch (e: Exception) {
                        Log.e("RNBridgeUtils","runtime is not as V8, ${e.message}, Map")
                        argList.add(null)
                    }
                }

                ReadableType.Array -> {
                    try {
                        // The nested array is turned into a plain Java Object[] before toJSArray
                        // receives it.
                        val convertedList = nativeArray.getArray(i)!!.toArrayList().toArray()
                        argList.add(jsHelper.toJSArray(runtime as R, convertedList))
                    } catch (e: Exception) {
                        Log.e("RNBridgeUtils","runtime is not as V8, ${e.message}, Array")
                        argList.add(null)
                    }
                }

                else -> throw IllegalArgumentException("Could not convert object at index: " + i + ".")
            }
        }
        return argList
    }
}
