/*
 * Helpers for prefetching: cacheKey builds the storage key, and mappingData fills placeholders in
 * parameter values from the mini app and host data through mapValue.
 */
@file:JvmName("IGZLPreFetchRequestKt")

package com.zenlanex.smart.gzlminiapp.core.prefetch

import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper

/**
 * Joins with an underscore; e.g. fetchKey "list" and id "a1" give "list_a1".
 */
fun cacheKey(fetchKey: String, miniAppId: String): String {
    return "${fetchKey}_${miniAppId}"
}


@Throws(IllegalArgumentException::class)
fun mappingData(data: Map<String, String>?, miniApp: MiniApp): Map<String, String> {
    // A null map gives an empty result. Keys are kept, and only values are rewritten.
    return data?.entries?.associate { entry ->
        val key = entry.key
        val value = entry.value
        // Matches "{{name" up to the first "}", with an optional "?" after it. Only the first
        // match counts, and the whole value is replaced, so "x{{devId}}y" becomes the device id
        // alone.
        val regex = Regex("\\{\\{(.*?)\\}\\??")
        val matchResult = regex.find(value)

        val fixedValue = matchResult?.let { result ->
            val target = result.groupValues[1]
            // 是否容错
            val isFaulttolerant = value.endsWith("?")
            var mappedValue: String? = mapValue(miniApp, target)
            // For "query." names the bundle lookup replaces mapValue's result; e.g. "query.id"
            // reads key "id", and a missing key gives null.
            if (target.startsWith("query.")) {
                mappedValue = miniApp.extraBundle.get(target.replace("query.", ""))?.toString()
            }
            // A required placeholder that resolves to null or "" aborts the whole mapping.
            if (!isFaulttolerant && mappedValue.isNullOrEmpty()) {
                throw IllegalArgumentException("Value for key $target is empty")
            }
            mappedValue ?: ""
        } ?: value

        key to fixedValue
    }?.toMap().orEmpty()
}


private fun mapValue(
    app: MiniApp,
    value: String,
): String? {
    // Unknown names fall through unchanged, so "{{foo}}" becomes "foo"; timestamp is in
    // milliseconds.
    return when (value) {
        "timestamp" -> System.currentTimeMillis().toString()
        "homeId" -> GZLWrapper.getCurrentHomeId().toString()
        "groupId" -> app.groupId.toString()
        "productId" -> GZLWrapper.getPanelProductId(app.extraId, app.groupId)
        "devId" -> app.extraId
        "appId" -> GZLMiniAppUtil.getAppId().toString()
        "phoneCode" -> GZLWrapper.getPhoneCode()
        else -> value
    }
}
