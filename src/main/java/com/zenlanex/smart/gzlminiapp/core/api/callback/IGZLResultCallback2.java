package com.zenlanex.smart.gzlminiapp.core.api.callback;

/**
 * Hands back a result that either succeeded or failed.
 */
public interface IGZLResultCallback2<T> {
    void onSuccess(T result);

    void onFail(T result);
}
