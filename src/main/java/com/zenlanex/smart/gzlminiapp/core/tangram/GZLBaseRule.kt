/*
 * Reads typed values for one config-center path and turns integer gray seeds into per-user on/off
 * decisions. Each getter fetches the raw string for its key under configPath and converts it. When
 * the value is missing or the conversion throws, it logs the failure and returns the caller's
 * default, or null. Subclasses are singletons that fix configPath and build their feature switches
 * on these getters.
 */
package com.zenlanex.smart.gzlminiapp.core.tangram

import androidx.annotation.IntRange
import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import kotlin.math.abs

abstract class GZLBaseRule(
    private val configPath: String
) : Loggable {

    /**
     * Puts the user in a bucket from 0 to 99 using the absolute hash of the user id, and hits when
     * the bucket is at most the seed. For example, bucket 30 hits for seed 30 but not for seed 29.
     * A null id falls in bucket 0. Seeds 0 and 100 return early without reading the id.
     */
    private fun calculateGrayHit(@IntRange(from = 0, to = 100) graySeed: Int): Boolean {
        when (graySeed) {
            0 -> {
                return false
            }

            100 -> {
                return true
            }
        }

        val userId = GZLWrapper.getUid()
        val mod = abs(userId?.hashCode() ?: 0) % 100
        val hit = mod <= graySeed

        if (isEnabled(LogType.V)) logV("Calculate gray hit: userId=$userId, mod=$mod, seed=$graySeed, hit=$hit")
        return hit
    }

    fun getConfigBooleanValue(key: String, defaultValue: Boolean): Boolean {
        try {
            val result = GZLWrapper.getConfigCenterJson(configPath, key)
            if (result != null) {
                // Kotlin's String.toBoolean gives true only for "true" in any letter case, so any
                // other present value returns false rather than the default.
                return result.toBoolean()
            }
        } catch (e: Exception) {
            if (isEnabled(LogType.E)) logE(e, "Parse config failed: key=$key")
        }
        return defaultValue
    }

    fun getConfigIntGrayHit(key: String): Boolean {
        val graySeed = getConfigIntValue(key, 0)
        //check gary strategy
        if (graySeed !in 0..100) return false
        return calculateGrayHit(graySeed)
    }

    fun getConfigIntValue(key: String, defaultValue: Int): Int {
        try {
            val result = GZLWrapper.getConfigCenterJson(configPath, key)
            if (result != null) {
                // A non-numeric string throws here and lands in the catch, which returns the
                // default.
                return result.toInt()
            }
        } catch (e: Exception) {
            if (isEnabled(LogType.E)) logE(e, "Parse config failed: $configPath:$key")
        }
        return defaultValue
    }

    fun getConfigLongValue(key: String, defaultValue: Long): Long {
        try {
            val result = GZLWrapper.getConfigCenterJson(configPath, key)
            if (result != null) {
                return result.toLong()
            }
        } catch (e: Exception) {
            if (isEnabled(LogType.E)) logE(e, "Parse config failed: $configPath:$key")
        }
        return defaultValue

    }

    fun getConfigStringArrayValue(key: String): List<String>? {
        try {
            val list = GZLWrapper.getConfigCenterJson(configPath, key)
            // A non-string element fails the cast and, like any other exception here, makes the
            // result null.
            return JSON.parseArray(list).map { it as String }
        } catch (e: Exception) {
            if (isEnabled(LogType.E)) logE(e, "Parse config failed: $configPath:$key")
        }
        return null
    }

    fun getConfigStringValue(key: String, defaultValue: String? = null): String? {
        try {
            val result = GZLWrapper.getConfigCenterJson(configPath, key)
            if (result != null) {
                return result
            }
        } catch (e: Exception) {
            if (isEnabled(LogType.E)) logE(e, "Parse config failed: $configPath:$key")
        }
        //return default directly with possible null value
        return defaultValue
    }
}
