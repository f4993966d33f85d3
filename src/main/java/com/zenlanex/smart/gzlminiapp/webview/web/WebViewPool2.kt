/*
 * Keeps a preloaded GZLWebView so that a mini-app page can start with a ready view. preloadWebView
 * fills an empty pool with one view under a fresh numeric id. obtainWebView hands that view out if
 * it is asked for the same id and the system configuration still matches. purgeStaleWebViews,
 * destroy and reload throw out views that are old or no longer fit. Every public method asserts
 * the main thread because the map is not synchronized; the lazy enabled flag is the only
 * exception.
 */
package com.zenlanex.smart.gzlminiapp.webview.web

import com.zenlanex.smart.gzlminiapp.core.api.utils.logD
import com.zenlanex.smart.gzlminiapp.core.api.utils.logE
import com.zenlanex.smart.gzlminiapp.core.api.utils.logI
import com.zenlanex.smart.gzlminiapp.core.api.utils.logW
import android.content.res.Resources
import android.os.Looper
import android.widget.LinearLayout

import androidx.annotation.MainThread

import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.constant.GZLConstants
import com.zenlanex.smart.gzlminiapp.core.tangram.GZLMiniAppGrayRule
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil

@MainThread
object WebViewPool2 : Loggable by Tag("WebViewPool2") {

    val enabled: Boolean by lazy {
        GZLMiniAppGrayRule.useNewWebViewPool().also {
            logI { "useNewWebViewPool = $it" }
        }
    }

    /**
     * Maps a page id, held as a decimal string, to a view together with the configuration it was
     * built under. preloadWebView only adds an entry when the map is empty, so it holds at most
     * one entry.
     */
    private val availableWebViews = mutableMapOf<String, GZLConfigWebview>()

    private fun checkMainThread() {
        check(Thread.currentThread() === Looper.getMainLooper().thread) {
            "WebViewPool methods must be called on the main thread"
        }
    }

    private fun destroyAllWebViews() {
        availableWebViews.values.forEach {
            it.webView?.destroy()
        }
        availableWebViews.clear()
    }

    fun createWebView(
        preloadFramework: Boolean,
        pageId: String,
    ): GZLWebView? {
        logD { "Create WebView: pageId=$pageId, preloadFramework=$preloadFramework" }
        checkMainThread()
        // Any exception while building the view is logged and turned into null, so callers must
        // handle a missing WebView.
        try {
            val webView = GZLWebView(
                GZLMiniAppUtil.getApplication(),
                preloadFramework,
                pageId
            ).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            }
            return webView
        } catch (e: Exception) {
            logE(e) { "Create WebView failed" }
        }
        return null
    }

    fun destroy() {
        checkMainThread()
        destroyAllWebViews()
    }

    fun obtainWebView(preloadFramework: Boolean, pageId: String): GZLWebView? {
        logD { "Obtain WebView: pageId=$pageId, preloadFramework=$preloadFramework" }
        checkMainThread()
        // With an empty pool no entry can match, so a fresh view is built straight away.
        if (availableWebViews.isEmpty()) {
            // 未缓存，创建新的WebView
            return createWebView(
                preloadFramework,
                pageId
            )
        }

        // The entry is removed even if it turns out to be stale, so a stale view is never left in
        // the pool.
        val oldConfigWebView = availableWebViews.remove(pageId)
        if (oldConfigWebView != null) {
            logD { "--- Remove WebView from pool: pageId=$pageId" }
        }

        val existingWebView = oldConfigWebView?.takeIf {
            !it.isConfigStale(Resources.getSystem().configuration)
        }?.webView

        if (existingWebView != null) {
            logD { "Find preloaded WebView" }
            return existingWebView
        }

        if (oldConfigWebView != null) {
            logW { "Discard stale WebView: config changed" }
            // 配置有变化, 需要重新创建
            oldConfigWebView.webView?.destroy()
        }

        // 没有缓存, 创建新的
        return createWebView(
            preloadFramework,
            pageId
        )
    }

    fun reload() {
        logD { "Reload" }
        checkMainThread()
        destroyAllWebViews()
        preloadWebView(
            preloadFramework = true,
            baseId = GZLConstants.miniAppCount,
        )
    }

    fun preloadWebView(
        preloadFramework: Boolean,
        baseId: Int
    ) {
        logD { "Preload WebView: baseId=$baseId" }
        checkMainThread()
        if (availableWebViews.isEmpty()) {
            val updateId = GZLConstants.increaseAndGetWebViewCount()
            // The id must be greater than baseId. If the counter gives 3 while baseId is 5, the
            // view gets 6 and the counter is set to 6 so that later ids keep rising.
            val preloadId = if (updateId <= baseId) {
                (baseId + 1).apply {
                    GZLConstants.webViewCount = this
                }
            } else {
                updateId
            }
            val webView = createWebView(
                preloadFramework,
                preloadId.toString()
            ) ?: return
            logD { "+++ Add WebView to pool: pageId=$preloadId" }
            availableWebViews[preloadId.toString()] = GZLConfigWebview(
                webView,
                Resources.getSystem().configuration
            )
        }
    }

    fun purgeStaleWebViews(baseId: Int) {
        logD { "Check for stale WebViews: baseId=$baseId" }
        checkMainThread()
        if (availableWebViews.isEmpty()) {
            return
        }
        try {
            val iterator = availableWebViews.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                // A view is kept only when its id is above baseId and its configuration still
                // matches; with baseId 6, the entry "6" is destroyed. A key that is not a number
                // throws, and the catch below ends the purge with later entries left unchecked.
                if (entry.key.toInt() > baseId
                    && !entry.value.isConfigStale(Resources.getSystem().configuration)
                ) {
                    continue
                }
                logW { "Purged stale WebView: key=${entry.key}, baseId=$baseId" }
                entry.value.webView?.destroy()
                iterator.remove()
            }
        } catch (_: Exception) {
        }
    }
}
