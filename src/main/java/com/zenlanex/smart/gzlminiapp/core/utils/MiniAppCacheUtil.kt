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

        /**
         * Makes the shared manager at start-up, so its cache rules are read and it follows
         * logins from then on.
         */
        @JvmStatic
        fun init() {
            cacheManager
        }

        @JvmStatic
        var navigatorBackToPageIds: List<String>? = null

        @JvmStatic
        var startCloseMiniApp: Boolean = false

    }
}
