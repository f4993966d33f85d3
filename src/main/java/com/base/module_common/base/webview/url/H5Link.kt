/*
 * Builds H5 page URLs under the app's API base URL, adding a status bar height, a language_country
 * locale, and the base URL itself URL-encoded as the server parameter.
 */
package com.base.module_common.base.webview.url

import com.base.baseus.api.NetWorkApi
import com.base.baseus.utils.LanguageUtils
import java.net.URLEncoder

object H5Link {

    /** 通用参数 */
    private fun getLocale() = "${LanguageUtils.getLanguageCode()}_${LanguageUtils.getCountryCode()}"

    private fun getEncodedBaseUrl(): String = URLEncoder.encode(NetWorkApi.getBaseUrl(), "UTF-8")

    /** https://.../doc/power_bank/xxx.html?statusBarHeight=44&lang=...&server=... */
    fun buildUrl(pageName: String): String {
        return buildPageUrl(pageName)
    }

    /** 构造 H5 页面地址，可指定状态栏高度 */
    fun buildPageUrl(pageName: String, statusBarHeight: Int = 44): String {
        val base = NetWorkApi.getBaseUrl()
        val locale = getLocale()
        val encodedServer = getEncodedBaseUrl()
        // With base B, page faq and locale en_US, the result is
        // B/doc/power_bank/faq.html?statusBarHeight=44&lang=en_US&server= followed by the encoded
        // B. A base ending in a slash gives a double slash.
        return "${base}/doc/power_bank/${pageName}.html?statusBarHeight=$statusBarHeight&lang=$locale&server=$encodedServer"
    }
}
