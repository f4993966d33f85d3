/*
 * A contract for a JS engine that hosts a mini app's service scripts, generic in the runtime type
 * T and the JS value type V so that a helper and a bridge Java API object can be typed to each
 * engine. An engine builds a JSHelper for its runtime and a bridge object bound either to a mini
 * app or to a service environment. It exposes Java objects to the scripts through
 * registerJavaMethod. Scripts reach it as text, as a JsScript, as a path with cached text or a
 * provider, or as compiled bytes. Replies from the view and API results are passed back into the
 * runtime as V values.
 */
package com.zenlanex.smart.gzlminiapp.webview.js_engine;

import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.core.api.IJSProvider;
import com.zenlanex.smart.gzlminiapp.core.api.IServiceJSEnvironment;
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JSEngineType;
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JSHelper;
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JsScript;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.bean.RegisterJavaInfo;
import com.zenlanex.smart.gzlminiapp.core.thread.JSWorkerThread;
import com.zenlanex.smart.gzlminiapp.webview.service.BaseGZLJSBridgeJavaApiImpl;
import com.zenlanex.smart.gzlminiapp.webview.service.GZLJSBridgeService;

/**
 * A JS engine that runs a mini app's service scripts: its runtime (T) and JS objects (V), the Java
 * objects it exposes to the scripts, and running scripts and callbacks in it.
 */
public interface JSEngine<T, V> {
    JSEngineType getEngineType();

    JSHelper<T, V> createJSHelper();

    JSHelper<T, V> getJSHelper();

    BaseGZLJSBridgeJavaApiImpl<T, V> createJSBridgeJavaApiImpl(@Nullable MiniApp miniApp, JSHelper<T, V> jsHelper);

    BaseGZLJSBridgeJavaApiImpl<T, V> createJSBridgeJavaApiImpl(@Nullable IServiceJSEnvironment<?, ?> jsEnv, JSHelper<T, V> jsHelper);

    RegisterJavaInfo getJavaApiInfo(@Nullable MiniApp miniApp);

    RegisterJavaInfo getJavaApiInfo(@Nullable IServiceJSEnvironment<?, ?> jsEnv);

    BaseGZLJSBridgeJavaApiImpl<T, V> getJSBridgeJavaApiImp();

    GZLJSBridgeService getJSBridgeService();

    /** Exposes the Java object and its methods to the scripts under its name. */
    void registerJavaMethod(@Nullable RegisterJavaInfo info);

    boolean isEngineRunning();

    void createJSRuntime();

    void destroyJSRuntime();

    @Nullable
    T runtime();

    byte[] compileJS2ByteArray(@Nullable String js, @Nullable String fileName);

    boolean supportByteArray();

    void executeByteArray(@Nullable byte[] byteArray);

    void executeScript(JsScript script);

    /**
     * Unlike executeScript, reports the outcome both as a boolean and through the optional
     * callback.
     */
    boolean executeJsScript(JsScript script, @Nullable IExecuteCallBack executeCallback);

    void executeVoidScript(@Nullable String script, @Nullable String tagName);

    /**
     * Both path overloads return a boolean; this one takes cached script text, the next a provider
     * and a callback.
     */
    boolean executeJSPath(String jsPath, @Nullable String cacheJS);

    boolean executeJSPath(String jsPath, @Nullable IJSProvider jsProvider, @Nullable IExecuteCallBack executeCallback);

    void viewHandlerCallback(@Nullable JSWorkerThread jsWorker, int callbackId, String result);

    /**
     * The callback is a nullable value of the engine's own JS type V.
     */
    void serviceInvoke(String webViewId, String args, @Nullable V callback, int iInvokeIndex);

    void serviceHandler(@Nullable String pageId, @Nullable Integer callbackId, @Nullable String args);

    void apiResultCallback(@Nullable V callback, @Nullable String callbackMethodName, @Nullable Object data);

    void updateMiniApp(MiniApp miniApp);
}
