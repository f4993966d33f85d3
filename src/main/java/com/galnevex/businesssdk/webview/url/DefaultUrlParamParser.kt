package com.galnevex.businesssdk.webview.url

import java.net.URLDecoder
import java.util.regex.Pattern

/**
 * 默认URL参数解析器实现
 */
internal class DefaultUrlParamParser : UrlParamParser {

    /**
     * Eleven digits: a leading 1, then 3 to 9, then nine more digits.
     */
    private val phonePattern = Pattern.compile("^1[3-9]\\d{9}$")
    /**
     * Album and track IDs share the same all-digits rule, so any numeric value matches both.
     */
    private val albumIdPattern = Pattern.compile("^\\d+$")
    private val trackIdPattern = Pattern.compile("^\\d+$")

    override fun parseUrlParams(url: String): Map<String, String> {
        val params = mutableMapOf<String, String>()
        
        if (url.isNullOrBlank()) {
            return params
        }
        
        val queryStartIndex = url.indexOf('?')
        if (queryStartIndex == -1) {
            return params
        }
        
        // Everything after the first '?' and before any '#' fragment is treated as the query.
        val queryString = url.substring(queryStartIndex + 1).substringBefore('#')
        val pairs = queryString.split("&")
        
        for (pair in pairs) {
            // Only pairs with exactly one '=' are kept. "flag" and "a=b=c" are dropped, while "k="
            // is kept with an empty value. Values are URL-decoded (kept as they are if malformed),
            // and a later duplicate key overwrites an earlier one.
            val keyValue = pair.split("=")
            if (keyValue.size == 2) {
                params[keyValue[0]] = runCatching { URLDecoder.decode(keyValue[1], "UTF-8") }.getOrDefault(keyValue[1])
            }
        }
        
        return params
    }

    override fun isAlbumId(param: String): Boolean {
        return !param.isNullOrBlank() && albumIdPattern.matcher(param).matches()
    }

    override fun isTrackId(param: String): Boolean {
        return !param.isNullOrBlank() && trackIdPattern.matcher(param).matches()
    }

    override fun isSearchKeyword(param: String): Boolean {
        return !param.isNullOrBlank()
    }

    override fun isPhoneNumber(param: String): Boolean {
        return !param.isNullOrBlank() && phonePattern.matcher(param).matches()
    }
}
