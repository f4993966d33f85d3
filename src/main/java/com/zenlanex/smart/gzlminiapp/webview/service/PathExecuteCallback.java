/*
 * Adapts an engine path-execution result to IGZLResultCallback2: errors forward their message to
 * onFail, and success reports "success".
 */
package com.zenlanex.smart.gzlminiapp.webview.service;

import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2;
import com.zenlanex.smart.gzlminiapp.webview.js_engine.IExecuteCallBack;

class PathExecuteCallback implements IExecuteCallBack {
    final GZLServiceEnvironment environment;
    final IGZLResultCallback2<String> callback;

    public PathExecuteCallback(GZLServiceEnvironment environment, IGZLResultCallback2<String> callback) {
        this.environment = environment;
        this.callback = callback;
    }

    /**
     * callback is used without a null check, so executeJSPath needs a non-null result.
     */
    @Override
    public void onError(@Nullable String msg) {
        callback.onFail(msg);
    }

    @Override
    public void onSuccess() {
        callback.onSuccess("success");
    }
}
