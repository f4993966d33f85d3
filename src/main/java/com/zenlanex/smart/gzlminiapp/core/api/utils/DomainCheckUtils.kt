package com.zenlanex.smart.gzlminiapp.core.api.utils

import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper

/**
 * The domain rules of mini app requests: a domain (or api) must be in the app's white list, and a
 * white-listed domain may still be on the platform's black list (a cloud setting); each such check
 * is reported.
 */
object DomainCheckUtils {
    /** Access through a mini app's network APIs. */
    const val ACCESS_TTT = 1

    const val RESULT_ALLOWED = 0
    const val RESULT_BLACK = 1

    /**
     * Whether the domain is one of the list: an entry matches itself, and "*.example.com" matches
     * example.com's subdomains.
     */
    @JvmStatic
    fun isWhiteListMatched(whiteList: List<String>?, domain: String?): Boolean {
        if (whiteList.isNullOrEmpty() || domain.isNullOrEmpty()) return false
        return whiteList.any { entry ->
            when {
                entry == "*" -> true
                entry.startsWith("*.") -> domain.endsWith(entry.substring(1), ignoreCase = true) && domain.length > entry.length - 1
                else -> entry.equals(domain, ignoreCase = true)
            }
        }
    }

    /** Looks the domain up in the platform's black list and reports the access; returns the result. */
    @JvmStatic
    fun checkDomainAndReport(miniAppId: String?, version: String?, domain: String?, accessType: Int): Int {
        if (domain.isNullOrEmpty()) return RESULT_ALLOWED
        val blackList = runCatching {
            JSON.parseArray(GZLWrapper.valueString("crossPlatform:domain", "blackList", "[]"), String::class.java)
        }.getOrNull() ?: emptyList<String>()
        val result = if (isWhiteListMatched(blackList, domain)) RESULT_BLACK else RESULT_ALLOWED
        GZLWrapper.event(
            "miniapp_domain_access",
            mapOf("miniAppId" to miniAppId, "version" to version, "domain" to domain, "type" to accessType, "result" to result)
        )
        return result
    }

    @JvmStatic
    fun isBlackType(result: Int): Boolean = result == RESULT_BLACK
}
