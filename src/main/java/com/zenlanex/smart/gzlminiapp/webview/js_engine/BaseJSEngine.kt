/*
 * Wraps a JavaScript runtime of type T, whose values are of type V, and sends loading, script
 * execution and bridge calls through a lazily created JSHelper. The expected order is
 * createJSRuntime, then getJavaApiInfo to build the Java API implementation, then script
 * execution, and finally destroyJSRuntime, which releases held objects before the runtime itself
 * is torn down. JS callbacks passed to serviceInvoke are stored as twins in a concurrent map keyed
 * by invoke index. They stay there until viewHandlerCallback replays them on a worker thread or
 * destroy releases them. Entry points such as executeJSPath, serviceHandler and apiResultCallback
 * check isEngineRunning before they use the runtime.
 */
package com.zenlanex.smart.gzlminiapp.webview.js_engine

import android.text.TextUtils
import com.zenlanex.smart.gzlminiapp.core.api.IJSProvider
import com.zenlanex.smart.gzlminiapp.core.api.IServiceJSEnvironment
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JSHelper
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JsScript
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.RegisterJavaInfo
import com.zenlanex.smart.gzlminiapp.core.thread.JSWorkerThread
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils
import com.zenlanex.smart.gzlminiapp.webview.service.BaseGZLJSBridgeJavaApiImpl
import com.zenlanex.smart.gzlminiapp.webview.service.GZLJSBridgeService
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * JS engine base class
 *
 */
internal abstract class BaseJSEngine<T, V>(): JSEngine<T, V> {
    /**
     * Lazy, so getEngineType is first called on first use rather than while the base class is
     * being constructed.
     */
    val TAG by lazy { getEngineType().name }

    /**
     * engine runtime
     */
    var runtime: T? = null

    /**
     * user invoke callback function
     */
    private val mapInvokeCallback: ConcurrentHashMap<Int, V> = ConcurrentHashMap()

    //region MiniApp Java Api
    /**
     * java api impl
     */
    private var jsBridgeJavaApiImpl: BaseGZLJSBridgeJavaApiImpl<T, V>? = null

    /**
     * One service per engine, built on first access from the class that getJSObjectClass returns.
     */
    private val gzlJSBridgeService: GZLJSBridgeService by lazy {
        GZLJSBridgeService(getJSObjectClass())
    }

    //endregion

    val jsHelper: JSHelper<T, V> by lazy {
        // Created on first access and reused for the engine's whole life, across runtime create
        // and destroy.
        createJSHelper()
    }

    override fun getJSHelper(): JSHelper<T, V> {
        return jsHelper
    }

    abstract fun getJSObjectClass(): Class<*>


    /**
     * The implementation is created only once, so whichever getJavaApiInfo overload runs first
     * decides which MiniApp or environment it is bound to. Later calls reuse that instance and
     * ignore their arguments.
     */
    override fun getJavaApiInfo(miniApp: MiniApp?): RegisterJavaInfo? {
        if (jsBridgeJavaApiImpl == null) {
            jsBridgeJavaApiImpl = createJSBridgeJavaApiImpl(miniApp, jsHelper)
        }
        return gzlJSBridgeService.getJavaApiInfo(jsBridgeJavaApiImpl)
    }

    override fun getJavaApiInfo(jsEnv: IServiceJSEnvironment<*, *>?): RegisterJavaInfo? {
        if (jsBridgeJavaApiImpl == null) {
            jsBridgeJavaApiImpl = createJSBridgeJavaApiImpl(jsEnv, jsHelper)
        }
        return gzlJSBridgeService.getJavaApiInfo(jsBridgeJavaApiImpl)
    }

    /**
     * Throws NullPointerException if called before either getJavaApiInfo overload has created the
     * implementation.
     */
    override fun getJSBridgeJavaApiImp(): BaseGZLJSBridgeJavaApiImpl<T, V> {
        return jsBridgeJavaApiImpl!!
    }

    override fun isEngineRunning(): Boolean {
        return jsHelper.isEngineRunning(runtime)
    }

