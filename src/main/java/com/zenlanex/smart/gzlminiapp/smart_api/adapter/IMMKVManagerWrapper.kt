/*
 * A host key-value store with typed getters, with or without a default, typed setters, and key
 * listing, removal and clearing.
 */
package com.zenlanex.smart.gzlminiapp.smart_api.adapter

import android.os.Parcelable

/**
 * A named key-value store of the host (MMKV). The one-argument getters answer false, 0 or null
 * for a missing key.
 */
interface IMMKVManagerWrapper {
    fun getBoolean(key: String): Boolean

    fun getFloat(key: String): Float

    fun getInt(key: String): Int

    fun getLong(key: String): Long

    fun getString(key: String): String?

    fun getBoolean(key: String, def: Boolean): Boolean

    fun getFloat(key: String, def: Float): Float

    fun getInt(key: String, def: Int): Int

    fun getLong(key: String, def: Long): Long

    /**
     * The result may still be null even though the default is not.
     */
    fun getString(key: String, def: String): String?

    fun <T : Parcelable?> getParcelable(key: String, clz: Class<T>, defValue: T?): T?

    fun set(key: String, value: String)

    fun set(key: String, value: Boolean)

    fun set(key: String, value: Int)

    fun set(key: String, value: Float)

    fun set(key: String, value: Long)

    /**
     * Unlike the other setters, this one returns a Boolean.
     */
    fun set(key: String, value: Parcelable): Boolean

    fun contains(key: String): Boolean

    /**
     * May return null instead of an empty array.
     */
    fun getAllKeys(): Array<String>?

    fun remove(key: String)

    fun clear()
}
