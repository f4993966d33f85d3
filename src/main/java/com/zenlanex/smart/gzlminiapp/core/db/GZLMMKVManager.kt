/*
 * Static forwarders to GZLMMKVBaseManager, so that Java and Kotlin callers share one store. Each
 * method passes its arguments straight through. GZLStorageManager, the permission states and the
 * code configs build their own keys on top of it.
 */
package com.zenlanex.smart.gzlminiapp.core.db

import com.zenlanex.smart.gzlminiapp.smart_api.utils.GZLMMKVBaseManager

/**
 * The container's global key-value store (the mini app global MMKV file of GZLMMKVBaseManager).
 */
object GZLMMKVManager {
    /**
     * Every key name; callers scan it by prefix to find or remove groups of entries.
     */
    @JvmStatic
    val allKeys: Array<String>?
        get() = GZLMMKVBaseManager.getAllKeys()

    @JvmStatic
    fun getBoolean(key: String): Boolean = GZLMMKVBaseManager.getBoolean(key)

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = GZLMMKVBaseManager.getBoolean(key, defaultValue)

    @JvmStatic
    fun getLong(key: String, defaultValue: Long): Long = GZLMMKVBaseManager.getLong(key, defaultValue)

    /**
     * Null when nothing is stored under the key.
     */
    @JvmStatic
    fun getString(key: String): String? = GZLMMKVBaseManager.getString(key)

    @JvmStatic
    fun getString(key: String, defaultValue: String): String? = GZLMMKVBaseManager.getString(key, defaultValue)

    /**
     * Each set replaces any value already stored under the key.
     */
    @JvmStatic
    fun set(key: String, value: String) = GZLMMKVBaseManager.set(key, value)

    @JvmStatic
    fun set(key: String, value: Boolean) = GZLMMKVBaseManager.set(key, value)

    @JvmStatic
    fun set(key: String, value: Long) = GZLMMKVBaseManager.set(key, value)

    @JvmStatic
    fun set(key: String, value: Int) = GZLMMKVBaseManager.set(key, value)

    @JvmStatic
    fun contains(key: String): Boolean = GZLMMKVBaseManager.contains(key)

    @JvmStatic
    fun remove(key: String) = GZLMMKVBaseManager.remove(key)
}
