package com.zenlanex.smart.gzlminiapp.script.runtime.bridge

import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JSHelper
import com.zenlanex.smart.gzlminiapp.script.api.InvokeRNMethodOptions
import com.zenlanex.smart.gzlminiapp.script.api.InvokeTTTMethodOptions
import com.zenlanex.smart.gzlminiapp.script.api.ResultBean
import com.zenlanex.smart.gzlminiapp.script.runtime.context.ScriptRuntimeContext
import com.cyrifen.smart.v8.V8
import com.cyrifen.smart.v8.V8Object
import java.util.concurrent.ExecutorService

/**
 * 桥层对外门面，提供 4 个方法：
 *   - `invokeRN`            ：调用 RN plugin
 *   - `invokeTTT`           ：调用 TTT native method
 *   - `invokeRNRaw`         ：直接按 (nativeName, methodName) + 参数调用 RN plugin，返回字符串结果
 *   - `invokeTTTRaw`        ：callback 版 TTT 调用
 */
interface ScriptNativeInvoker {

    /**
     * 按 [options] 在 [context] 中调用对应 RN plugin。
     */
    fun invokeRN(context: ScriptRuntimeContext, options: InvokeRNMethodOptions): ResultBean<Map<String, Any?>>

    /**
     * 直接按 (nativeName, methodName) + arguments 调用 RN plugin。
     *
     * @param timeoutMs 调用超时（毫秒），可为 null。
     * @param sharedJsHelper 可选，共享的 [JSHelper]。
     * @param sharedRuntime 可选，共享的 V8 运行时。
     * @param sharedRuntimeExecutor 可选，配合 [sharedRuntime] 使用的执行器。
     * @return RN plugin 返回值编码成的字符串
     */
    fun invokeRNRaw(
        context: ScriptRuntimeContext,
        nativeName: String,
        methodName: String,
        arguments: List<Any?>,
        timeoutMs: Long? = null,
        sharedJsHelper: JSHelper<V8, V8Object>? = null,
        sharedRuntime: V8? = null,
        sharedRuntimeExecutor: ExecutorService? = null
    ): String

    /**
     * 按 [options] 调用 TTT native method，同步返回结果；等待期间可被中断。
     */
    @Throws(InterruptedException::class)
    fun invokeTTT(context: ScriptRuntimeContext, options: InvokeTTTMethodOptions): ResultBean<Map<String, Any?>>

    /**
     * 调用 TTT native method，结果通过回调返回。
     *
     * @param context 脚本运行期 context
     * @param kitName  TTT kit 名
     * @param methodName 具体方法名
     * @param params   方法入参（可为 null）
     * @param timeoutMs 调用超时（毫秒），可为 null
     * @param success  成功回调
     * @param fail     失败回调
     */
    fun invokeTTTRaw(
        context: ScriptRuntimeContext,
        kitName: String,
        methodName: String,
        params: Map<String, Any?>?,
        timeoutMs: Long? = null,
        success: (String) -> Unit,
        fail: (String) -> Unit
    )

}