    /**
     * The console is set up only when the helper returned a non-null runtime.
     */
    override fun createJSRuntime() {
        GZLLog.i(TAG, "createJSRuntime")
        runtime = jsHelper.createJSRuntime()
        runtime?.run {
            jsHelper.initConsole(this)
        }
    }

    /**
     * Held objects are released while the runtime may still be alive, and only after that is the
     * runtime destroyed. Clearing the map stops a later viewHandlerCallback from finding callbacks
     * that were already released.
     */
    override fun destroyJSRuntime() {
        GZLLog.i(TAG, "destroyJSRuntime")
        jsBridgeJavaApiImpl?.release()
        mapInvokeCallback.run {
            for (entry in this) {
                jsHelper.releaseObject(entry.value)
            }
            clear()
        }
        // Skips the destroy call when the runtime is null or already stopped, but runtime is reset
        // to null in both cases.
        if (jsHelper.isEngineRunning(runtime)) {
            jsHelper.destroyJSRuntime(runtime)
        }
        runtime = null
    }

    override fun compileJS2ByteArray(js: String?, fileName: String?): ByteArray? {
        return jsHelper.compileJS2ByteArray(runtime, js, fileName)
    }

    override fun getJSBridgeService(): GZLJSBridgeService {
        return gzlJSBridgeService
    }

    override fun supportByteArray(): Boolean {
        return false
    }

    override fun executeByteArray(byteArray: ByteArray?) {
        jsHelper.executeByteArray(runtime, byteArray)
    }

    override fun executeScript(script: JsScript) {
        jsHelper.executeScript(runtime, script)
    }

    override fun executeVoidScript(script: String?, tagName: String?) {
        jsHelper.executeVoidScript(runtime, script, tagName)
    }

    /**
     * Wraps the cached text in a provider that always returns it, and passes no callback.
     */
    override fun executeJSPath(jsPath: String, cacheJS: String?): Boolean {
        return executeJSPath(jsPath, IJSProvider {
            cacheJS
        }, null)
    }

    /**
     * Tries steps in turn and appends a numbered message to errorSb for each failure. Code 0 means
     * the engine is not running, 1 means the cached bytes failed, 2 means compilation failed, 3
     * means the compiled bytes failed and 4 means the plain script failed. The first step that
     * succeeds returns true. Only the final error path reports the collected text to onError.
     */
    override fun executeJSPath(jsPath: String, jsProvider: IJSProvider?, executeCallback: IExecuteCallBack?): Boolean {
        //region fail error sb
        val errorSb = StringBuilder()
        @Suppress("KotlinConstantConditions")
        if (!isEngineRunning()) {
            errorSb.append("execute error --0, js Engine is not running")
            executeCallback?.onError(errorSb.toString())
            return false
        }
        //endregion
        var jsContent: String? = null
        // Always false in this class, so the bytecode branch runs only in subclasses that override
        // supportByteArray.
        if (supportByteArray()) {
            val jsBinaryFilePath = "$jsPath.quickjs"
            //region cache first
            val jsFile = File(jsBinaryFilePath)
            // For jsPath "/a/app.js", the cache file is "/a/app.js.quickjs". If it exists but
            // fails to execute, the code falls through and recompiles from source.
            if (jsFile.exists()) {//if file exists, execute with byte array
                try {
                    executeByteArray(GZLFileUtils.readFileToByteArray(jsFile))
                    executeCallback?.onSuccess()
                    return true
                } catch (e: Exception) {
                    e.printStackTrace()
                    errorSb.append("\n")
                    errorSb.append("execute error --1,$jsBinaryFilePath,$e")
                }
            }
            //endregion
            //else compile js file as byte array
            jsContent = jsProvider?.providerJS()
            // The provider's text takes priority, and the file at jsPath is read only when the
            // provider gives null or empty text.
            if (TextUtils.isEmpty(jsContent)) {
                //read file to string
                jsContent = GZLFileUtils.readFileToString(jsPath)
            }
            if (!TextUtils.isEmpty(jsContent)) {
                //compile js file as byte array
                var byteArray: ByteArray? = null
                try {
                    byteArray = compileJS2ByteArray(jsContent, jsPath)
                } catch (e: Exception) {
                    e.printStackTrace()
                    errorSb.append("\n")
                    errorSb.append("execute error --2,$jsBinaryFilePath,$e")
                }
                // The compiled bytes are written to the cache path on a pool thread, so the file
                // may still be incomplete while they run here. If they fail, the code falls back
                // to running the text as a plain script.
                byteArray?.let { data ->
                    //save byte array to disk
                    ThreadPoolManager.execute {
                        GZLFileUtils.byteToFile(data, jsBinaryFilePath)
                    }
                    //execute byte array
                    try {
                        executeByteArray(data)
                        executeCallback?.onSuccess()
                        return true
                    } catch (e: Exception) {
                        e.printStackTrace()
                        errorSb.append("\n")
                        errorSb.append("execute error --3,$jsBinaryFilePath,$e")
                    }
                }
            }
        }
        // run as plain script
        if(TextUtils.isEmpty(jsContent)){
            // Content already loaded by the bytecode branch is reused here, so the provider and
            // file are read again only when it was empty.
            jsContent = jsProvider?.providerJS()
        }
        if (TextUtils.isEmpty(jsContent)) {
            jsContent = GZLFileUtils.readFileToString(jsPath)
        }
        // A normal return from executeVoidScript counts as success, and any exception sends
        // control to onError with code 4.
        if (!TextUtils.isEmpty(jsContent)) {
            //running
            var running = true
            try {
                executeVoidScript(jsContent, jsPath)
            } catch (e: Exception) {
                GZLLog.e("launch step", "executeVoidScriptSync(script) running fail: $e")
                running = false
                errorSb.append("\n")
                errorSb.append("execute error --4,$e")
            }
            if (running) {
                executeCallback?.onSuccess()
                return true
            }
        } else {
            errorSb.append("\n")
            errorSb.append("cacheJSContent is empty")
        }
        executeCallback?.onError(errorSb.toString())
        return false
    }

