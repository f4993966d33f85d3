package com.zenlanex.smart.gzlminiapp.script.runtime.engine

import com.zenlanex.smart.gzlminiapp.script.api.EvalScriptOptions
import com.zenlanex.smart.gzlminiapp.script.api.InvokeRNMethodOptions
import com.zenlanex.smart.gzlminiapp.script.api.InvokeTTTMethodOptions
import com.zenlanex.smart.gzlminiapp.script.api.ResultBean
import com.zenlanex.smart.gzlminiapp.script.api.ScriptRunEnv
import com.zenlanex.smart.gzlminiapp.script.runtime.context.ScriptRuntimeContext

/**
 * Lightweight script engine.
 * 轻量脚本引擎接口
 */
interface LightweightJsEngine {

    /**
     * Evaluate script.
     * 执行脚本
     */
    fun evalScript(
        context: ScriptRuntimeContext,
        options: EvalScriptOptions,
        env: ScriptRunEnv
    ): ResultBean<Map<String, Any?>>

    /**
     * Invoke RN method.
     * 调用 RN 方法
     */
    fun invokeRNMethod(options: InvokeRNMethodOptions): ResultBean<Map<String, Any?>>

    /**
     * Invoke TTT method.
     * 调用 TTT 方法
     */
    fun invokeTTTMethod(options: InvokeTTTMethodOptions): ResultBean<Map<String, Any?>>

    /**
     * Destroy engine, clear resources.
     * 销毁引擎，清理资源
     */
    fun destroy()

}
