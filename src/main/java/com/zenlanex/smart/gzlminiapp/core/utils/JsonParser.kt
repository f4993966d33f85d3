/*
 * Parses a JSON string into a fastjson JSONObject, and malformed input throws JSONException to the
 * caller.
 */
package com.zenlanex.smart.gzlminiapp.core.utils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject

object JsonParser {
    @Throws(JSONException::class)
    fun parse(source: String): JSONObject? {
        return JSON.parseObject(source);
    }
}
