package com.zenlanex.smart.gzlminiapp.core.api.callback;

/** Offered a value; answers whether it handled it. */
public interface IGZLResultHandleCallback<T, R> {
    R handle(T value);
}
