package com.calverex.smart.earphone.enhance.utils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.earphone.enhance.bean.AudioDeviceCategory
import com.calverex.smart.sdk.bean.DeviceBean

/**
 * Returns null when productRefBean, configMetas or the config entry is absent, or when anything
 * throws.
 */
fun getProductType(dev: DeviceBean) : AudioDeviceCategory? {
    // A missing product_type, or an entry that is not a JSON object, reaches parse as the string
    // "null", not as null.
    return try {
        // 1. Get the config meta (returns a Map)
        val config = dev.productRefBean?.configMetas
        // 2. Get the product_type value from the config entry stored under this key
        val productTypeValue = config?.get("tyabiw4jrd")?.let { jsonObject ->
            (JSON.parse(jsonObject.toString()) as? JSONObject)?.get("product_type").toString()
        }
        // 3. Return the result
        productTypeValue?.let { AudioDeviceCategory.parse(it) }
    } catch (e: Throwable) {
        // In case of any exception, return null
        return null
    }
}
