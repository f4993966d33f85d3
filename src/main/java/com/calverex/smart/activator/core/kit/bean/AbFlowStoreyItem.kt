/*
 * Holds one experiment entry mapped from JSON by fastjson field names. Its params field is itself
 * a JSON array string that getFirstParamValue parses on each call.
 */
package com.calverex.smart.activator.core.kit.bean

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONField

data class AbFlowStoreyItem(
    @JSONField(name = "experimentId")
    val experimentId: String? = null,

    @JSONField(name = "flowStoreyId")
    val flowStoreyId: Long? = null,

    @JSONField(name = "params")
    val params: String? = null
){
    // 解析params中的第一个value值
    fun getFirstParamValue(): String? {

        // 尝试解析JSON格式的params
        return if (params.isNullOrBlank()) {
            // Null, empty or whitespace-only params skip parsing.
            null
        } else {
            try {
                val jsonArray = JSON.parseArray(params)
                // A JSON null or an empty array gives null.
                if (jsonArray.isNullOrEmpty()) {
                    null
                } else {
                    // For example, [{"value":"a"},{"value":"b"}] yields "a", and a first object
                    // without a value key yields null.
                    jsonArray.getJSONObject(0)?.getString("value")
                }
            } catch (e: Exception) {
                // Any parse exception becomes null instead of propagating to the caller.
                null
            }
        }
    }

}
