/*
 * Gives the container the cache callback manager and a way to drop the cached answers.
 */
package com.zenlanex.smart.gzlminiapp.smart_api.adapter

import com.zenlanex.smart.gzlminiapp.smart_api.utils.GZLRequestCacheManager

interface IRequestCacheAdapter {
    val requestCacheManager: GZLRequestCacheManager

    fun removeCache()
}
