/*
 * Adapts a wrapper-v8 runtime to LightweightJsEngine by sending every V8 operation to
 * runtimeExecutor and blocking until it finishes. The first eval or invoke builds the runtime
 * lazily. It installs a ThingScriptV8BridgeHost as the gzlServiceNativeBridge global, forwards
 * public API events to it and loads the bootstrap scripts. evalScript and invokeTTTMethod start JS
 * work under a runId, then wait on the calling thread for the host to report that runId's result;
 * eval runs are then disposed with a status that matches the outcome. destroy tears everything
 * down and clears the initialized flag, so the next call rebuilds the runtime from scratch.
 */
package com.zenlanex.smart.gzlminiapp.script.runtime.engine

import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JSHelper
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.bean.RegisterJavaInfo
import com.zenlanex.smart.gzlminiapp.core.channel.PublicApiChannel
import com.zenlanex.smart.gzlminiapp.core.kit.GZLKitJSCache
import com.zenlanex.smart.gzlminiapp.script.api.DisposeStatus
import com.zenlanex.smart.gzlminiapp.script.api.EvalScriptOptions
import com.zenlanex.smart.gzlminiapp.script.api.InvokeRNMethodOptions
import com.zenlanex.smart.gzlminiapp.script.api.InvokeTTTMethodOptions
import com.zenlanex.smart.gzlminiapp.script.api.ResultBean
import com.zenlanex.smart.gzlminiapp.script.api.ScriptRunEnv
import com.zenlanex.smart.gzlminiapp.script.runtime.ScriptResultParser
import com.zenlanex.smart.gzlminiapp.script.runtime.bridge.ScriptNativeInvoker
import com.zenlanex.smart.gzlminiapp.script.runtime.context.ScriptRuntimeContext
import com.zenlanex.smart.gzlminiapp.script.runtime.resolveInvokeTimeoutMs
import com.zenlanex.smart.gzlminiapp.script.runtime.run.ScriptExecutionError
import com.zenlanex.smart.gzlminiapp.webview.js_engine.wrapper_v8.WrapperV8Engine
import com.cyrifen.smart.v8.V8
import com.cyrifen.smart.v8.V8Object
import java.util.UUID
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Thing Script 的 wrapper-v8 引擎实现。
 *
 * 它在 [LightweightJsEngine] 与 `webview.wrapper_v8.WrapperV8Engine` 之间充当适配器，
 * 对外暴露 script 模块期望的行为：
 * - 一次性初始化共享的 V8 runtime；
 * - 安装轻量的原生 bridge global；
 * - 在同一个 runtime 上提交 eval、RN invoke 和 TTT invoke。
 */
