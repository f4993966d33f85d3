package com.zenlanex.smart.gzlminiapp.core.utils

import com.zenlanex.smart.gzlminiapp.core.cache.MiniAppCacheManager

class MiniAppCacheUtil(
    val miniAppId: String?,
    val extraId: String?,
) {
    companion object {
        /**
         * One manager shared by every instance, created on first access; lazy is synchronized by
         * default.
         */
        val cacheManager by lazy {
            MiniAppCacheManager()
        }

        @JvmStatic
        var navigatorBackToPageIds: List<String>? = null

        @JvmStatic
        var startCloseMiniApp: Boolean = false

    }
}
