/*
 * Minimal string key-value storage contract, with operator forms so callers can write store[key]
 * and store[key] = value.
 */
package io.mimi.sdk.core.securestore

import io.mimi.sdk.common.annotations.MsdkInternalApi

@MsdkInternalApi
public interface DataStore {
    public operator fun get(key: String): String?
    public operator fun set(key: String, value: String)
    public fun delete(key: String)
}
