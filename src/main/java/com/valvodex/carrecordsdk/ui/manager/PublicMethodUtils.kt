/*
 * Keeps, in one MMKV string entry holding a JSON map, whether the OTA notice dialog should appear
 * for each key built from the current device name and id. The versioned update and the getter add
 * the server version they receive to that key. The versioned update rewrites one entry, and the
 * no-argument update sets every entry of the current device to false. Both rewrite the whole map.
 * It also maps an SD card status code to display text.
 */
package com.valvodex.carrecordsdk.ui.manager

import android.content.Context
import android.text.TextUtils
import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.SdkInfoModule
import com.valvodex.carrecordsdk.utils.CarUtils
import com.valvodex.carrecordsdk.utils.SdkGsonUtils
import com.valvodex.carrecordsdk.utils.SdkMMKVUtils

object PublicMethodUtils {

    /**
     * 更新当前设备与版本对应的弹窗状态，保存在本地
     * */
    fun updateCarRecordOtaNoticeStatus(
        isAppear: Boolean,
        serverVersion: String? = null
    ) {
        val jsonMapStr =
            SdkMMKVUtils.getString("car_record_ota_notice_dialog_is_appear_flag")
        // A missing or empty stored string starts a new map; otherwise the stored JSON is parsed
        // and cast to a mutable string-to-boolean map.
        val map: MutableMap<String, Boolean> = if (TextUtils.isEmpty(jsonMapStr)) {
            // is empty, new map
            mutableMapOf()
        } else {
            //not empty,use stored data
            SdkGsonUtils.fromJsonToMap(
                jsonMapStr ?: ""
            ) as MutableMap<String, Boolean>
        }
        // change status
        map[CarUtils.buildIdentifier(
            SdkInfoModule.getInstance().deviceName,
            SdkInfoModule.getInstance().deviceId,
            serverVersion
        )] = isAppear
        // put new map
        SdkMMKVUtils.putString(
            "car_record_ota_notice_dialog_is_appear_flag",
            SdkGsonUtils.toJson(map)
        )
    }

    /**
     * 将当前设备的所有弹窗状态置为 false，保存在本地
     * */
    fun updateCarRecordOtaNoticeStatus() {
        // Loads the stored map, or an empty one when nothing is stored.
        val jsonMap = getLocalMap()
        // change status all false
        jsonMap?.entries?.forEach {
            // This is a substring test against the identifier without a version, so every version entry of the
            // current device matches.
            if (it.key.contains(
                    CarUtils.buildIdentifier(
                        SdkInfoModule.getInstance().deviceName,
                        SdkInfoModule.getInstance().deviceId
                    )
                )
            ) {
                jsonMap[it.key] = false
            }
        }
        // put new map
        SdkMMKVUtils.putString(
            "car_record_ota_notice_dialog_is_appear_flag",
            SdkGsonUtils.toJson(jsonMap)
        )
    }

    private fun getLocalMap(): MutableMap<String, Boolean>? {
        val jsonMapStr =
            SdkMMKVUtils.getString("car_record_ota_notice_dialog_is_appear_flag")
        return if (TextUtils.isEmpty(jsonMapStr)) {
            // is empty, new map
            mutableMapOf()
        } else {
            //not empty,use stored data
            SdkGsonUtils.fromJsonToMap(
                jsonMapStr ?: ""
            ) as MutableMap<String, Boolean>
        }
    }

    /**
     * 获取当前设备与版本对应的弹窗状态
     * */
    fun getDeviceOtaNoticeDialogStatus(serverVersion: String? = null): Boolean {
        val json = SdkMMKVUtils.getString("car_record_ota_notice_dialog_is_appear_flag")
        // When nothing is stored, the let is skipped and false is returned.
        json?.let {
            val value = SdkGsonUtils.fromJsonToMap(it) as Map<String, Boolean>
            // Only a stored true counts; a missing key gives false.
            val identifyKey = CarUtils.buildIdentifier(
                SdkInfoModule.getInstance().deviceName,
                SdkInfoModule.getInstance().deviceId,
                serverVersion
            )
            // get notice status
            return  value[identifyKey] == true
        }
        return false
    }
    /**
     * Status 0 maps to the "none" string, any other value to the "has" string.
     */
    fun getSdCardStatus(context: Context, status: Int) : String {
        return if (status == 0) context.resources?.getString(R.string.str_none).toString() else context.resources?.getString(
            R.string.str_has).toString()
    }
}
