/*
 * Parses route paths that contain the "__functional__" marker, read as marker, one separator
 * character, a function key ending at the next "/", and then the page path. isValidFunctionalPage
 * rewrites or accepts the page part using the page map and an optional page config map.
 * getFunctionIdByPath and getFunctionalKeyByPath both pull out the function key, and only the
 * first resolves it through GZLCodeConfig. No state is shared, and every method works on the
 * string it is given.
 */
package com.zenlanex.smart.gzlminiapp.core.utils

import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.bean.CodeConfigInfo
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppPageConfig
import com.zenlanex.smart.gzlminiapp.core.codeconfig.GZLCodeConfig

object GZLFunctionalUtils {
    const val TAG = "GZLFunctionalUtils"
    /**
     * Marker that identifies a function page route; the key always starts constPrefix.length + 1
     * characters after where it is found.
     */
    private const val constPrefix = "__functional__"

    fun isValidFunctionalPage(path: String, pageMap: Map<String, String>?): String? {
        return isValidFunctionalPage(path, pageMap, null)
    }

    fun isValidFunctionalPage(
        path: String,
        pageMap: Map<String, String>?,
        pages: Map<String, MiniAppPageConfig>?
    ): String? {
        // An empty path, or a path without the marker, comes back unchanged as an ordinary page.
        if (path.isEmpty()) {
            return path
        }
        val startIndex = path.indexOf(constPrefix)
        if (-1 == startIndex) {
            return path
        }
        // A function route with no page map can't be checked, so it is rejected with null.
        if (pageMap == null || pageMap.isEmpty()) {
            return null
        }
        // skip the prefix and the separator that follows it
        val endIndex = path.indexOf("/", startIndex + constPrefix.length + 1)

        // Without a "/" after the key there is no page part, so the path is rejected.
        if (-1 == endIndex) {
            return null
        }

        val startPathIndex = endIndex + 1
        var result: String? = null
        // Example: "/__functional__/abc/pages/a" gives endIndex 19 and startPathIndex 20; the
        // entry "pages" to "p2" yields "/__functional__/abc/p2/a". When several entries match, the
        // last one in iteration order wins.
        pageMap.entries.forEach { entry ->
            val key: String = entry.key
            val value: String = entry.value
            val pagePath = path.substring(startPathIndex)
            if (pagePath.startsWith(key)) {
                result = path.replaceRange(startPathIndex, key.length + startPathIndex, value)
            } else if (pagePath.startsWith(value)) {
                result = path
            }
        }

        var newPath = path.substring(startPathIndex)
        // If no map entry matched, the path is still accepted when its page part starts with any
        // key of pages.
        if (TextUtils.isEmpty(result)) {
            if (!pages.isNullOrEmpty()) {
                for (page in pages.entries) {
                    if (newPath.startsWith(page.key)) {
                        result = path
                    }
                }
            }
        }
        GZLLog.i(TAG, "$path convert --> $result")
        // Null means the function route was not recognised.
        return result
    }

    @WorkerThread
    fun getFunctionIdByPath(path: String?): String? {
        // A null path or a path without the marker gives -1, and so null.
        val startIndex = path?.indexOf(constPrefix, 0) ?: -1
        if (-1 == startIndex) {
            return null
        }
        val endIndex = path?.indexOf(
            "/",
            startIndex + constPrefix.length + 1
        ) ?: -1
        if (-1 == endIndex) {
            return null
        }
        val key = path?.substring(startIndex + constPrefix.length + 1, endIndex)
        // The key is looked up in the code config, and that config's miniprogramId takes priority
        // over the raw key when it is present.
        val configAdapter = GZLCodeConfig.getConfigInfo(key)
        val codeConfigInfo = configAdapter.data as CodeConfigInfo?
        codeConfigInfo?.miniprogramId?.let {
            return it
        }
        return key
    }

    fun getFunctionPageKey(path: String?, functionKey: String?): String? {
        if (path == null || path.isEmpty() || functionKey == null || functionKey.isEmpty()) {
            // A null or empty argument returns the path unchanged.
            return path
        }
        // The page key stops before any query string. For example, "x/abc/pages/a?q=1" with
        // functionKey "abc" gives "pages/a".
        val paramsIndex = path.indexOf("?", 0)
        val endIndex = if (-1 == paramsIndex) {
            path.length
        } else {
            paramsIndex
        }
        val startIndex = path.indexOf(functionKey, 0)
        // Skips the function key and the one separator character after it.
        val pageKey = path.substring(startIndex + functionKey.length + 1, endIndex)
        return pageKey
    }

    fun getFunctionalKeyByPath(path: String?): String? {
        if (isFunctionPageRoute(path)) {
            if (path == null) return null
            // Same extraction as getFunctionIdByPath, but with no config lookup.
            val startIndex = path.indexOf(constPrefix, 0) + constPrefix.length + 1
            if (startIndex >= path.length) return null
            val endIndex = path.indexOf("/", startIndex)
            // indexOf never returns less than startIndex, so equality means an empty key, which is
            // rejected.
            if (endIndex <= startIndex) return null
            return path.substring(startIndex, endIndex)
        }
        return null
    }

    fun isFunctionPageRoute(path: String?): Boolean {
        if (path == null || path.indexOf(constPrefix, 0) == -1) {
            return false
        } else {
            return true
        }
    }
}
