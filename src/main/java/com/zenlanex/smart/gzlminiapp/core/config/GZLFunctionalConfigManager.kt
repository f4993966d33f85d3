/*
 * Reads a function app's config file from disk and parses it into a GZLFunctionConfig.
 */
package com.zenlanex.smart.gzlminiapp.core.config

import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.bean.GZLFunctionConfig
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFileUtils
import java.io.File

/** The config of a function app's package (its pages and public pages). */
object GZLFunctionalConfigManager {
    @JvmStatic
    fun parseFunctionalConfig(path: String?): GZLFunctionConfig? {
        // Returns null for a missing path or file, unreadable content or JSON that cannot be
        // parsed; callers get no reason.
        if (path.isNullOrEmpty() || !File(path).exists()) return null
        val content = GZLFileUtils.readFileToString(path) ?: return null
        return runCatching { JSON.parseObject(content, GZLFunctionConfig::class.java) }.getOrNull()
    }
}