class WrapperV8ThingScriptEngine(
    private val context: ScriptRuntimeContext,
    private val nativeInvoker: ScriptNativeInvoker,
    private val runtimeExecutor: ExecutorService,
) : LightweightJsEngine {
    /**
     * Owns the V8 runtime: ensureInitialized creates it, and destroy releases it.
     */
    private val engine = WrapperV8Engine()
    /**
     * Every script evaluation in this class goes through this helper, typed to the concrete V8
     * classes that requireRuntime casts to.
     */
    private val helper: JSHelper<V8, V8Object> = engine.jsHelper
    /**
     * Set to true before initialization work starts. destroy resets it to false, including after a
     * failed initialization, so the next entry point runs the full setup again.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * Non-null only between a successful host install in ensureInitialized and destroy. It is read
     * on the runtime thread and also on the caller thread after a runtime block returns.
     */
    private var bridgeHost: ThingScriptV8BridgeHost? = null
    /**
     * Non-null means a listener is attached to the mini app's public API channel. It prevents a
     * second registration and tells unregisterPublicApiEventBridge what to remove.
     */
    private var publicApiEventListener: PublicApiChannel.EventListener? = null

    /**
     * Flow: size check, then on the runtime thread initialize, register RN modules, prepare the
     * runId, evaluate the wrapped user script and the run bootstrap. The caller thread then waits
     * up to env.timeoutMs for the result and finally disposes the run on the runtime thread. Any
     * throwable from any phase becomes SCRIPT_RUNTIME_EXCEPTION.
     */
    override fun evalScript(
        context: ScriptRuntimeContext,
        options: EvalScriptOptions,
        env: ScriptRunEnv,
    ): ResultBean<Map<String, Any?>> {
        // 超过 1 MiB 的脚本直接拒绝，避免把整段源码交给 V8 运行。
        if (options.script.toByteArray(Charsets.UTF_8).size > 1048576) {
            // The limit counts UTF-8 bytes, not characters. For example, 400,000 CJK characters at
            // 3 bytes each give 1,200,000 bytes, which is over 1,048,576, so that script is
            // rejected. This happens before initialization, so no runtime is created.
            val sizeError = ScriptExecutionError.SCRIPT_SIZE_EXCEEDED
            return ResultBean.failure(sizeError.code, sizeError.message)
        }
        return try {
            // run 相关的所有 V8 操作都在专用 runtime 线程上执行，这里只负责拿到最终结果。
            runOnRuntimeThread {
                // Initialization happens inside the block so the runtime is created on the same
                // executor thread that later evaluates scripts on it.
                ensureInitialized()
                val v8 = requireRuntime()
                val localBridgeHost = requireNotNull(bridgeHost)
                // 开跑前先把 baseEnv 里的 RN class 映射同步到 runtime 里。
                registerRnModulesIfNeeded(options.params)
                // The runId is registered with the host before either script runs. awaitRunResult
                // later waits on this same runId.
                localBridgeHost.prepareRun(env.runId)
                // The wrapped user script is evaluated first so its main and dispose functions are
                // placed on globalThis before the run bootstrap is evaluated.
                helper.executeVoidScript(
                    v8,
                    wrapUserScriptForIsolation(options.script),
                    "thing_script_user.js",
                )
                // Null params are serialized as an empty object {}. The whole env object is
                // serialized and passed along with the runId.
                helper.executeVoidScript(
                    v8,
                    ThingScriptBootstrap.runScript(
                        runId = env.runId,
                        paramsJson = JSON.toJSONString(options.params ?: emptyMap<String, Any?>()),
                        envJson = JSON.toJSONString(env),
                    ),
                    "thing_script_run.js",
                )
            }
            // 在调用线程上等待 Java 侧收集到的结果，真正的脚本执行仍然留在 runtime 线程内。
            val bridge = requireNotNull(bridgeHost)
            // Blocks only the caller thread, which leaves the runtime thread free to execute
            // timers and bridge callbacks that produce the result. A null return means nothing
            // arrived within env.timeoutMs.
            val raw = bridge.awaitRunResult(env.runId, env.timeoutMs)
            if (raw == null) {
                // 超时后以 TIMED_OUT 状态对这次 run 做一次 dispose。
                runOnRuntimeThread {
                    // The TIMED_OUT dispose carries SCRIPT_TIMEOUT's code and message as
                    // errorJson. If this dispose throws, the outer catch reports
                    // SCRIPT_RUNTIME_EXCEPTION instead of a timeout.
                    val jsError = ScriptExecutionError.SCRIPT_TIMEOUT
                    helper.executeVoidScript(
                        requireRuntime(),
                        ThingScriptBootstrap.disposeScript(
                            runId = env.runId,
                            status = DisposeStatus.TIMED_OUT.wireValue,
                            errorJson = JSON.toJSONString(
                                mapOf(
                                    "errorCode" to jsError.code,
                                    "errorMsg" to jsError.message,
                                ),
                            ),
                            envJson = JSON.toJSONString(env),
                        ),
                        "thing_script_dispose.js",
                    )
                }
                // Returned only after the dispose script has run on the runtime thread.
                val timeoutError = ScriptExecutionError.SCRIPT_TIMEOUT
                ResultBean.failure(timeoutError.code, timeoutError.message)
            } else {
                // An errorCode of 0 disposes as COMPLETED. Any other code, including
                // SCRIPT_RESULT_INVALID from parseEvalResult, disposes as FAILED.
                val parsed = parseEvalResult(raw)
                // 返回结果之前，按执行结果对这次 run 做 dispose。
                val disposeStatus = if (parsed.errorCode == 0) {
                    DisposeStatus.COMPLETED.wireValue
                } else {
                    DisposeStatus.FAILED.wireValue
                }
                runOnRuntimeThread {
                    // On success the errorJson is the serialization of null. On failure it mirrors
                    // the parsed errorCode and errorMsg.
                    helper.executeVoidScript(
                        requireRuntime(),
                        ThingScriptBootstrap.disposeScript(
                            runId = env.runId,
                            status = disposeStatus,
                            errorJson = JSON.toJSONString(
                                if (parsed.errorCode == 0) null else mapOf(
                                    "errorCode" to parsed.errorCode,
                                    "errorMsg" to parsed.errorMsg,
                                ),
                            ),
                            envJson = JSON.toJSONString(env),
                        ),
                        "thing_script_dispose.js",
                    )
                }
                // The parsed result is returned only if dispose completed. An exception thrown by
                // dispose replaces it through the catch below.
                parsed
            }
        } catch (throwable: Throwable) {
            // runOnRuntimeThread unwraps ExecutionException, so the message here comes from the
            // original exception. The generic message is used only when that exception has none.
            val runtimeError = ScriptExecutionError.SCRIPT_RUNTIME_EXCEPTION
            ResultBean.failure(runtimeError.code, throwable.message ?: runtimeError.message)
        }
    }

    /**
     * Runs the whole native call inside one runtime-thread task and passes the shared helper,
     * runtime and executor to nativeInvoker. Unlike the other entry points, there is no runId, no
     * wait on the bridge host and no dispose.
     */
    override fun invokeRNMethod(options: InvokeRNMethodOptions): ResultBean<Map<String, Any?>> {
        return try {
            runOnRuntimeThread {
                ensureInitialized()
                // The timeout is resolved through resolveInvokeTimeoutMs from options.timeoutMs,
                // the same resolution invokeTTTMethod uses for its wait.
                val raw = nativeInvoker.invokeRNRaw(
                    context = context,
                    nativeName = options.nativeName,
                    methodName = options.methodName,
                    arguments = options.arguments,
                    timeoutMs = resolveInvokeTimeoutMs(options.timeoutMs),
                    sharedJsHelper = helper,
                    sharedRuntime = requireRuntime(),
                    sharedRuntimeExecutor = runtimeExecutor,
                )
                // The raw result is parsed on the runtime thread, and the parsed bean is what
                // get() returns to the caller.
                ScriptResultParser.parse(raw)
            }
        } catch (throwable: Throwable) {
            val runtimeError = ScriptExecutionError.SCRIPT_RUNTIME_EXCEPTION
            ResultBean.failure(runtimeError.code, throwable.message ?: runtimeError.message)
        }
    }

    /**
     * Calls one kit method through the bridge bootstrap and waits for its result by runId, like
     * evalScript but without a user script, RN module registration or dispose.
     */
    override fun invokeTTTMethod(options: InvokeTTTMethodOptions): ResultBean<Map<String, Any?>> {
        return try {
            // 结果按 runId 回传，所以每个直接调用都生成一个独立的 runId。
            val invokeRunId = UUID.randomUUID().toString()
            runOnRuntimeThread {
                ensureInitialized()
                val localBridgeHost = requireNotNull(bridgeHost)
                localBridgeHost.prepareRun(invokeRunId)
                // A null kitName falls back to DEFAULT_TTT_KIT, and null params are sent as {}.
                helper.executeVoidScript(
                    requireRuntime(),
                    ThingScriptBootstrap.invokeKitMethod(
                        runId = invokeRunId,
                        kitName = options.kitName ?: DEFAULT_TTT_KIT,
                        methodName = options.methodName,
                        paramsJson = JSON.toJSONString(options.params ?: emptyMap<String, Any?>()),
                    ),
                    "thing_script_invoke_ttt.js",
                )
            }
            // 直接 kit 调用没有 dispose，这里只按上面的 runId 等待结果。
            val bridge = requireNotNull(bridgeHost)
            // A null result after the resolved timeout is reported as SCRIPT_TIMEOUT. No cleanup
            // script is run for this runId.
            val raw = bridge.awaitRunResult(invokeRunId, resolveInvokeTimeoutMs(options.timeoutMs))
            if (raw == null) {
                val timeoutError = ScriptExecutionError.SCRIPT_TIMEOUT
                ResultBean.failure(timeoutError.code, timeoutError.message)
            } else {
                // Parsed directly. Unlike evalScript, no errorCode presence check is made first.
                ScriptResultParser.parse(raw)
            }
        } catch (throwable: Throwable) {
            val runtimeError = ScriptExecutionError.SCRIPT_RUNTIME_EXCEPTION
            ResultBean.failure(runtimeError.code, throwable.message ?: runtimeError.message)
        }
    }

    /**
     * Runs on the calling thread and is also called from ensureInitialized's failure path on the
     * runtime thread. The event listener and debug registration are removed before the host is
     * destroyed, and the runtime is released last.
     */
    override fun destroy() {
        unregisterPublicApiEventBridge()
        ThingScriptDebugBridgeRegistry.unregister(context.interfaceId)
        bridgeHost?.destroy()
        bridgeHost = null
        // Cleared before the runtime is released. After destroy, the next entry point starts a
        // full initialization.
        initialized.set(false)
        engine.destroyJSRuntime()
    }

    /**
     * 首次懒初始化，只执行一次。
     *
     * 顺序关系：
     * 1. 创建 `WrapperV8Engine` 的 V8 运行时。
     * 2. 安装 `ThingScriptV8BridgeHost`，并接入 public API 事件与 debug bridge registry。
     * 3. 安装 console 与 Java native bridge。
     * 4. 加载 gzl bootstrap、bridge bootstrap、native request 以及 kits.js。
     * 5. 仅在 `window.ty` 尚不存在时激活 kit bridge，否则只输出现有 `ty` 的诊断信息。
     */
    private fun ensureInitialized() {
        // Only the caller that flips false to true continues. Every later call returns at once
        // until destroy resets the flag.
        if (!initialized.compareAndSet(false, true)) {
            return
        }
        try {
        // 1. 创建底层 V8 运行时。
        engine.createJSRuntime()
        // Throws if createJSRuntime produced no runtime. The catch below then calls destroy and
        // rethrows.
        val v8 = requireRuntime()
        // 2. 安装 Java host，后续的桥接逻辑都依赖这个对象。
        val localBridgeHost = ThingScriptV8BridgeHost(
            runtime = v8,
            helper = helper,
            context = context,
            nativeInvoker = nativeInvoker,
            runtimeExecutor = runtimeExecutor,
        )
        // Stored before anything else can fail, so destroy in the catch block can unregister and
        // destroy this host.
        bridgeHost = localBridgeHost
        // Forward events from the mini app's public API channel to the host.
        registerPublicApiEventBridge(localBridgeHost)
        // 以 `interfaceId` 为键把 host 注册到 debug bridge registry。
        ThingScriptDebugBridgeRegistry.register(context.interfaceId, localBridgeHost)
        // 3. 注册 console bridge。
        registerConsole()
        // 4. 注册包含 `callNativeSync`、`onRunResult`、`reportError` 等方法的 host bridge。
        registerNativeBridge(localBridgeHost)
        // When the asset source is empty, takeIf yields null and only a warning is logged.
        // Initialization continues without this script.
        ThingScriptGzlLoadJs.getOrLoad()
            .takeIf { it.isNotEmpty() }
            ?.let { source ->
                helper.executeVoidScript(v8, source, "thing_script_gzl_load.js")
            }
            ?: GZLLog.w(
                "WrapperV8ThingScriptEngine",
                "thing_script thingplugin_ttt_gzl_load.js missing or empty in assets",
            )
        // Always evaluated, after the gzl load script and before the native request chunk and
        // kits.js.
        helper.executeVoidScript(
            v8,
            ThingScriptBootstrap.bridgeBootstrap(),
            "thing_script_bridge.js",
        )
        // 加载 native request chunk。
        ThingScriptNativeRequestJs.getOrLoad()
            .takeIf { it.isNotEmpty() }
            ?.let { source ->
                helper.executeVoidScript(v8, source, "thing_script_nativeRequest.js")
            }
            ?: GZLLog.w(
                "WrapperV8ThingScriptEngine",
                "thing_script thingplugin_ttt_native_request.js missing or empty in assets",
            )
        // Load kits.js after the bridge bootstrap and the nativeRequest chunk.
        val kitDefineScript = GZLKitJSCache.getKitJsScript()
        // Uses executeScript rather than executeVoidScript. Its return value is not used.
        helper.executeScript(v8, kitDefineScript)
        // 5. 只有 `window.ty` 尚不存在时才激活 kit bridge。
        val shouldActivateTy = v8.executeBooleanScript(
            "(function() { return typeof window.ty === 'undefined' || window.ty == null; })();",
            "thing_script_check_ty.js",
            0,
        )
        // The check returns true when window.ty is undefined or null, because == null also matches
        // undefined. Only in that case is the kit bridge activated.
        if (shouldActivateTy) {
            GZLLog.i(
                "WrapperV8ThingScriptEngine",
                "thing_script ty bridge activated for interfaceId=${context.interfaceId}",
            )
            helper.executeVoidScript(
                v8,
                ThingScriptBootstrap.activateKitBridge(),
                "thing_script_activate_kit.js",
            )
        } else {
            GZLLog.i(
                "WrapperV8ThingScriptEngine",
                "thing_script ty bridge skipped because window.ty already exists, interfaceId=${context.interfaceId}",
            )
            // When window.ty already exists, only diagnostics are logged and the existing object
            // is left as it is.
            helper.executeVoidScript(
                v8,
                ThingScriptBootstrap.logExistingTyState(),
                "thing_script_existing_ty_diag.js",
            )
        }
        } catch (throwable: Throwable) {
            // A failure at any step tears down whatever was set up and clears the initialized
            // flag. The rethrown error reaches the entry point's catch and becomes a
            // SCRIPT_RUNTIME_EXCEPTION result.
            destroy()
            throw throwable
        }
    }

    /**
     * 把 JS 的结果 JSON 文本解析成 `ResultBean`，并校验 `errorCode` 字段存在；
     * 缺少该字段或解析失败时返回 `SCRIPT_RESULT_INVALID`。
     */
    private fun parseEvalResult(raw: String): ResultBean<Map<String, Any?>> {
        // For example, {"errorCode":0,"data":{}} goes on to ScriptResultParser, while {"data":1}
        // lacks errorCode and text that fails to parse as an object throws. Both of those become
        // SCRIPT_RESULT_INVALID.
        return runCatching {
            if (!JSON.parseObject(raw).containsKey("errorCode")) {
                val invalidError = ScriptExecutionError.SCRIPT_RESULT_INVALID
                ResultBean.failure(invalidError.code, invalidError.message)
            } else {
                ScriptResultParser.parse(raw)
            }
        }.getOrElse {
            val invalidError = ScriptExecutionError.SCRIPT_RESULT_INVALID
            ResultBean.failure(invalidError.code, invalidError.message)
        }
    }

    /**
     * 把 `console` 注册到 runtime，让用户脚本执行过程中的日志有地方流转。
     */
    private fun registerConsole() {
        // Registers the console object that jsBridgeService supplies, so runtime logging has a
        // Java-side target.
        engine.registerJavaMethod(engine.jsBridgeService.consoleInfo)
    }

    /**
     * 把原生 bridge 对象 `gzlServiceNativeBridge` 及其方法注册到 runtime，
     * 方法调用由 `ThingScriptV8BridgeHost` 处理。
     */
    private fun registerNativeBridge(localBridgeHost: ThingScriptV8BridgeHost) {
        // Each entry maps a JS method name to the host method of the same name, with parameter
        // types that describe the host signature. Changing a host method's parameters needs a
        // matching change here.
        val javaInfo = RegisterJavaInfo()
        javaInfo.javaObjectName = "gzlServiceNativeBridge"
        javaInfo.javaObject = localBridgeHost
        val methods = mutableListOf<RegisterJavaInfo.RegisterMethodInfo>()
        methods.add(RegisterJavaInfo.RegisterMethodInfo("callNativeSync", "callNativeSync", arrayOf(String::class.java, String::class.java, Any::class.java)))
        methods.add(RegisterJavaInfo.RegisterMethodInfo("callNativeAsync", "callNativeAsync", arrayOf(String::class.java, String::class.java, Any::class.java, V8Object::class.java)))
        // A second callNativeAsync entry whose fourth parameter is a String instead of a V8Object.
        // Both variants are registered under the same name.
        methods.add(RegisterJavaInfo.RegisterMethodInfo("callNativeAsync", "callNativeAsync", arrayOf(String::class.java, String::class.java, Any::class.java, String::class.java)))
        methods.add(RegisterJavaInfo.RegisterMethodInfo("callRNApi", "callRNApi", arrayOf(V8Object::class.java, V8Object::class.java, V8Object::class.java)))
        methods.add(RegisterJavaInfo.RegisterMethodInfo("addRNListener", "addRNListener", arrayOf(V8Object::class.java, V8Object::class.java)))
        methods.add(RegisterJavaInfo.RegisterMethodInfo("removeRNListener", "removeRNListener", arrayOf(V8Object::class.java)))
        // javaPrimitiveType gives the primitive int class, so the matching host parameter is a
        // primitive int, not a boxed Integer.
        methods.add(RegisterJavaInfo.RegisterMethodInfo("setTimeout", "setTimeout", arrayOf(V8Object::class.java, Int::class.javaPrimitiveType!!, Array<Any>::class.java)))
        methods.add(RegisterJavaInfo.RegisterMethodInfo("clearTimeout", "clearTimeout", arrayOf(Int::class.javaPrimitiveType!!)))
        methods.add(RegisterJavaInfo.RegisterMethodInfo("setInterval", "setInterval", arrayOf(V8Object::class.java, Int::class.javaPrimitiveType!!, Array<Any>::class.java)))
        methods.add(RegisterJavaInfo.RegisterMethodInfo("clearInterval", "clearInterval", arrayOf(Int::class.javaPrimitiveType!!)))
        methods.add(RegisterJavaInfo.RegisterMethodInfo("onRunResult", "onRunResult", arrayOf(String::class.java, String::class.java)))
        methods.add(RegisterJavaInfo.RegisterMethodInfo("reportError", "reportError", arrayOf(String::class.java, String::class.java, String::class.java)))
        methods.add(RegisterJavaInfo.RegisterMethodInfo("serviceInvoke", "serviceInvoke", arrayOf(String::class.java, String::class.java, V8Object::class.java)))
        methods.add(RegisterJavaInfo.RegisterMethodInfo("setEventChannel", "setEventChannel", arrayOf(V8Object::class.java)))
        methods.add(RegisterJavaInfo.RegisterMethodInfo("setGlobalGZLEventHandler", "setGlobalGZLEventHandler", arrayOf(V8Object::class.java)))
        methods.add(RegisterJavaInfo.RegisterMethodInfo("serviceHandlerMethodCallback", "serviceHandlerMethodCallback", arrayOf(String::class.java, Int::class.javaPrimitiveType!!, Any::class.java)))
        // Registered with an empty parameter array, so it matches a host method that takes no
        // arguments.
        methods.add(RegisterJavaInfo.RegisterMethodInfo("onServiceLoaded", "onServiceLoaded", arrayOf()))
        methods.add(RegisterJavaInfo.RegisterMethodInfo("serviceInvokeNative", "serviceInvokeNative", arrayOf(String::class.java, String::class.java, String::class.java)))
        methods.add(RegisterJavaInfo.RegisterMethodInfo("postMessage", "postMessage", arrayOf(String::class.java, String::class.java)))
        methods.add(RegisterJavaInfo.RegisterMethodInfo("onMessage", "onMessage", arrayOf(V8Object::class.java)))
        methods.add(RegisterJavaInfo.RegisterMethodInfo("evalExtraScript", "evalExtraScript", arrayOf(String::class.java, V8Object::class.java)))
        methods.add(RegisterJavaInfo.RegisterMethodInfo("postEventToIde", "postEventToIde", arrayOf(String::class.java)))
        methods.add(RegisterJavaInfo.RegisterMethodInfo("logDisposeError", "logDisposeError", arrayOf(String::class.java, String::class.java)))
        javaInfo.methods = methods
        // All methods are registered in a single call under the one global object name.
        engine.registerJavaMethod(javaInfo)
    }

    /**
     * 把宿主 `MiniApp.pluginUniContext.publicApiChannel` 上的事件经
     * [ThingScriptPublicApiEventBridge] 转发给 host。以下任一情况下不做任何事：
     * - `context.miniApp` 未绑定；
     * - 已经安装过一次。
     *
     * 通过 [unregisterPublicApiEventBridge] 在 [destroy] 时卸载。
     */
    private fun registerPublicApiEventBridge(localBridgeHost: ThingScriptV8BridgeHost) {
        // With no mini app bound, nothing is attached and the listener field stays null, so public
        // API events are never forwarded to this host.
        val miniApp = context.miniApp ?: return
        if (publicApiEventListener != null) return
        // The bound method reference sends each event's name, data and taskId to the host's
        // dispatchGlobalEvent.
        val bridge = ThingScriptPublicApiEventBridge(localBridgeHost::dispatchGlobalEvent)
        miniApp.pluginUniContext.publicApiChannel.addEventListener(bridge)
        // Recorded only after addEventListener returns, so a failed add leaves the field null.
        publicApiEventListener = bridge
    }

    /**
     * 把 `context.baseEnv` 中 `rnClassMap` 的 `nativeName -> className` 映射注册到 JS 侧；
     * 键或值不是非空白字符串的条目会被忽略，映射为空时不执行任何脚本。
     */
    private fun registerRnModulesIfNeeded(params: Map<String, Any?>?) {
        val v8 = requireRuntime()
        // For example, {"A":"ClsA","B":"  ",3:"X","C":null} keeps only A to ClsA. If rnClassMap is
        // missing or not a map, the result is empty.
        val map = (context.baseEnv["rnClassMap"] as? Map<*, *>)
            ?.entries
            ?.mapNotNull { (k, v) ->
                val key = k as? String ?: return@mapNotNull null
                val value = v as? String ?: return@mapNotNull null
                if (key.isBlank() || value.isBlank()) null else key to value
            }
            ?.toMap()
            .orEmpty()
        // Runs on every evalScript call, not only once after initialization, and skips script
        // execution when nothing is left after filtering.
        if (map.isNotEmpty()) {
            helper.executeVoidScript(
                v8,
                ThingScriptBootstrap.registerRNModules(map),
                "thing_script_rn_modules.js",
            )
        }
    }

    /** 取出 V8 runtime handle，并转换成 helper 期望的具体类型。 */
    private fun requireRuntime(): V8 {
        // Throws IllegalArgumentException with this message when there is no runtime, for example
        // after destroy.
        return requireNotNull(engine.runtime()) { "v8 runtime not created" } as V8
    }

    /**
     * helper 期望的所有操作都必须在单一的 runtime 线程上执行，所以每一个入口都统一走这里。
     */
    private fun <T> runOnRuntimeThread(block: () -> T): T {
        return try {
            // Blocks the calling thread until the block finishes on runtimeExecutor and returns
            // its value.
            runtimeExecutor.submit<T> { block() }.get()
        } catch (e: ExecutionException) {
            // Rethrows the block's own exception rather than the ExecutionException wrapper, so
            // callers see the original type and message.
            throw e.cause ?: e
        }
    }

    /**
     * Removes the listener only when both the listener and the mini app are present. If the mini
     * app is no longer bound, the field keeps its value.
     */
    private fun unregisterPublicApiEventBridge() {
        val listener = publicApiEventListener ?: return
        val miniApp = context.miniApp ?: return
        miniApp.pluginUniContext.publicApiChannel.removeEventListener(listener)
        publicApiEventListener = null
    }

    companion object {
        /**
         * The kit name invokeTTTMethod uses when options.kitName is null.
         */
        private const val DEFAULT_TTT_KIT = "BaseKit"
    }
}

/**
 * Isolation layer that runs user script inside a V8 IIFE and mirrors lifecycle hooks to host globals.
 * 在 V8 IIFE 内执行用户脚本，并将生命周期钩子映射到宿主全局。
 */
internal fun wrapUserScriptForIsolation(script: String): String = """
        (function() {
          ${script}
          globalThis.main = typeof main === 'function' ? main : undefined;
          globalThis.dispose = typeof dispose === 'function' ? dispose : undefined;
        })();
    """.trimIndent()
