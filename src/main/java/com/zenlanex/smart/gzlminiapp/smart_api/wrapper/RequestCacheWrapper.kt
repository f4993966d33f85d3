/*
 * Forwards request-cache access to MiniAppConfig.config.requestCacheAdapter, logging each access
 * through WrapperLog.
 */
package com.zenlanex.smart.gzlminiapp.smart_api.wrapper

import com.zenlanex.smart.gzlminiapp.smart_api.MiniAppConfig
import com.zenlanex.smart.gzlminiapp.smart_api.WrapperLog
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IRequestCacheAdapter
import com.zenlanex.smart.gzlminiapp.smart_api.utils.GZLRequestCacheManager

/**
 *  Wrapper for API caching/logger
 */
interface RequestCacheWrapper : IRequestCacheAdapter {

    /**
     * The getter runs on every read, so each access logs and fetches the manager afresh from the
     * configured adapter.
     */
    override val requestCacheManager: GZLRequestCacheManager
        get() {
            WrapperLog.d("getRequestCacheManager")
            return MiniAppConfig.config.requestCacheAdapter.requestCacheManager
        }

    /**
     * Delegates removal; no result is reported back.
     */
    override fun removeCache() {
        WrapperLog.d("removeCache")
        MiniAppConfig.config.requestCacheAdapter.removeCache()
    }
}
