/*
 * Stores per-device OTA notice choices in MMKV as JSON maps and decides from them whether an
 * upgrade notice should appear. One map under a fixed key holds a shown mark for each model and sn
 * pair. A second map for each device, keyed by model and sn, holds a not-show-again flag for each
 * firmware version. Writers read the whole map, change one entry and write it back, and
 * shouldShowOtaNotice reads the result.
 */
package com.base.module_common.manager

import android.text.TextUtils

import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.util.Utils
import com.orhanobut.logger.Logger

class DeviceLocalCacheDataManager {

    companion object {
        /**
         * Created on the first getInstance call; NONE mode adds no locking around that first
         * creation.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.NONE) {
            createInstance()
        }

        private fun createInstance() = DeviceLocalCacheDataManager()

        fun getInstance() = lazyInstance.value
    }

    /**
     * Shows the notice unless a stored choice says otherwise. Example: noticeType 1, versionStr
     * "2.0" and a stored map {"2.0": true} make isNotShowAgain true, so this returns false. An
     * empty model or sn, or forceType 0, returns true before anything is read.
     */
    fun shouldShowOtaNotice(
        model: String?,
        sn: String?,
        forceType: Int,
        noticeType: Int,
        versionStr: String?
    ): Boolean {
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(
                sn
            )
        ) return true
        if (forceType == 0) return true
        return if (noticeType == 0) {
            !readNoticeMark(model!!, sn!!)
        } else {
            !isNotShowAgain(model, sn, versionStr)
        }
    }

    fun readNoticeMark(model: String, sn: String): Boolean {
        val json = MMKVUtils.getString("device_ota_upgrade_notice_mark_key")
        return if (json != null) {
            val map = GsonUtils.fromJsonObjectMap(json)
            // A missing key, or any value that is not true, counts as not marked.
            map[Utils.concatTwo(model, sn)] == true
        } else {
            false
        }
    }

    fun isNotShowAgain(
        model: String?,
        sn: String?,
        versionStr: String?
    ): Boolean {
        // Kotlin prints null as "null", so model "X1" with a null sn gives the key
        // "X1-null-again".
        val keyStr = model + "-" + sn + "-again"
        Logger.d("DeviceLocalCacheDataManager isUpdateDeviceOtaNotShowAgain keyStr =  $keyStr, isNotShowAgain = ${MMKVUtils.getBoolean(keyStr)}")
        val json = MMKVUtils.getString(keyStr)
        return if (json != null) {
            val map = GsonUtils.fromJsonObjectMap(json)
            if (versionStr != null) {
                // A version absent from the map was never dismissed, so the notice may show.
                if (!map.containsKey(versionStr)) {
                    return false
                } else {
                    map[versionStr] == true
                }
            } else {
                false
            }
        } else {
            false
        }
    }

    fun clearNotShowAgain(model: String?, sn: String?) {
        val keyStr = model + "-" + sn + "-again"
        MMKVUtils.remove(keyStr)
    }

    fun markOtaNotice(model: String?, sn: String?, isAppear: Boolean) {
        val json = MMKVUtils.getString("device_ota_upgrade_notice_mark_key")
        // An empty or missing stored string starts a fresh map; otherwise the entries for other
        // devices are kept.
        val map: MutableMap<String, Any?> = if (TextUtils.isEmpty(json)) {
            mutableMapOf()
        } else {
            GsonUtils.fromJsonObjectMap(json)
        }
        val keyStr = Utils.concatTwo(model, sn)
        map[keyStr] = isAppear
        MMKVUtils.putString("device_ota_upgrade_notice_mark_key", GsonUtils.toJson(map))
    }

    fun updateDeviceOtaShowAgainStatus(
        model: String?,
        sn: String?,
        versionStr: String?,
        isNotShowAgain: Boolean
    ) {
        val keyStr = model + "-" + sn + "-again"
        Logger.d("DeviceLocalCacheDataManager updateDeviceOtaShowAgainStatus keyStr =  $keyStr, isNotShowAgain = $isNotShowAgain")
        val json = MMKVUtils.getString(keyStr)
        val map: MutableMap<String, Any?> = if (TextUtils.isEmpty(json)) {
            mutableMapOf()
        } else {
            GsonUtils.fromJsonObjectMap(json)
        }
        // With a null versionStr nothing is written, and the map read above is discarded.
        versionStr?.let {
            map[versionStr] = isNotShowAgain
            MMKVUtils.putString(keyStr, GsonUtils.toJson(map))
        }
    }

}
