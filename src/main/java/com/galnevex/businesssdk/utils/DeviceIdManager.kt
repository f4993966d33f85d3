/*
 * Supplies one hashed device id that stays the same across calls. The in-memory cache is checked
 * first, then SharedPreferences; only after both miss is the system Android ID, or a random UUID,
 * hashed with MD5 and saved. A volatile field with double-checked locking on deviceIdLock means
 * concurrent first calls compute and persist the id only once. On an exception a hashed random
 * UUID is cached and returned instead of rethrowing.
 */
package com.galnevex.businesssdk.utils

import com.galnevex.businesssdk.BusinessSDK

object DeviceIdManager {

    @Volatile
    private var cachedDeviceId: String? = null

    private val deviceIdLock = Any()

    @JvmStatic
    fun getDeviceId(): String {
        cachedDeviceId?.let { return it }

        synchronized(deviceIdLock) {
            // Checked again inside the lock because another thread may have filled the cache while
            // this one waited.
            cachedDeviceId?.let { return it }

            try {
                val context = BusinessSDK.getContext()
                val devicePrefs = context.getSharedPreferences("device_info_prefs", android.content.Context.MODE_PRIVATE)
                val persistedDeviceId = devicePrefs.getString("device_id", null)

                // An empty stored value counts as absent, and a new id is generated and overwrites
                // it.
                if (!persistedDeviceId.isNullOrEmpty()) {
                    cachedDeviceId = persistedDeviceId
                    Logger.d("DeviceIdManager", "从SharedPreferences读取设备ID: ${persistedDeviceId.take(8)}...")
                    return persistedDeviceId
                }

                val rawId = getRawDeviceId(context)
                // Example: a 16-character Android ID becomes a 32-character lowercase MD5 hex
                // string.
                val normalizedId = normalizeId(rawId)
                saveAndCacheDeviceId(devicePrefs, normalizedId)
                return normalizedId
            } catch (e: Exception) {
                Logger.e("DeviceIdManager", "获取设备ID异常", e)
                val fallbackDeviceId = normalizeId(java.util.UUID.randomUUID().toString())
                try {
                    val devicePrefs = BusinessSDK.getContext()
                        .getSharedPreferences("device_info_prefs", android.content.Context.MODE_PRIVATE)
                    saveAndCacheDeviceId(devicePrefs, fallbackDeviceId)
                } catch (fallbackEx: Exception) {
                    Logger.e("DeviceIdManager", "fallback 设备ID持久化失败", fallbackEx)
                    // The id is cached even though it was not persisted, so later calls in this
                    // process return the same id, while a new process generates another.
                    cachedDeviceId = fallbackDeviceId
                }
                return fallbackDeviceId
            }
        }
    }

    private fun getRawDeviceId(context: android.content.Context): String {
        Logger.d("DeviceIdManager", "首次读取系统 Android ID（进程内仅此一次，后续走缓存）")
        val androidId = android.provider.Settings.Secure.getString(
            context.contentResolver,
            android.provider.Settings.Secure.ANDROID_ID
        )
        // Null, empty and this one specific value are rejected. The random UUID that replaces them
        // differs on each call, so only the persisted copy keeps it stable.
        if (!androidId.isNullOrEmpty() && androidId != "9774d56d682e549c") {
            Logger.d("DeviceIdManager", "获取到 Android ID")
            return androidId
        }

        return java.util.UUID.randomUUID().toString()
    }

    private fun normalizeId(input: String): String {
        return try {
            val digest = java.security.MessageDigest.getInstance("MD5").digest(input.toByteArray())
            // Each byte is formatted as two lowercase hex digits, giving 32 characters. If MD5 is
            // unavailable, a UUID loses its hyphens and also yields 32 characters, but an Android
            // ID passes through unhashed.
            digest.joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            input.replace("-", "").lowercase()
        }
    }

    private fun saveAndCacheDeviceId(devicePrefs: android.content.SharedPreferences, deviceId: String) {
        // commit() writes synchronously and reports success. The cache is set whether or not the
        // write succeeded.
        val saved = devicePrefs.edit().putString("device_id", deviceId).commit()
        cachedDeviceId = deviceId
        if (saved) {
            Logger.d("DeviceIdManager", "设备ID已持久化存储: ${deviceId.take(8)}...")
        } else {
            Logger.w("DeviceIdManager", "设备ID持久化失败")
        }
    }
}
