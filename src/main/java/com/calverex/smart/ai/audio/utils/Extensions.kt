/*
 * Helpers for device data points (dps) and device info. They look up a dp id from a dp code
 * through the device's product schema, build a random three-byte hex dp value, pull device ids out
 * of hex-encoded switch dp strings, split a single key/value dps string, check a device's category
 * in the relation cache and read string resources.
 */
package com.calverex.smart.ai.audio.utils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.sdk.os.ThingOSDevice
import com.calverex.smart.android.device.bean.SchemaBean
import com.calverex.smart.api.MicroContext
import com.calverex.smart.businessinject.BusinessInjectManager
import com.calverex.smart.commonbiz.relation.api.AbsRelationService
import com.calverex.smart.earphone.enhance.bean.AudioDeviceCategory
import kotlin.random.Random

/**
 * Scans linearly and returns the id of the first schema entry whose code equals dpCodes, or "" if
 * none does.
 */
fun convertCodeToIdMap(dpCodes: String, schemaMap: Map<String, SchemaBean>): String {
    for ((_, value) in schemaMap) {
        val code = value.code ?: ""
        if(dpCodes == code) {
            return value.id
        }
    }
    return ""
}

fun generateDpValue(mode: Int): String {
    // Values outside 0..3 throw IllegalArgumentException.
    require(mode in 0..3) { "Mode must be 0 (TWS) or 1 (1v1) or 2(phone and device)  or 3(Call Translation)" }
    val bytePool = ByteArrayPool.getInstance()
    val valueBytes = bytePool.obtainBuffer(3)
    valueBytes[0] = mode.toByte()
    val random = Random.nextBytes(2)
    valueBytes[1] = random[0]
    valueBytes[2] = random[1]
    // Two hex digits per byte, uppercase; and(0xFF) prints negative bytes unsigned. Example: mode
    // 1 with random bytes 0x0A and 0xFF gives "010AFF".
    val value = valueBytes.joinToString("") {
        it.toInt().and(0xFF).toString(16).padStart(2, '0').uppercase()
    }
    bytePool.returnBuf(valueBytes)
    return value
}

/**
 * Returns "" when the device bean or its schema info is missing.
 */
fun getDpId(deviceId: String, dpCodes: String): String {
    ThingOSDevice.getDeviceBean(deviceId)?.let { dev ->
        dev.productBean.schemaInfo?.let {
            val schemaMap = it.schemaMap
            return convertCodeToIdMap(dpCodes, schemaMap)
        } ?: kotlin.run {
            return ""
        }
    } ?: kotlin.run {
        return ""
    }
}

/**
 * Characters 4–5 hold a byte count L in hex, the next 2L characters are the master field, and its
 * first byte is dropped. Example: "0000" + "03" + "00AABB" gives L=3, field "00AABB", result
 * "AABB". A too-short string throws StringIndexOutOfBoundsException and a non-hex count throws
 * NumberFormatException.
 */
fun getMasterDeviceFromDp(dpValue: String): String {
    val masterDeviceLenHex = dpValue.substring(4, 6)
    val masterDeviceLen = masterDeviceLenHex.toInt(16)

    val masterDeviceIDHex = dpValue.substring(6, 6 + masterDeviceLen * 2)
    return masterDeviceIDHex.substring(2)
}

fun String.isNote(): Boolean {
    val service = MicroContext.findServiceByInterface(AbsRelationService::class.java.name) as? AbsRelationService ?: return false
    val bizInjectManager = BusinessInjectManager.getInstance()
    val relationCache = bizInjectManager.relationCacheByGid ?: return false
    val list = relationCache.getDeviceListByGid(service.currentGid) ?: return false
    val item = list.find { it.devId == this } ?: return false
    // The returns inside these lambdas return from isNote itself; any parse failure yields false,
    // and true requires the category to be CATEGORY_CARD.
    runCatching {
        val category = item.productRefBean?.configMetas?.get("tyabiw4jrd")?.let {
            val jsonObject = JSON.parse(it.toString()) as? JSONObject
            AudioDeviceCategory.parse(jsonObject?.get("product_type").toString())
        }
        return category == AudioDeviceCategory.CATEGORY_CARD
    }.onFailure {
        return false
    }
    return false
}

fun parseDps(dps: String?): Pair<String?, String?> {
    if (dps.isNullOrEmpty()) return Pair(null, null)
    val cleaned = dps.trim().removePrefix("{").removeSuffix("}")
    // Splits at the first colon only, so colons inside the value survive; handles one pair.
    // Example: {"1":"ab"} gives ("1", "ab").
    val parts = cleaned.split(":", limit = 2)
    return if (parts.size == 2) {
        val key = parts[0].trim().removePrefix("\"").removeSuffix("\"")
        val value = parts[1].trim().removePrefix("\"").removeSuffix("\"")
        Pair(key, value)
    } else {
        Pair(null, null)
    }
}

/**
 * The master field is read as in getMasterDeviceFromDp, then 2 hex characters give a slave byte
 * count S followed by 2S characters; each field's first byte is a flag. Example:
 * "0000"+"02"+"00AA"+"02"+"01BB" gives ("AA", "BB"); with flags "01" and "00" instead it gives
 * ("BB", "AA").
 */
fun parseSwitchDpValue(dpValue: String): Pair<String, String> {
    // Parse the master device
    val masterDeviceLenHex = dpValue.substring(4, 6)
    val masterDeviceLen = masterDeviceLenHex.toInt(16)

    val masterDeviceIDHex = dpValue.substring(6, 6 + masterDeviceLen * 2)
    val masterDeviceMelt = masterDeviceIDHex.substring(0, 2)
    val masterDeviceIDHexSurplus = masterDeviceIDHex.substring(2)

    // Parse slave devices
    val slaveDeviceLenHex = dpValue.substring(6 + masterDeviceLen * 2, 8 + masterDeviceLen * 2)
    val slaveDeviceLen = slaveDeviceLenHex.toInt(16)

    val slaveDeviceIDsHex =
        dpValue.substring(8 + masterDeviceLen * 2, 8 + masterDeviceLen * 2 + slaveDeviceLen * 2)
    val slaveDeviceState = slaveDeviceIDsHex.substring(0, 2)
    val slaveDeviceIDsHexSurplus = slaveDeviceIDsHex.substring(2)

    val left: String = if(masterDeviceMelt == "00") masterDeviceIDHexSurplus else slaveDeviceIDsHexSurplus
    val right: String = if(slaveDeviceState == "01") slaveDeviceIDsHexSurplus else masterDeviceIDHexSurplus

    return left to right
}

fun string(resId: Int): String {
    return MicroContext.getApplication().resources.getString(resId)
}
