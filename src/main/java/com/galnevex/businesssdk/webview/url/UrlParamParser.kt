package com.galnevex.businesssdk.webview.url

/**
 * Reads a page URL's query parameters and tells which kind of value a parameter holds.
 */
interface UrlParamParser {
    fun parseUrlParams(url: String): Map<String, String>

    fun isAlbumId(param: String): Boolean

    fun isTrackId(param: String): Boolean

    fun isSearchKeyword(param: String): Boolean

    fun isPhoneNumber(param: String): Boolean
}
