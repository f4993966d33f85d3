/*
 * Runs script evaluations and RN/TTT method calls against one lazily created engine kept in the
 * ScriptRuntimeContext, and reports each outcome through callbacks. Each public call first checks
 * the torn-down flag, then uses launchRun to start a coroutine that hands ScriptRunExecutor a base
 * environment, a timeout and a block. That block records the run id in activeRuns, does the engine
 * work and removes the id in a finally. launchRun delivers exactly one result even when destroy
 * cancels the scope. destroy sets the flag, destroys the engine on the dedicated runtime thread,
 * then cancels the scope and shuts the executor down.
 */
package com.zenlanex.smart.gzlminiapp.script.runtime

import com.zenlanex.smart.gzlminiapp.script.api.EvalScriptOptions
import com.zenlanex.smart.gzlminiapp.script.api.InvokeRNMethodOptions
import com.zenlanex.smart.gzlminiapp.script.api.InvokeTTTMethodOptions
import com.zenlanex.smart.gzlminiapp.script.api.ResultBean
import com.zenlanex.smart.gzlminiapp.script.api.ThingScriptInterface
import com.zenlanex.smart.gzlminiapp.script.api.ThingScriptResultCallback
import com.zenlanex.smart.gzlminiapp.script.runtime.bridge.ScriptNativeInvoker
import com.zenlanex.smart.gzlminiapp.script.runtime.context.ScriptRuntimeContext
import com.zenlanex.smart.gzlminiapp.script.runtime.engine.LightweightJsEngine
import com.zenlanex.smart.gzlminiapp.script.runtime.engine.WrapperV8ThingScriptEngine
import com.zenlanex.smart.gzlminiapp.script.runtime.eval.EvalScriptDownloader
import com.zenlanex.smart.gzlminiapp.script.runtime.run.ScriptExecutionError
import com.zenlanex.smart.gzlminiapp.script.runtime.run.ScriptRunExecutor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ThingScriptInterface 的 Android 实现。
 * evalScript / invokeRNMethod / invokeTTTMethod 均委托给 ScriptRunExecutor，
 * 在延迟创建的引擎中执行，每次运行按 runId 记录在 activeRuns 中。
 */
