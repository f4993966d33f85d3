package com.zenlanex.smart.gzlminiapp.core.i18n

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper

/**
 * Language texts for translators: with the host's language debugging on, every text shows its own
 * key ("key" becomes "key"), so a translator sees which key a text on screen comes from.
 */
object GZLI18nKeyDebugUtils {
    @JvmStatic
    fun i18nOriginalProcess(i18nData: String?, productId: String?, miniAppId: String?): String? {
        if (i18nData.isNullOrEmpty() || !GZLWrapper.isDebugOpen()) return i18nData
        val root = runCatching { JSON.parseObject(i18nData) }.getOrNull() ?: return i18nData
        return keysAsValues(root).toJSONString()
    }

    private fun keysAsValues(obj: JSONObject): JSONObject {
        val out = JSONObject()
        for ((key, value) in obj) {
            out[key] = if (value is JSONObject) keysAsValues(value) else key
        }
        return out
    }
}

/** The container's own texts: for each language, its texts. */
class I18NData {
    var langContent: JSONObject? = null
}
