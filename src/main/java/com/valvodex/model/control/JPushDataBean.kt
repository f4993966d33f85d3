/*
 * Mutable holder of three nullable strings: key, p_webview_url and p_webview_tit.
 */
package com.valvodex.model.control

data class JPushDataBean(
    var key: String?,
    var p_webview_url: String?,
    var p_webview_tit: String?
)