    /**
     * The callback is looked up by callbackId, called once on the worker, then released. Without a
     * worker it is released and never called. The map entry is removed right away in both cases,
     * so a repeated id finds nothing.
     */
    override fun viewHandlerCallback(jsWorker: JSWorkerThread?, callbackId: Int, result: String) {
        mapInvokeCallback[callbackId]?.run {
            if (jsWorker == null) {
                jsHelper.releaseObject(this)
            }
            jsWorker?.execute {
                // Passing true releases the callback if it is not a function. If the engine has
                // stopped, it is released either way.
                if(!isRunningFunction(this, true)){
                    return@execute
                }
                var arg: Any? = result
                // The literal text "undefined" is replaced with "{}" before the callback is
                // called.
                if ("undefined" == result) {
                    arg = "{}"
                }
                if (!jsHelper.isReleased(this)) {
                    jsHelper.callFunction(runtime!!, this, arg)
                    jsHelper.releaseObject(this)
                }
            }
        }
        mapInvokeCallback.remove(callbackId)
    }

    /**
     * Any callback already stored under this index is released first, so reusing an index frees
     * the older one. A twin of the new callback is kept and the passed reference is released. A
     * null callback, or one whose text is "undefined", leaves the index empty.
     */
    override fun serviceInvoke(webViewId: String, args: String, callback: V?, iInvokeIndex: Int) {
        val runtimeCallback = mapInvokeCallback.remove(iInvokeIndex)
        jsHelper.releaseObject(runtimeCallback)
        if (callback != null && "undefined" != callback.toString()) {
            val nativeCallback = jsHelper.twin(callback)
            jsHelper.releaseObject(callback)
            mapInvokeCallback[iInvokeIndex] = nativeCallback
        }
    }

