/*
 * Wraps a single MMKVManager store behind the IMMKVManagerWrapper interface so performance code
 * can read and write typed values. Each method passes its call straight to the manager. The
 * one-argument getters add fixed defaults (false, 0, 0.0f, 0L, empty string) for keys that are not
 * stored. The two-argument getters let the caller choose the default. Typed set overloads map to
 * the matching put call.
 */
package com.zenlanex.smart.gzlminiapp.performance

import android.content.Context
import android.os.Parcelable
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IMMKVManagerWrapper
import com.calverex.smart.android.base.mmkv.manager.MMKVManager

class PerformanceMMKVManager(context: Context, fileName: String) :
    IMMKVManagerWrapper {
    /**
     * One manager is opened per instance for the given fileName. Instances created with the same
     * name point at the same store.
     */
    private var manager: MMKVManager = MMKVManager(context, fileName)

    /**
     * A missing key reads as false, so it cannot be told apart from a stored false.
     */
    override fun getBoolean(key: String): Boolean {
        return manager.getBoolean(key, false)
    }

    override fun getFloat(key: String): Float {
        return manager.getFloat(key, 0.0f)
    }

    override fun getInt(key: String): Int {
        return manager.getInt(key, 0)
    }

    override fun getLong(key: String): Long {
        return manager.getLong(key, 0L)
    }

    override fun getString(key: String): String? {
        // A missing key falls back to an empty string, so it reads the same as a stored empty
        // value.
        return manager.getString(key, "")
    }

    override fun set(key: String, value: String) {
        manager.putString(key, value)
    }

    override fun getBoolean(key: String, def: Boolean): Boolean {
        return manager.getBoolean(key, def)
    }

    override fun getFloat(key: String, def: Float): Float {
        return manager.getFloat(key, def)
    }

    override fun getInt(key: String, def: Int): Int {
        return manager.getInt(key, def)
    }

    override fun getLong(key: String, def: Long): Long {
        return manager.getLong(key, def)
    }

    override fun getString(key: String, def: String): String? {
        return manager.getString(key, def)
    }

    override fun set(key: String, value: Boolean) {
        manager.putBoolean(key, value)
    }

    override fun set(key: String, value: Int) {
        manager.putInt(key, value)
    }

    override fun set(key: String, value: Float) {
        manager.putFloat(key, value)
    }

    override fun set(key: String, value: Long) {
        manager.putLong(key, value)
    }

    /**
     * Unlike the other setters, this returns the manager's success flag for the parcelable write.
     */
    override fun set(key: String, value: Parcelable): Boolean {
        return manager.putParcelable(key, value)
    }

    override fun clear() {
        manager.clear()
    }

    override fun contains(key: String): Boolean {
        return manager.contains(key)
    }

    /**
     * May return null, as passed through from the manager.
     */
    override fun getAllKeys(): Array<String>? {
        return manager.allKeys()
    }

    /**
     * clz tells the manager which type to rebuild, and defValue is returned through it when
     * nothing usable is stored.
     */
    override fun <T : Parcelable?> getParcelable(key: String, clz: Class<T>, defValue: T?): T? {
        return manager.getParcelable(key, clz, defValue)
    }

    override fun remove(key: String) {
        manager.remove(key)
    }
}
