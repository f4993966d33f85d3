/*
 * Builds RN Callback objects for script runtimes. When native code invokes one, it passes the
 * arguments on to a JS function and reports them as JSON to a result callback. ReadableMap and
 * ReadableArray values are turned into Java maps and lists before fastjson serializes them. Where
 * a JS worker thread exists, the whole callback runs on it; otherwise only the JSON report is
 * made.
 */
package com.zenlanex.smart.gzlminiapp.miniapp_rnbridge

import com.alibaba.fastjson.JSON
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JSHelper
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import java.util.ArrayList

/**
 * Script runtime: [Callback] arguments are forwarded to the JS function and also serialized to JSON
 * for the result callback (a single argument as itself, several as a JSON array).
 */
internal class ScriptRuntimeRNBridgeCore<R, V>(miniApp: MiniApp, jsHelper: JSHelper<R, V>) :
    RNBridgeCore<R, V>(miniApp, jsHelper) {

    /** 单个 callback 参数时直接作为 payload（标量 / 对象 / 数组）。 */
    private fun jsonStringForSingleCallbackArg(arg: Any?): String? {
        if (arg is ReadableMap) {
            return JSON.toJSONString(arg.toHashMap())
        }
        if (arg is ReadableArray) {
            return JSON.toJSONString(arg.toArrayList())
        }
        if (arg is String || arg is Boolean || arg is Number) {
            return JSON.toJSONString(arg)
        }
        // A lone null argument yields null, so neither onSuccess nor onFail is sent.
        if (arg == null) {
            return null
        }
        return JSON.toJSONString(arg)
    }

    private fun normalizeCallbackArgForJson(arg: Any?): Any? = when (arg) {
        null -> null
        is ReadableMap -> arg.toHashMap()
        is ReadableArray -> arg.toArrayList()
        is String, is Boolean, is Number -> arg
        else -> arg
    }

    /**
     * Serializes callback args to JSON: a single arg as itself, several args as a JSON array.
     */
    private fun scriptRuntimeCallbackArgsToJson(args: Array<Any?>?): String? {
        // No arguments also yield null, and any serialization exception is logged and turned into
        // null, so the result callback is skipped in both cases.
        if (args == null || args.size == 0) {
            return null
        }
        try {
            if (args.size == 1) {
                return jsonStringForSingleCallbackArg(args[0])
            }
            val normalized = ArrayList<Any?>(args.size)
            for (a in args) {
                normalized.add(normalizeCallbackArgForJson(a))
            }
            return JSON.toJSONString(normalized)
        } catch (e: Exception) {
            GZLLog.w(TAG, "scriptRuntimeCallbackArgsToJson: ${e.message}")
            return null
        }
    }

    override fun buildCallbackParameter(
        v8Param: V,
        paramIndex: Int,
        parameterTypes: Array<Class<*>>,
        callbackParamIndices: List<Int>,
        rnApiResultCallback: IGZLResultCallback2<String>
    ): Callback {
        // This is the position of this parameter among the callback parameters, or -1 if absent.
        // For example, with callbackParamIndices [2, 3], parameter 3 gives 1 and parameter 2 gives
        // 0.
        val callParamIndices = callbackParamIndices.indexOf(paramIndex)
        return Callback {
            miniApp.jsWorkerThread?.execute {
                // JSON is built from the raw arguments before they are converted for the JS
                // runtime.
                val jsonStr = scriptRuntimeCallbackArgsToJson(it)
                val args = RNBridgeUtils
                    .argsToArrayList(it, runtime, jsHelper).toArray()
                try {
                    // A failed JS call is only logged; the JSON report below still happens.
                    jsHelper.callFunction(runtime as R, v8Param, *args)
                } catch (e: Exception) {
                    GZLLog.e(TAG, "Callback V8 forward failed: ${e.message}")
                }
                if (jsonStr != null) {
                    // With two or more callback parameters, the second one reports failure. A
                    // single callback, the first one, or a position of -1 reports success.
                    if (callbackParamIndices.size >= 2 && callParamIndices == 1) {
                        rnApiResultCallback.onFail(jsonStr)
                    } else {
                        rnApiResultCallback.onSuccess(jsonStr)
                    }
                }
            } ?: run {
                val jsonStr = scriptRuntimeCallbackArgsToJson(it)
                if (jsonStr != null) {
                    if (callbackParamIndices.size >= 2 && callParamIndices == 1) {
                        rnApiResultCallback.onFail(jsonStr)
                    } else {
                        rnApiResultCallback.onSuccess(jsonStr)
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "ScriptRuntimeRNBridgeCore"
    }
}
