package com.zenlanex.smart.gzlminiapp.core.constant

/**
 * Counters of the process: every mini app page container and every web view gets the next number,
 * which the framework uses as its id.
 */
object GZLConstants {
    @JvmField
    @Volatile
    var miniAppCount = 0

    @JvmField
    @Volatile
    var webViewCount = 0

    /** Next page id; the app id only names whose page it is. */
    @JvmStatic
    @Synchronized
    fun increaseAndGetMiniAppCount(appId: String?): Int = ++miniAppCount

    @JvmStatic
    @Synchronized
    fun increaseAndGetWebViewCount(): Int = ++webViewCount
}
