package com.zenlanex.smart.gzlminiapp.core.api.callback;

/**
 * Hands one result back to the caller.
 */
public interface IGZLResultCallback<T> {
    void callback(T result);
}
