/*
 * Turns a script's JSON result string into a ResultBean holding a string-keyed map. Objects
 * carrying errorCode keep that code and errorMsg, with their other fields merged into the data.
 * Other objects, arrays and scalars become successes, and text that fails to parse is wrapped
 * unchanged under "raw".
 */
package com.zenlanex.smart.gzlminiapp.script.runtime

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.zenlanex.smart.gzlminiapp.script.api.ResultBean

internal object ScriptResultParser {
    private fun parseObject(jsonObject: JSONObject): ResultBean<Map<String, Any?>> {
        val errorCode = jsonObject.getInteger("errorCode")
        // Any errorCode present, even 0, selects this path; only a missing key falls through to
        // the plain success branch.
        return if (errorCode != null) {
            val data = linkedMapOf<String, Any?>()
            when (val rawData = jsonObject["data"]) {
                is JSONObject -> data.putAll(rawData)
                null -> {}
                else -> data["raw"] = rawData
            }
            // Carry over the remaining top-level fields next to the data payload.
            jsonObject.forEach { key, value ->
                if (key != "errorCode" && key != "errorMsg" && key != "data") {
                    // Keys from data win over top-level duplicates: with data {"id":1} and
                    // top-level id 2, id stays 1.
                    data.putIfAbsent(key, value)
                }
            }
            ResultBean(
                errorCode,
                jsonObject.getString("errorMsg"),
                data
            )
        } else {
            ResultBean.success(jsonObject.toMutableMap())
        }
    }

    fun parse(json: String?): ResultBean<Map<String, Any?>> {
        if (json.isNullOrBlank()) {
            return ResultBean.failure(-7, "empty result")
        }
        return try {
            when (val parsed = JSON.parse(json)) {
                is JSONObject -> parseObject(parsed)
                is JSONArray -> ResultBean.success(
                    mapOf("raw" to parsed)
                )
                else -> ResultBean.success(
                    mapOf("raw" to parsed)
                )
            }
        } catch (_: Throwable) {
            // A parse failure still reports success, carrying the original text under "raw".
            ResultBean.success(mapOf("raw" to json))
        }
    }
}