class ThingScriptInterfaceImpl(
    private val context: ScriptRuntimeContext,
    private val nativeInvoker: ScriptNativeInvoker,
    private val executor: ScriptRunExecutor = ScriptRunExecutor()
) : ThingScriptInterface {

    /**
     * Holds the first eight characters of interfaceId, or the whole id if it is shorter.
     * runOnRuntimeThread compares the current thread's name against this value to tell whether it
     * is already on the runtime thread.
     */
    private val runtimeThreadName: String =
        "ThingScript-${context.interfaceId.take(8)}"

    /**
     * This single thread is passed to the engine and also used by destroy, so all work submitted
     * here runs one task at a time.
     */
    private val runtimeExecutor: ExecutorService =
        Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, runtimeThreadName)
        }

    /**
     * SupervisorJob keeps one failing run from cancelling the other runs in the scope. Only
     * destroy cancels the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Never reset. Once it is set, every public call answers with the -4 torn-down result without
     * launching anything.
     */
    private val tornDown = AtomicBoolean(false)

    override fun invokeRNMethod(
        options: InvokeRNMethodOptions,
        callback: ThingScriptResultCallback<ResultBean<Map<String, Any?>>>
    ) {
        // Passes no success or failure callback, so only the completion callback receives the
        // ResultBean.
        invokeRNMethod(
            options = options,
            success = null,
            failure = null,
            callback = callback
        )
    }

    override fun invokeRNMethod(
        options: InvokeRNMethodOptions,
        success: ThingScriptResultCallback<Any?>?,
        failure: ThingScriptResultCallback<Map<String, Any?>>?,
        callback: ThingScriptResultCallback<ResultBean<Map<String, Any?>>>?
    ) {
        // Only calls made after destroy are caught here. Runs already in flight are covered by
        // launchRun's completion handler.
        if (tornDown.get()) {
            dispatchRnCallbacks(engineTornDown(), success, failure, callback)
            return
        }
        launchRun({ dispatchRnCallbacks(it, success, failure, callback) }) {
            // The timeout goes through resolveInvokeTimeoutMs, while evalScript passes
            // options.timeoutMs unchanged.
            executor.execute(
                buildRunBaseEnv(),
                resolveInvokeTimeoutMs(options.timeoutMs),
                { env ->
                    context.activeRuns[env.runId] = System.currentTimeMillis()
                    context.touch()
                    try {
                        thingScriptEngine().invokeRNMethod(options)
                    } finally {
                        // In a finally block, so the run id leaves activeRuns even when the engine
                        // call throws.
                        context.activeRuns.remove(env.runId)
                        context.touch()
                    }
                }
            )
        }
    }

    private fun buildRunBaseEnv(): Map<String, Any?> {
        // Entries from baseEnv are put last and override the three fixed keys. For example, if
        // baseEnv holds deviceId "x", "x" wins over context.deviceId. The miniApp's own id
        // therefore survives only when baseEnv has no miniAppId key.
        val baseEnv = buildMap<String, Any?> {
            put("miniAppId", context.miniApp?.miniAppId ?: context.baseEnv["miniAppId"])
            put("deviceId", context.deviceId)
            put("groupId", context.groupId)
            putAll(context.baseEnv)
        }
        return baseEnv
    }

    private fun dispatchRnCallbacks(
        result: ResultBean<Map<String, Any?>>,
        successCallback: ThingScriptResultCallback<Any?>?,
        failCallback: ThingScriptResultCallback<Map<String, Any?>>?,
        completionCallback: ThingScriptResultCallback<ResultBean<Map<String, Any?>>>?
    ) {
        try {
            // An errorCode of 0 means success. The success callback gets the unwrapped data, and
            // any other code sends a code/message map to the failure callback.
            if (result.errorCode == 0) {
                successCallback?.onResult(unwrapRnSuccessData(result))
            } else {
                failCallback?.onResult(
                    mapOf(
                        "code" to result.errorCode,
                        "message" to result.errorMsg
                    )
                )
            }
        } catch (_: Throwable) {
            // 回调抛出的异常被忽略。
        }
        // Kept in its own try block so a throwing success or failure callback cannot stop the
        // completion callback from running.
        try {
            completionCallback?.onResult(result)
        } catch (_: Throwable) {
            // 回调抛出的异常被忽略。
        }
    }

    private fun engineTornDown(): ResultBean<Map<String, Any?>> {
        // The same -4 failure is used both for calls made after destroy and for runs whose job
        // ends with a cause.
        return ResultBean.failure(-4, "Engine has been torn down")
    }

    /**
     * Launches [run] in [scope] and hands [deliver] exactly one result: the run's, or
     * [engineTornDown] when the job ends with a cause (cancelled by destroy, or failed) first.
     */
    private fun launchRun(
        deliver: (ResultBean<Map<String, Any?>>) -> Unit,
        run: suspend () -> ResultBean<Map<String, Any?>>
    ) {
        // This flag is shared by the coroutine body and the completion handler. Whichever path
        // sets it first is the only one that calls deliver.
        val delivered = AtomicBoolean(false)
        scope.launch {
            val result = run()
            if (delivered.compareAndSet(false, true)) {
                deliver(result)
            }
        }.invokeOnCompletion { cause ->
            if (cause != null && delivered.compareAndSet(false, true)) {
                deliver(engineTornDown())
            }
        }
    }

    internal suspend fun resolveEvalScriptOptions(
        options: EvalScriptOptions
    ): EvalScriptOptions {
        // If the URL is null or only whitespace, the options are returned unchanged and the inline
        // script is used.
        val url = options.scriptURL?.trim().orEmpty()
        if (url.isEmpty()) return options

        // 按 scriptURL 下载脚本内容。
        val script = withContext(Dispatchers.Default) {
            // Download exceptions propagate out of this function. evalScript catches them with
            // runCatching and maps them to SCRIPT_DOWNLOAD_FAILED.
            EvalScriptDownloader.downloadScript(url)
        }
        return options.copy(script, null)
    }

    private fun runOnRuntimeThread(block: () -> Unit) {
        // When already on the runtime thread, the block runs directly. Submitting it and blocking
        // on get() from that same single thread would wait forever.
        if (Thread.currentThread().name == runtimeThreadName) {
            block()
            return
        }
        // get() blocks the caller until the block finishes. An exception thrown by the block
        // resurfaces here wrapped in an ExecutionException.
        runtimeExecutor.submit(block).get()
    }

    /**
     * 主脚本 + RN/TTT 调用共用的单一引擎。
     *
     * 延迟创建，并保存在 [ScriptRuntimeContext.engine] 中，[destroy] 时销毁。
     */
    internal fun thingScriptEngine(): LightweightJsEngine {
        // The lock on this ensures that concurrent runs create at most one engine. Storing it in
        // context.engine lets destroy find and clear it.
        synchronized(this) {
            val existing = context.engine
            if (existing != null) return existing
            val fresh = WrapperV8ThingScriptEngine(context, nativeInvoker, runtimeExecutor)
            context.engine = fresh
            return fresh
        }
    }

    private fun unwrapRnSuccessData(result: ResultBean<Map<String, Any?>>): Any? {
        val data = result.data ?: return null
        // For example, {"raw": 5} yields 5, while {"raw": 5, "x": 1} is returned as the whole map.
        return if (data.size == 1 && data.containsKey("raw")) data["raw"] else data
    }

    fun destroy() {
        // The flag is set before teardown so that calls arriving during destroy are rejected at
        // once.
        tornDown.set(true)
        try {
            runOnRuntimeThread {
                context.engine?.destroy()
                context.engine = null
            }
        } finally {
            // In a finally block, so the scope and executor still shut down if engine destruction
            // throws. Cancelling the scope fires launchRun's completion handlers, which send -4 to
            // pending runs.
            scope.cancel()
            runtimeExecutor.shutdown()
        }
    }

    override fun evalScript(
        options: EvalScriptOptions,
        callback: ThingScriptResultCallback<ResultBean<Map<String, Any?>>>
    ) {
        if (tornDown.get()) {
            // On this early path the callback runs synchronously on the caller's thread, and its
            // exceptions are not caught.
            callback.onResult(engineTornDown())
            return
        }
        launchRun(callback::onResult) {
            executor.execute(
                buildRunBaseEnv(),
                options.timeoutMs,
                { env ->
                    context.activeRuns[env.runId] = System.currentTimeMillis()
                    context.touch()
                    try {
                        val resolved = runCatching { resolveEvalScriptOptions(options) }
                        resolved.fold(
                            onSuccess = { resolvedOptions ->
                                when {
                                    // A script that is blank after resolution, whether inline or
                                    // downloaded, yields SCRIPT_EMPTY without creating or touching
                                    // the engine.
                                    resolvedOptions.script.isBlank() ->
                                        ResultBean.failure(
                                            ScriptExecutionError.SCRIPT_EMPTY.code,
                                            ScriptExecutionError.SCRIPT_EMPTY.message
                                        )
                                    else -> thingScriptEngine().evalScript(context, resolvedOptions, env)
                                }
                            },
                            onFailure = { e ->
                                ResultBean.failure(
                                    ScriptExecutionError.SCRIPT_DOWNLOAD_FAILED.code,
                                    e.message ?: ScriptExecutionError.SCRIPT_DOWNLOAD_FAILED.message
                                )
                            }
                        )
                    } finally {
                        context.activeRuns.remove(env.runId)
                        context.touch()
                    }
                }
            )
        }
    }

    override val interfaceId: String get() = context.interfaceId

    override fun invokeTTTMethod(
        options: InvokeTTTMethodOptions,
        callback: ThingScriptResultCallback<ResultBean<Map<String, Any?>>>
    ) {
        if (tornDown.get()) {
            callback.onResult(engineTornDown())
            return
        }
        launchRun(callback::onResult) {
            executor.execute(
                buildRunBaseEnv(),
                resolveInvokeTimeoutMs(options.timeoutMs),
                { env ->
                    context.activeRuns[env.runId] = System.currentTimeMillis()
                    context.touch()
                    try {
                        // Follows the same pattern as invokeRNMethod, except the ResultBean goes
                        // straight to the single callback without success/failure splitting.
                        thingScriptEngine().invokeTTTMethod(options)
                    } finally {
                        context.activeRuns.remove(env.runId)
                        context.touch()
                    }
                }
            )
        }
    }

}
