/*
 * Remote-debugging V8 environment that passes almost every engine operation to one wrapper service
 * environment instead of the inherited IDE implementation. createJSRuntime first installs the
 * remote JS bridge and then lets the wrapper build the runtime. destroyJSRuntime tears down the
 * wrapper before the parent's own cleanup. injectMiniAppInfo delegates and then runs a script that
 * tells JS the remote protocol version. apiResultCallbackIDE, preloadDOMJS and
 * sendSetInspectedPage have empty bodies, so neither the wrapper nor the parent handles them.
 */
package com.zenlanex.smart.gzlminiapp.ide.impl

import com.zenlanex.smart.gzlminiapp.core.api.IJSProvider
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2
import com.zenlanex.smart.gzlminiapp.core.api.ide.Error
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JsScript
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.channel.ApiResultSpec
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil
import com.zenlanex.smart.gzlminiapp.ide.engine.IDEJSHelper
import com.zenlanex.smart.gzlminiapp.webview.service.GZLServiceEnvironment
import com.cyrifen.smart.v8.V8
import com.cyrifen.smart.v8.V8Object

/**
 * 远程调试的环境
 */
class GZLIDEV8RemoteEnvironment : GZLIDEV8Environment() {

    /**
     * Built on first access by whichever delegated call comes first; every override below then
     * shares this single wrapper instance.
     */
    private val proxy: GZLServiceEnvironment<V8, V8Object> by lazy {
        GZLServiceEnvironment.createWrapperV8Engine()
    }

    override fun executeVoidScript(script: String, tagName: String?, callback: IGZLResultCallback2<String>?) {
        proxy.executeVoidScript(script, tagName, callback)
    }

    override fun executeVoidScript(
        jsProvider: IJSProvider?,
        tagName: String?,
        callback: IGZLResultCallback2<String>?
    ) {
        proxy.executeVoidScript(jsProvider, tagName, callback)
    }

    override fun apiEventResultCallback(eventName: String?, data: Any?, taskId: String?) {
        proxy.apiEventResultCallback(eventName, data, taskId)
    }

    override fun apiResultCallback(callback: Any?, callbackMethodName: String?, data: ApiResultSpec?) {
        // The callback is cast to V8Object. Null passes through, but any other non-V8Object value
        // throws ClassCastException here.
        proxy.apiResultCallback(callback as V8Object?, callbackMethodName, data)
    }

    /**
     * An empty override, so IDE-format results go to neither the wrapper nor the parent
     * implementation.
     */
    override fun apiResultCallbackIDE(error: Error?, data: String?, callbackId: String?) {
    }

    override fun appChannelMessageCallback(data: String?) {
        proxy.appChannelMessageCallback(data)
    }

    override fun cancelTask(taskId: String?) {
        proxy.cancelTask(taskId)
    }

    /**
     * The remote bridge is assigned before the wrapper starts the runtime, so its ideHotReLaunch
     * handles relaunches. miniApp is stored only after the wrapper call returns.
     */
    override fun createJSRuntime(miniApp: MiniApp?, callback: IGZLResultCallback<Boolean>?) {
        jsBridge = GZLIDERemoteJSBridgeJavaApiImpl(miniApp, IDEJSHelper())
        proxy.createJSRuntime(miniApp, callback)
        GZLLog.i(TAG, "createJSRuntime")
        this.miniApp = miniApp
    }

    /**
     * The wrapper's runtime is destroyed first, and then the parent's teardown runs.
     */
    override fun destroyJSRuntime() {
        proxy.destroyJSRuntime()
        super.destroyJSRuntime()
    }

    override fun evalExtraScript(script: String?, callback: IGZLResultCallback2<Boolean>?) {
        proxy.evalExtraScript(script, callback)
    }

    override fun executeAppServiceJson(callback: IGZLResultCallback2<String>?) {
        proxy.executeAppServiceJson(callback)
    }

