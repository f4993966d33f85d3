/*
 * Reads memory-cache settings for mini apps from the miniApp:MemoryCache config path: cache
 * lifetime, instance limit, exclusion lists, a gray seed and a global switch. shouldCacheMiniApp
 * decides whether to cache by checking a local override first and the remote switch second.
 */
package com.zenlanex.smart.gzlminiapp.core.tangram

import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag

object GZLMiniAppCacheRule : GZLBaseRule(
    configPath = "miniApp:MemoryCache"
), Loggable by Tag("GZLMiniAppCacheRule") {

    private const val KEY_MEM_CACHE_ALIVE_TIME = "cacheEffectiveTime"
    private const val KEY_MEM_CACHE_SWITCH_GLOBAL = "openCache"
    private const val KEY_MEM_CACHE_GRAY_STRATEGY = "grayStrategy"
    private const val KEY_MEM_CACHE_MAX_INSTANCE = "cacheCount"
    private const val KEY_MEM_CACHE_EXCLUDE_APP_LIST = "excludeMiniprograms"
    private const val KEY_MEM_CACHE_EXCLUDE_CONTAINER_LIST = "excludeContainers"

    /*
    如果定义了：
    forceMemCacheEnabled=true，或者forceMemCacheEnabled=false
    起作用，与远程配置无关!
    */
    var forceMemCacheEnabled: Boolean? = null

    fun getCacheMaxAliveSeconds(defaultValue: Long): Long {
        return getConfigLongValue(KEY_MEM_CACHE_ALIVE_TIME, defaultValue)
    }

    fun getCacheMaxInstance(defaultValue: Int): Int {
        return getConfigIntValue(KEY_MEM_CACHE_MAX_INSTANCE, defaultValue)
    }

    fun getCacheExcludeAppList(): List<String>? {
        return getConfigStringArrayValue(KEY_MEM_CACHE_EXCLUDE_APP_LIST)
    }

    fun getCacheExcludeContainerList(): List<String>? {
        return getConfigStringArrayValue(KEY_MEM_CACHE_EXCLUDE_CONTAINER_LIST)
    }

    /**
     * Returns the raw seed, or 0 when it is absent, while isCacheGaryStrategyHit turns the same
     * key into a hit for this user.
     */
    fun getCacheGaryStrategy(): Int {
        return getConfigIntValue(KEY_MEM_CACHE_GRAY_STRATEGY, 0)
    }

    fun isCacheGaryStrategyHit(): Boolean {
        return getConfigIntGrayHit(KEY_MEM_CACHE_GRAY_STRATEGY)
    }

    fun isCacheSwitchOn(): Boolean {
        val config = getConfigIntValue(KEY_MEM_CACHE_SWITCH_GLOBAL, 0)
        // Only the values 1 and 3 turn caching on. A value of 0 or 2, a missing key or unparsable
        // text all leave it off.
        val isValueValid = config == 1 || config == 3
        return isValueValid
    }

    /**
     * Does not consult the gray strategy or the exclusion lists.
     */
    fun shouldCacheMiniApp(): Boolean {
        val forceEnable = forceMemCacheEnabled
        if (forceEnable != null) {
            return forceEnable
        }
        return isCacheSwitchOn()
    }
}
