/*
 * Connects a V8 script runtime to native code. It keeps twinned JS callbacks for the event
 * channel, for global events, for listeners grouped under "plugin#methodName", and for timers, and
 * it routes every call back into JS through tryRunOnRuntimeThread. Script run results pass between
 * threads through a per-runId latch: prepareRun, then onRunResult from the script side, then
 * awaitRunResult on the waiting thread. callRNApi and callNativeAsync/Sync turn JS arguments into
 * plain maps or lists, mostly via stringify and JSON parse, and forward them to nativeInvoker or
 * the mini app's publicApiChannel. destroy releases every held handle and stops the timer thread.
 */
package com.zenlanex.smart.gzlminiapp.script.runtime.engine

import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JSHelper
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.script.runtime.bridge.MiniAppScriptNativeInvoker
import com.zenlanex.smart.gzlminiapp.script.runtime.bridge.ScriptNativeInvoker
import com.zenlanex.smart.gzlminiapp.script.runtime.context.ScriptRuntimeContext
import com.cyrifen.smart.v8.V8
import com.cyrifen.smart.v8.V8Object
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

internal class ThingScriptV8BridgeHost(
    private val runtime: V8,
    private val helper: JSHelper<V8, V8Object>,
    private val context: ScriptRuntimeContext,
    private val nativeInvoker: ScriptNativeInvoker,
    private val runtimeExecutor: ExecutorService
) {
    /**
     * Blocks run inline only when the caller is the thread that constructed this host; any other
     * thread goes through runtimeExecutor.
     */
    private val ownerThread: Thread = Thread.currentThread()
    /**
     * Both callbacks are twins owned by this host; the setters replace them and destroy releases
     * them.
     */
    private var eventChannelCallback: V8Object? = null
    private var globalEventCallback: V8Object? = null
    /**
     * Keyed by runId. An entry appears through onRunResult and is taken out by awaitRunResult, the
     * next prepareRun or destroy.
     */
    private val runResults = ConcurrentHashMap<String, String>()
    private val runLatches = ConcurrentHashMap<String, CountDownLatch>()
    /**
     * A single timer thread only fires schedules; the JS callbacks themselves are posted to the
     * runtime thread.
     */
    private val timerExecutor = Executors.newSingleThreadScheduledExecutor()
    private val timeoutTasks = ConcurrentHashMap<Int, ScheduledFuture<*>>()
    private val intervalTasks = ConcurrentHashMap<Int, ScheduledFuture<*>>()
    /**
     * Shared by timeouts and intervals. Whether an id is still present here is the "still active"
     * check each firing makes.
     */
    private val timerCallbacks = ConcurrentHashMap<Int, V8Object>()
    /**
     * The outer key is "plugin#methodName"; the inner key is the callbackId "plugin#methodName#n"
     * returned by addRNListener.
     */
    private val rnListeners = ConcurrentHashMap<String, MutableMap<String, V8Object>>()
    /**
     * One counter for both timeouts and intervals, starting at 1, so a timeout id never equals an
     * interval id.
     */
    private val taskId = AtomicInteger(1)
    private val listenerId = AtomicInteger(1)

    /**
     * Releases the previous twin, keeps a twin of the new callback and releases the caller's
     * handle; passing null clears the channel.
     */
    fun setEventChannel(callback: V8Object?) {
        eventChannelCallback?.let { helper.releaseObject(it) }
        eventChannelCallback = callback?.let { helper.twin(it) }
        helper.releaseObject(callback)
    }

    fun setGlobalGZLEventHandler(callback: V8Object?) {
        globalEventCallback?.let { helper.releaseObject(it) }
        globalEventCallback = callback?.let { helper.twin(it) }
        helper.releaseObject(callback)
    }

    @Suppress("UNUSED_PARAMETER")
    fun dispatchEventChannel(event: Any?) {
        // No channel means the event is dropped. Otherwise the caller blocks until the JS call has
        // finished.
        val callback = eventChannelCallback ?: return
        runOnRuntimeThread(wait = true) {
            helper.callFunction(runtime, callback, event)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun dispatchGlobalEvent(eventName: String, data: Any?, taskId: String? = null) {
        val callback = globalEventCallback ?: return
        // Only "memoryWarning" is renamed; every other name is passed through unchanged.
        val mappedEventName = resolveGlobalsEventName(eventName)
        runOnRuntimeThread(wait = true) {
            helper.callFunction(runtime, callback, mappedEventName, data, taskId)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun dispatchRNListener(plugin: String, methodName: String, data: Any?) {
        runOnRuntimeThread(wait = true) {
            // The lookup runs on the runtime thread at dispatch time, so listeners added or
            // removed before the block runs are taken into account. Every callback under the key
            // gets the same data.
            val callbacks = rnListeners[buildRnListenerKey(plugin, methodName)] ?: return@runOnRuntimeThread
            callbacks.values.forEach { helper.callFunction(runtime, it, data) }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun prepareRun(runId: String) {
        runResults.remove(runId)
        runLatches[runId] = CountDownLatch(1)
    }

    /**
     * Returns null when prepareRun was not called, or when the wait times out. The latch is
     * removed in both cases, so a second await for the same id returns null at once; a result that
     * arrives late stays in runResults until the next prepareRun or destroy.
     */
    fun awaitRunResult(runId: String, timeoutMs: Long): String? {
        val latch = runLatches[runId] ?: return null
        val ok = latch.await(timeoutMs, TimeUnit.MILLISECONDS)
        val result = if (ok) runResults.remove(runId) else null
        runLatches.remove(runId)
        return result
    }

    fun onRunResult(runId: String, resultJson: String?) {
        // A null result is stored as an empty string, since ConcurrentHashMap rejects null values.
        // This lets the awaiting thread tell "finished without JSON" apart from a timeout, which
        // returns null.
        runResults[runId] = resultJson ?: ""
        runLatches[runId]?.countDown()
    }

    fun onServiceLoaded() {
    }

    /**
     * Timer futures are cancelled and the executor shut down before the timer callbacks are
     * released. runLatches is cleared without counting down, so a thread blocked in awaitRunResult
     * keeps waiting until its own timeout.
     */
    fun destroy() {
        eventChannelCallback?.let { helper.releaseObject(it) }
        globalEventCallback?.let { helper.releaseObject(it) }
        eventChannelCallback = null
        globalEventCallback = null

        rnListeners.values.forEach { map -> map.values.forEach { helper.releaseObject(it) } }
        rnListeners.clear()

        timeoutTasks.values.forEach { it.cancel(true) }
        intervalTasks.values.forEach { it.cancel(true) }
        timeoutTasks.clear()
        intervalTasks.clear()
        timerExecutor.shutdownNow()
        timerCallbacks.values.forEach { helper.releaseObject(it) }
        timerCallbacks.clear()

        runLatches.clear()
        runResults.clear()
    }

    fun onMessage(callback: V8Object?) {
        helper.releaseObject(callback)
    }

    @Suppress("UNUSED_PARAMETER")
    fun serviceInvoke(webViewId: String?, args: String?, callback: V8Object?) {
        helper.releaseObject(callback)
    }

    @Suppress("UNUSED_PARAMETER")
    fun serviceHandlerMethodCallback(pageId: String?, callbackId: Int, args: Any?) {
    }

    @Suppress("UNUSED_PARAMETER")
    fun serviceInvokeNative(webViewId: String?, action: String?, data: String?) {
    }

    @Suppress("UNUSED_PARAMETER")
    fun postMessage(type: String?, data: String?) {
    }

    @Suppress("UNUSED_PARAMETER")
    fun postEventToIde(message: String?) {
    }

    @Suppress("UNUSED_PARAMETER")
    fun reportError(errorType: String, message: String?, stack: String?) {
        GZLLog.e(TAG, "$errorType $message $stack")
    }

    @Suppress("UNUSED_PARAMETER")
    fun logDisposeError(runId: String, message: String?) {
        GZLLog.w(TAG, "dispose error, runId=$runId, message=$message")
    }

    fun evalExtraScript(data: String?, callback: V8Object?) {
        helper.releaseObject(callback)
    }

    /**
     * Keeps a twin in timerCallbacks and releases the caller's handle at once. For example,
     * setTimeout(cb, 100) returns id 5; clearTimeout(5) at 50 ms cancels the future and releases
     * the twin, and the firing never happens.
     */
    fun setTimeout(callback: V8Object, delay: Int, vararg params: Any): Int {
        val id = taskId.getAndIncrement()
        val callbackRef = helper.twin(callback)
        helper.releaseObject(callback)
        timerCallbacks[id] = callbackRef
        val future = timerExecutor.schedule({
            runOnRuntimeThread(wait = false) {
                // Removing the entry claims the firing. If clearTimeout or destroy removed it
                // first, the callback is skipped, even when the task was already queued on the
                // runtime executor.
                if (timerCallbacks.remove(id) == null) return@runOnRuntimeThread
                helper.callFunction(runtime, callbackRef, *params)
                helper.releaseObject(callbackRef)
                // The twin is released right after its single call, and the timeout stops being
                // tracked.
                timeoutTasks.remove(id)
            }
        }, delay.toLong(), TimeUnit.MILLISECONDS)
        timeoutTasks[id] = future
        return id
    }

    @Suppress("UNUSED_PARAMETER")
    fun clearTimeout(id: Int) {
        // Only an id that is still tracked is cancelled and released; an id that has already
        // fired, or an unknown id, does nothing.
        timeoutTasks.remove(id)?.let {
            it.cancel(true)
            timerCallbacks.remove(id)?.let { ref -> helper.releaseObject(ref) }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun setInterval(callback: V8Object, delay: Int, vararg params: Any): Int {
        val id = taskId.getAndIncrement()
        val callbackRef = helper.twin(callback)
        helper.releaseObject(callback)
        timerCallbacks[id] = callbackRef
        // The delay is used as the initial delay and as the period. The period is at least 1 ms,
        // since scheduleAtFixedRate rejects a period of 0 or less.
        val future = timerExecutor.scheduleAtFixedRate({
            runOnRuntimeThread(wait = false) {
                // Ticks already queued on the runtime executor are skipped once clearInterval has
                // removed the callback.
                if (!timerCallbacks.containsKey(id)) return@runOnRuntimeThread
                helper.callFunction(runtime, callbackRef, *params)
            }
        }, delay.toLong(), delay.toLong().coerceAtLeast(1L), TimeUnit.MILLISECONDS)
        intervalTasks[id] = future
        return id
    }

    @Suppress("UNUSED_PARAMETER")
    fun clearInterval(id: Int) {
        intervalTasks.remove(id)?.let {
            it.cancel(true)
            timerCallbacks.remove(id)?.let { ref -> helper.releaseObject(ref) }
        }
    }

    /**
     * options are read through JSON stringify, so only serializable fields such as plugin,
     * methodName and extra are seen. If plugin or methodName is missing, an errorCode -7 JSON is
     * returned after releasing all three handles. The method takes ownership of options, callback
     * and arguments and releases each of them on every path shown.
     */
    fun callRNApi(options: V8Object, callback: V8Object?, arguments: V8Object): String? {
        val optionsMap = readV8ObjectAsMap(options) ?: emptyMap<String, Any?>()
        val plugin = optionsMap["plugin"]?.toString()
        val methodName = optionsMap["methodName"]?.toString()
        if (plugin.isNullOrBlank() || methodName.isNullOrBlank()) {
            helper.releaseObject(callback)
            helper.releaseObject(options)
            helper.releaseObject(arguments)
            return JSON.toJSONString(mapOf("errorCode" to -7, "errorMsg" to "callRNApi: plugin/methodName missing"))
        }

        val extra = optionsMap["extra"] as? Map<*, *>
        val classNameFromExtra = extra?.get("className")?.toString()
        // An optional extra.className overrides context.rnModuleFqcnOverride for this call only.
        // The finally block restores the previous value even if the invoker throws.
        val previousRnClassOverride = context.rnModuleFqcnOverride
        val resultJson = try {
            if (!classNameFromExtra.isNullOrBlank()) {
                context.rnModuleFqcnOverride = classNameFromExtra
            }
            // MiniAppScriptNativeInvoker receives the raw JS array. Other invokers receive it
            // converted to a list by extractArguments.
            if (nativeInvoker is MiniAppScriptNativeInvoker) {
                nativeInvoker.invokeRNRawWithJsArray(
                    context = context,
                    plugin = plugin,
                    methodName = methodName,
                    jsArgsArray = arguments,
                    invokeIndex = null,
                    helper = helper,
                    runtime = runtime,
                    runtimeExecutor = runtimeExecutor
                )
            } else {
                val extractedArgs = extractArguments(arguments)
                nativeInvoker.invokeRNRaw(
                    context = context,
                    nativeName = plugin,
                    methodName = methodName,
                    arguments = extractedArgs,
                    sharedJsHelper = helper,
                    sharedRuntime = runtime,
                    sharedRuntimeExecutor = runtimeExecutor
                )
            }
        } finally {
            context.rnModuleFqcnOverride = previousRnClassOverride
        }

        // Starts as null so the finally block has a value to release even when there is no
        // callback, or when the lookup throws.
        var fn: V8Object? = null
        try {
            if (callback != null) {
                val callbackResult = parseForJs(resultJson)
                // A result that cannot be parsed counts as success (see isSuccessResult), so the
                // JS "success" function is called.
                val callbackName = if (isSuccessResult(resultJson)) "success" else "fail"
                fn = helper.getFromArrayWithIndex(callback, callbackName)
                helper.callFunction(runtime, fn, callbackResult)
            }
        } finally {
            helper.releaseObject(fn)
            helper.releaseObject(callback)
            helper.releaseObject(options)
            helper.releaseObject(arguments)
        }
        return resultJson
    }

    /**
     * A missing plugin or methodName becomes an empty string. Example: plugin "p", methodName "m",
     * with the counter at 3, gives key "p#m" and the returned id "p#m#3". The counter is shared by
     * all keys.
     */
    fun addRNListener(options: V8Object, func: V8Object): String? {
        val plugin = helper.getValue(options, "plugin")?.toString().orEmpty()
        val methodName = helper.getValue(options, "methodName")?.toString().orEmpty()
        val key = buildRnListenerKey(plugin, methodName)
        val callbackId = "$key#${listenerId.getAndIncrement()}"
        val group = rnListeners.getOrPut(key) { ConcurrentHashMap() }
        group[callbackId] = helper.twin(func)
        helper.releaseObject(options)
        helper.releaseObject(func)
        return callbackId
    }

    fun removeRNListener(options: V8Object) {
        val callbackId = helper.getValue(options, "callbackId")?.toString()
        if (!callbackId.isNullOrBlank()) {
            // Drops the text after the last '#' to recover the group key: "p#m#3" gives "p#m". An
            // id with no '#' is used whole.
            val plugin = callbackId.substringBeforeLast("#", callbackId)
            val group = rnListeners[plugin]
            val removed = group?.remove(callbackId)
            removed?.let { helper.releaseObject(it) }
            // An emptied group is removed, so rnListeners never keeps empty maps.
            if (rnListeners[plugin].isNullOrEmpty()) {
                rnListeners.remove(plugin)
            }
        } else {
            // Without a callbackId, every listener under "plugin#methodName" is removed and
            // released.
            val plugin = helper.getValue(options, "plugin")?.toString().orEmpty()
            val methodName = helper.getValue(options, "methodName")?.toString().orEmpty()
            val key = buildRnListenerKey(plugin, methodName)
            rnListeners.remove(key)?.values?.forEach { helper.releaseObject(it) }
        }
        helper.releaseObject(options)
    }

    fun callNativeAsync(moduleName: String, methodName: String, arguments: Any?, callback: V8Object) {
        // The twin is kept until dispatchLegacyCallbackObjectResult delivers the success or fail
        // result and releases it.
        val callbackRef = helper.twin(callback)
        helper.releaseObject(callback)
        nativeInvoker.invokeTTTRaw(
            context = context,
            kitName = moduleName,
            methodName = methodName,
            params = toParamMap(arguments),
            success = { resultJson -> dispatchLegacyCallbackObjectResult(callbackRef, "success", resultJson) },
            fail = { resultJson -> dispatchLegacyCallbackObjectResult(callbackRef, "fail", resultJson) }
        )
    }

    /**
     * No V8 handle is kept. The result reaches JS by evaluating a script that calls the named
     * window.gzlJSBridge method with callbackId.
     */
    fun callNativeAsync(moduleName: String, methodName: String, arguments: Any?, callbackId: String) {
        nativeInvoker.invokeTTTRaw(
            context = context,
            kitName = moduleName,
            methodName = methodName,
            params = toParamMap(arguments),
            success = { resultJson ->
                dispatchLegacyCallbackIdResult(
                    callbackId = callbackId,
                    callbackMethod = "naviteAsyncMethodSuccessCallback",
                    result = resultJson
                )
            },
            fail = { resultJson ->
                dispatchLegacyCallbackIdResult(
                    callbackId = callbackId,
                    callbackMethod = "naviteAsyncMethodFailCallback",
                    result = resultJson
                )
            }
        )
    }

    @Suppress("UNUSED_PARAMETER")
    fun callNativeSync(moduleName: String, methodName: String, arguments: Any?): String {
        // Null or empty arguments are sent to callSync as a null argsJson rather than "{}".
        val argsMap = toParamMap(arguments)
        val argsJson = if (!argsMap.isNullOrEmpty()) {
            JSON.toJSONString(argsMap)
        } else {
            null
        }
        val mApp = context.miniApp ?: return JSON.toJSONString(mapOf("errorCode" to -7, "errorMsg" to "miniApp is null in callNativeSync"))
        // Exceptions from callSync come back as an errorCode -7 JSON string carrying the exception
        // message.
        val resultJson = try {
            mApp.pluginUniContext.publicApiChannel.callSync(moduleName, methodName, argsJson)
        } catch (error: Throwable) {
            JSON.toJSONString(mapOf("errorCode" to -7, "errorMsg" to (error.message ?: "TTT sync invoke failed")))
        }
        return resultJson
    }

    /**
     * A Map gets string keys and normalized values. A String is parsed as a JSON object, and
     * invalid JSON gives null. A V8Object is stringified and parsed, and anything other than an
     * object gives null. Any other type gives null.
     */
    private fun toParamMap(arguments: Any?): Map<String, Any?>? {
        if (arguments == null) return null
        if (arguments is Map<*, *>) {
            return arguments.entries.associate { (k, v) -> k.toString() to normalizeParamValue(v) }
        }
        if (arguments is String) {
            return runCatching {
                JSON.parseObject(arguments).toMutableMap()
            }.getOrNull()
        }
        if (arguments is V8Object) {
            val plain = readV8ObjectAsPlainValue(arguments)
            if (plain is Map<*, *>) {
                @Suppress("UNCHECKED_CAST")
                return plain as Map<String, Any?>
            }
        }
        return null
    }

    /**
     * Recurses through maps, lists and arrays; arrays come out as lists. V8 functions are kept as
     * twins, and other V8 objects become plain JSON values with their handles released.
     */
    private fun normalizeParamValue(value: Any?): Any? {
        return when (value) {
            null -> null
            is Map<*, *> -> value.entries.associate { (k, v) -> k.toString() to normalizeParamValue(v) }
            is List<*> -> value.map { normalizeParamValue(it) }
            is Array<*> -> value.map { normalizeParamValue(it) }
            is V8Object -> preserveJsCallableOrReadPlainValue(value)
            else -> value
        }
    }

    /**
     * callbackRef is released once on each path. Inside the posted block it is released in the
     * finally, even when the engine has stopped. If the executor rejects the post, it is released
     * below.
     */
    private fun dispatchLegacyCallbackObjectResult(callbackRef: V8Object, callbackMethod: String, result: String) {
        val posted = tryRunOnRuntimeThread(wait = false) {
            try {
                if (!helper.isEngineRunning(runtime) || helper.isReleased(callbackRef)) return@tryRunOnRuntimeThread
                val parsed = parseForJs(result)
                val fn = helper.getFromArrayWithIndex(callbackRef, callbackMethod)
                try {
                    helper.callFunction(runtime, fn, parsed)
                } finally {
                    helper.releaseObject(fn)
                }
            } finally {
                helper.releaseObject(callbackRef)
            }
        }
        if (!posted) {
            helper.releaseObject(callbackRef)
        }
    }

    private fun dispatchLegacyCallbackIdResult(callbackId: String, callbackMethod: String, result: String) {
        runOnRuntimeThread(wait = false) {
            if (!helper.isEngineRunning(runtime)) return@runOnRuntimeThread
            // The result is encoded as a JSON string literal, so JS receives text rather than a
            // parsed object. For example, {"a":1} arrives as the string "{\"a\":1}".
            val resultJson = JSON.toJSONString(result)
            val script = """
                (function() {
                  if (window.gzlJSBridge && typeof window.gzlJSBridge.$callbackMethod === 'function') {
                    window.gzlJSBridge.$callbackMethod(${JSON.toJSONString(callbackId)}, $resultJson);
                  }
                })();
                """.trimIndent()
            helper.executeVoidScript(runtime, script, "thing_script_legacy_async_callback.js")
        }
    }

    private fun parseForJs(result: String?): Any? {
        // When parsing throws, the original string is handed to JS unchanged.
        return runCatching { JSON.parse(result) }.getOrElse { result }
    }

    /**
     * Returns null when stringify gives null, or when the JSON is not an object or fails to parse.
     * It does not release value; callRNApi releases options itself.
     */
    private fun readV8ObjectAsMap(value: V8Object?): Map<String, Any?>? {
        if (value == null) return null
        return runCatching {
            val jsonString = helper.stringify(value) ?: return null
            JSON.parseObject(jsonString)
        }.getOrNull()
    }

    /**
     * An object without errorCode reads as 0 and counts as success. {"errorCode":-7} counts as
     * failure, and text that is not a JSON object also counts as success.
     */
    private fun isSuccessResult(result: String): Boolean {
        return runCatching {
            val json = JSON.parseObject(result)
            val code = json.getIntValue("errorCode")
            code == 0
        }.getOrDefault(true)
    }

    /**
     * Each element is read by index and normalized, so non-function V8 elements have their handles
     * released and functions come back as twins.
     */
    private fun extractArguments(arguments: V8Object): List<Any?> {
        val size = helper.getJSArraySize(arguments)
        if (size <= 0) return emptyList()
        return (0 until size).map { idx ->
            normalizeParamValue(helper.getFromArrayWithIndex(arguments, idx))
        }
    }

    /**
     * Takes ownership of value and releases it on both paths. The catch releases it and returns
     * before the also block, so the handle is not released twice.
     */
    private fun readV8ObjectAsPlainValue(value: V8Object): Any? {
        return try {
            helper.stringify(value)?.let { json -> JSON.parse(json) }
        } catch (_: Throwable) {
            helper.releaseObject(value)
            return null
        }.also {
            helper.releaseObject(value)
        }
    }

    /**
     * The twin returned here outlives the caller's handle, which is released; whoever receives the
     * param map holds the twin.
     */
    private fun preserveJsCallableOrReadPlainValue(value: V8Object): Any? {
        // Keep JS function references alive by twinning them instead of reading them as plain values.
        if (helper.isJSFunction(value)) {
            return try {
                helper.twin(value)
            } finally {
                helper.releaseObject(value)
            }
        }
        return readV8ObjectAsPlainValue(value)
    }

    /**
     * callbackIds append "#n" to this key, and removeRNListener depends on that suffix being the
     * last '#' segment.
     */
    private fun buildRnListenerKey(plugin: String, methodName: String): String {
        return "${plugin}#${methodName}"
    }

    private fun resolveGlobalsEventName(eventName: String): String {
        return if (eventName == "memoryWarning") {
            "TUNIMemoryWarningManager.memoryWarning"
        } else {
            eventName
        }
    }

    /**
     * Ignores whether the block was accepted; on rejection the block simply never runs.
     */
    private fun runOnRuntimeThread(wait: Boolean = false, block: () -> Unit) {
        tryRunOnRuntimeThread(wait, block)
    }

    /**
     * Runs inline on the owner thread even when wait is true, so the owner never waits on itself.
     * From another thread with wait false, it returns true once the executor accepts the block,
     * which runs later. With wait true, it blocks with no timeout until the block finishes; the
     * finally counts the latch down even if the block throws. It returns false only when the
     * executor rejects the block.
     */
    private fun tryRunOnRuntimeThread(wait: Boolean = false, block: () -> Unit): Boolean {
        val current = Thread.currentThread()
        if (current == ownerThread) {
            block()
            return true
        }
        return if (!wait) {
            try {
                runtimeExecutor.execute(block)
                true
            } catch (_: RejectedExecutionException) {
                false
            }
        } else {
            val latch = CountDownLatch(1)
            try {
                runtimeExecutor.execute {
                    try {
                        block()
                    } finally {
                        latch.countDown()
                    }
                }
                latch.await()
                true
            } catch (_: RejectedExecutionException) {
                false
            }
        }
    }

    companion object {
        private const val TAG = "ThingScriptV8BridgeHost"
    }
}
