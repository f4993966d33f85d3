package com.zenlanex.smart.gzlminiapp.webview.js_engine;

import androidx.annotation.Nullable;

/**
 * Result of running a script in a JS engine.
 */
public interface IExecuteCallBack {
    void onSuccess();

    void onError(@Nullable String msg);
}