    override fun executeDebugScript(debugJsInfo: GZLDebugUtil.DebugJsInfo?) {
        proxy.executeDebugScript(debugJsInfo)
    }

    override fun executeJSPath(
        jsPath: String?,
        jsProvider: IJSProvider?,
        callback: IGZLResultCallback2<String>?
    ) {
        proxy.executeJSPath(jsPath, jsProvider, callback)
    }

    override fun executeJsScript(script: JsScript?, callback: IGZLResultCallback2<String>?) {
        proxy.executeJsScript(script, callback)
    }

    override fun executeVoidScriptByPath(scriptPath: String?, fileName: String?, callback: IGZLResultCallback2<String>?) {
        proxy.executeVoidScriptByPath(scriptPath, fileName, callback)
    }

    override fun injectMiniAppInfo(info: MiniAppInfo) {
        proxy.injectMiniAppInfo(info)
        // The script creates window.gzlConstant and its ideRemote object only when they are
        // undefined, so existing fields survive, and it sets version to '2'. It runs through this
        // class's executeVoidScript, which means through the wrapper.
        executeVoidScript(
            """
            if(window.gzlConstant == undefined){
                window.gzlConstant = {};
            }
            if(window.gzlConstant.ideRemote == undefined){
                window.gzlConstant.ideRemote = {};
            }
            window.gzlConstant.ideRemote.version = '2'
          """, "gzlConstant.ideRemote",
            object : IGZLResultCallback2<String> {
                // A failure is only logged and is not passed on to any caller.
                override fun onFail(result: String?) {
                    GZLLog.w(TAG, "inject IDERemote failed: $result")
                }

                override fun onSuccess(result: String?) {
                    GZLLog.i(TAG, "inject IDERemote success")
                }

            })
    }

    override fun injectPluginConstant(callback: IGZLResultCallback2<Any>?) {
        proxy.injectPluginConstant(callback)
    }

    override fun injectThemeInfo() {
        proxy.injectThemeInfo()
    }

    override fun isServiceLoaded(): Boolean {
        // The loaded state comes from the wrapper, not from the parent's tracking.
        return proxy.isServiceLoaded
    }

    override fun miniAppEventResultCallback(eventName: String?, eventType: String?, eventParams: Map<String, *>?) {
        proxy.miniAppEventResultCallback(eventName, eventType, eventParams)
    }

    override fun nativeInvokeHandler(pageId: String?, callbackId: Int, args: String?) {
        proxy.nativeInvokeHandler(pageId, callbackId, args)
    }

    override fun onPageOnShow(pageId: String?) {
        proxy.onPageOnShow(pageId)
    }

    override fun onServiceLoaded() {
        proxy.onServiceLoaded()
    }

    override fun onViewLoaded(pageId: String?) {
        proxy.onViewLoaded(pageId)
    }

    override fun postTaskDelay(taskId: String?, delay: Int, bInterval: Boolean,
        callback: IGZLResultCallback<String>?
    ) {
        proxy.postTaskDelay(taskId, delay, bInterval, callback)
    }

    /**
     * An empty override, so DOM JS is not preloaded for any page in remote mode.
     */
    override fun preloadDOMJS(pageId: String?) {
    }

    override fun runtime(): Any? {
        return proxy.runtime()
    }

    override fun sendSetInspectedPage(pageId: String?) {
    }

    override fun serviceHandler(pageId: String?, callbackId: Int, args: String?) {
        proxy.serviceHandler(pageId, callbackId, args)
    }

    override fun serviceInvoke(
        webViewId: String?,
        args: String?,
        callback: Any?
    ) {
        // The same V8Object cast as in apiResultCallback applies to the callback.
        proxy.serviceInvoke(webViewId, args, callback as V8Object?)
    }

    override fun viewHandlerCallback(callbackId: Int, result: String?) {
        proxy.viewHandlerCallback(callbackId, result)
    }

    companion object {
        private const val TAG = "GZLIDEV8RemoteEnvironment"
    }
}
