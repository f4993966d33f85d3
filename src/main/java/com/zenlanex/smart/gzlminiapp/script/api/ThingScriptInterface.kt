/*
 * Script calls report their outcome asynchronously through callbacks that carry a ResultBean; the
 * default invokeRNMethod overload turns the single-callback form into separate success, failure
 * and completion callbacks.
 */
package com.zenlanex.smart.gzlminiapp.script.api

/**
 * 脚本接口主入口，所有脚本调用都必须提供回调。
 */
interface ThingScriptInterface {
    val interfaceId: String

    fun evalScript(
        options: EvalScriptOptions,
        callback: ThingScriptResultCallback<ResultBean<Map<String, Any?>>>,
    )

    fun invokeRNMethod(
        options: InvokeRNMethodOptions,
        callback: ThingScriptResultCallback<ResultBean<Map<String, Any?>>>,
    )

    /**
     * success/failure 回调语义
     * - success：当 errorCode==0 时回调；若 data 仅包含 raw 字段，则返回 raw，否则返回 data
     * - failure：当 errorCode!=0 时，回调 failure({code: errorCode, message: errorMsg})
     * - completion：无论成功/失败都会回调
     */
    fun invokeRNMethod(
        options: InvokeRNMethodOptions,
        success: ThingScriptResultCallback<Any?>?,
        failure: ThingScriptResultCallback<Map<String, Any?>>?,
        completion: ThingScriptResultCallback<ResultBean<Map<String, Any?>>>?,
    ) {
        invokeRNMethod(options) { result ->
            if (result.isSuccess) {
                // For example, data {raw: 5} yields 5, while {raw: 5, x: 1} or null data arrives
                // unchanged.
                success?.onResult(
                    result.data.let { if (it != null && it.size == 1 && it.containsKey("raw")) it["raw"] else it },
                )
            } else {
                failure?.onResult(
                    mapOf(
                        "code" to result.errorCode,
                        "message" to result.errorMsg,
                    ),
                )
            }
            // Completion fires after success or failure with the same result; passing null for any
            // of the three callbacks just skips it.
            completion?.onResult(result)
        }
    }

    fun invokeTTTMethod(
        options: InvokeTTTMethodOptions,
        callback: ThingScriptResultCallback<ResultBean<Map<String, Any?>>>,
    )
}
