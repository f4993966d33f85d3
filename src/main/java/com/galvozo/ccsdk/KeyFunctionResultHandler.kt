/*
 * Turns the result of a key-function request into the caller's callback and, on success, updates
 * the agent's cached key functions. A success carries a map from KeyType to Boolean, of which only
 * the entry for this handler's keyType is read.
 */
package com.galvozo.ccsdk

import com.galvozo.cccomm.data.api.KeyFunction
import com.galvozo.cccomm.data.api.KeyType
import com.galvozo.cccomm.result.FailureResult
import com.galvozo.cccomm.result.RequestResult
import com.galvozo.cccomm.result.SuccessResult
import com.galvozo.cccomm.result.TimeoutResult

internal class KeyFunctionResultHandler(
    private val keyType: KeyType,
    private val callback: (RequestResult<*>) -> Unit,
    private val agent: CCAgentImpl,
    private val keyFunction: KeyFunction
) : (RequestResult<*>) -> Unit {
    override fun invoke(result: RequestResult<*>) {
        when (result) {
            is SuccessResult<*> -> {
                val applied = (result.data as Map<KeyType, Boolean?>)[keyType]
                // If the keyType entry is missing or null, the callback is never invoked. A false
                // entry still yields SuccessResult(false) but leaves the cache and the listener
                // untouched.
                if (applied != null) {
                    // 更新key功能缓存
                    if (applied) {
                        agent.state.keyFunctions[keyType] = keyFunction
                        agent.deviceInfoListener?.onKeySettingsChanged(agent.state.keyFunctions)
                    }
                    // 向请求者返回执行结果
                    callback(SuccessResult(applied))
                }
            }

            is FailureResult<*> -> {
                callback(FailureResult<Any?>(result.errorCode))
            }

            TimeoutResult -> callback(TimeoutResult)
        }
    }
}