    /**
     * Does nothing while the engine is stopped. Exceptions are logged and swallowed.
     */
    override fun serviceHandler(pageId: String?, callbackId: Int?, args: String?) {
        if (jsHelper.isEngineRunning(runtime)) {
            var windowObj: V? = null
            var windowObj2: V? = null
            var serviceHandlerBackObj: V? = null
            var resultObject: V? = null
            var gzlJSBridge: V? = null
            var serviceHandler: V? = null
            try {
                windowObj = jsHelper.getWindowObject(runtime)

                windowObj2 = jsHelper.getFromArrayWithIndex(windowObj, "window")
                serviceHandlerBackObj = jsHelper.getFromArrayWithIndex(windowObj2!!, "__gzlServiceHandlerBack__")
                // The value returned by __gzlServiceHandlerBack__(pageId, callbackId) is passed on
                // as the second argument to gzlJSBridge.serviceHandler(args, result).
                resultObject = jsHelper.callFunction(runtime!!, serviceHandlerBackObj!!, pageId, callbackId) as V?
                gzlJSBridge = jsHelper.getFromArrayWithIndex(windowObj2, "gzlJSBridge")
                serviceHandler = jsHelper.getFromArrayWithIndex(gzlJSBridge!!, "serviceHandler")
                jsHelper.callFunction(runtime!!, serviceHandler!!, args, resultObject)
            } catch (e: Exception) {
                GZLLog.e("serviceHandler", e.toString())
                e.printStackTrace()
            } finally {
                // Each intermediate is released even when a step failed partway, so values fetched
                // before the failure are not held.
                jsHelper.releaseObject(windowObj)
                jsHelper.releaseObject(windowObj2)
                jsHelper.releaseObject(serviceHandlerBackObj)
                jsHelper.releaseObject(resultObject)
                jsHelper.releaseObject(serviceHandler)
                jsHelper.releaseObject(gzlJSBridge)
            }
        }
    }

    /**
     * The callback is always released here, whether the engine is stopped, the call succeeds or it
     * throws. Exceptions are not caught and reach the caller.
     */
    override fun apiResultCallback(callback: V?, callbackMethodName: String?, data: Any?) {
        if (!jsHelper.isEngineRunning(runtime)) {//is not running
            jsHelper.releaseObject(callback)
            return
        }
        // Returns early so that an object already freed elsewhere is not read or released again.
        if (jsHelper.isReleased(callback)) {
            return
        }
        var methodObj: V? = null
        try {
            // A null method name becomes an empty key.
            methodObj = jsHelper.getFromArrayWithIndex(callback, callbackMethodName?:"")
            jsHelper.callFunction(runtime!!, methodObj!!, data)
        } finally {
            jsHelper.releaseObject(methodObj)
            jsHelper.releaseObject(callback)
        }
    }

    /**
     * Returns true only when the engine is running and engineObject is a JS function. A stopped
     * engine always releases the object, while a non-function is released only when ifErrorClose
     * is true.
     */
    private fun isRunningFunction(engineObject: V?, ifErrorClose: Boolean?): Boolean{
        if (!jsHelper.isEngineRunning(runtime)) {//is not running
            jsHelper.releaseObject(engineObject)
            return false
        }
        if(!jsHelper.isJSFunction(engineObject)){//not function
            if(ifErrorClose == true){
                jsHelper.releaseObject(engineObject)
            }
            return false
        }
        return true
    }

    override fun updateMiniApp(miniApp: MiniApp){
        jsBridgeJavaApiImpl?.updateMiniApp(miniApp)
    }

    //region JSEngine


    override fun executeJsScript(script: JsScript, executeCallback: IExecuteCallBack?): Boolean{
        //region fail error sb
        val errorSb = StringBuilder()
        // Same error reporting as the plain-script step of executeJSPath, with no file or cache
        // lookup.
        @Suppress("KotlinConstantConditions")
        if (!isEngineRunning()) {
            errorSb.append("execute error --0, js Engine is not running")
            executeCallback?.onError(errorSb.toString())
            return false
        }
        //endregion

        var running = true
        try {
            executeScript(script)
        } catch (e: Exception) {
            GZLLog.e("launch step", "executeVoidScriptSync(script) running fail: $e")
            running = false
            errorSb.append("\n")
            errorSb.append("execute error --4,$e")
        }
        return if(running){
            executeCallback?.onSuccess()
            true
        } else{
            executeCallback?.onError(errorSb.toString())
            false
        }
    }

    /**
     * Null before createJSRuntime and after destroyJSRuntime.
     */
    override fun runtime(): T? {
        return runtime
    }
    //endregion
}
