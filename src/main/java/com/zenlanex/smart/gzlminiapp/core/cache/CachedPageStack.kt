package com.zenlanex.smart.gzlminiapp.core.cache

import com.zenlanex.smart.gzlminiapp.core.api.utils.logD
import com.zenlanex.smart.gzlminiapp.core.api.utils.logE
import com.zenlanex.smart.gzlminiapp.core.api.utils.logI
import com.zenlanex.smart.gzlminiapp.core.api.utils.logW
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.zenlanex.smart.gzlminiapp.core.api.ICacheActivityBundle
import com.zenlanex.smart.gzlminiapp.core.api.IWebViewPage
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.difflayer.DiffLayerBasicEventHandler
import com.zenlanex.smart.gzlminiapp.core.pad.GZLPadUtil
import com.zenlanex.smart.gzlminiapp.core.utils.CachePageBean
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.PageBean
import com.zenlanex.smart.gzlminiapp.core.view.AnimType
import com.zenlanex.smart.gzlminiapp.core.view.GZLActivity
import com.zenlanex.smart.gzlminiapp.core.view.GZLTabActivity
import com.zenlanex.smart.gzlminiapp.core.view.GZLTabHDActivity
import com.zenlanex.smart.gzlminiapp.core.view.NavigatorSpecImp
import com.zenlanex.smart.gzlminiapp.core.view.bean.MiniPageBean

/**
 * Stack of cached pages within a mini app.
 *
 * - Manages full-page and tab page backstacks.
 * - Stores activity bundles, web views and their parents.
 * - Handles updating and reopening the mini app.
 */
internal class CachedPageStack(
    private val miniApp: MiniApp
) : Loggable by Tag("CachedPageStack") {

    private var pageStack: MutableList<CachePageBean> = ArrayList()

    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    private fun getCurrentPageId(activity: Activity?): String? =
        when {
            activity is GZLActivity -> activity.pageId
            // A tab activity is identified by its first page id; with no page ids it yields null
            // and navigatorBack stops.
            activity is GZLTabActivity && activity.pageIds.isNotEmpty() ->
                activity.pageIds[0]

            else -> null
        }

    private fun releasePage(pageId: String) {
        // Destruction runs on the main looper 300 ms later, not during this call. If no manager or
        // page exists for the id by then, nothing happens.
        mainHandler.postDelayed({
            DiffLayerBasicEventHandler.instance
                .getDiffLayerPageManager(miniApp.miniAppId, miniApp.extraId)
                ?.getDiffLayerPage(pageId)
                ?.destroy()
        }, 300)
    }

    /**
     * Clears all cached views and pages for the current mini app.
     */
    fun purge() {
        // Render views are deleted before clearing, since the page ids are lost once the stack is
        // empty.
        pageStack.forEach { page ->
            page.pageBeans?.forEach { pageBean ->
                miniApp.deleteRenderView(pageBean?.pageId)
            }
        }
        pageStack.clear()
    }

    /**
     * Returns the total number of cached entries in the stack.
     */
    fun size(): Int = pageStack.size

    /**
     * Returns a copy of all cached entries in the stack.
     */
    fun getAll(): List<CachePageBean> = pageStack.toList()

    /**
     * Gets cached page at specific index.
     * @param index Target index
     * @return Page info or null if invalid
     */
    operator fun get(index: Int): CachePageBean? = pageStack.getOrNull(index)

    /**
     * Checks if specified page belongs to the first entry of the stack.
     * @param pageId Identifier of the page
     */
    fun isFirstPage(pageId: String): Boolean = pageStack.getOrNull(0)?.pageBeans?.any {
        it?.pageId == pageId
    } == true

    /**
     * Retrieves cached activity bundle for given page ID.
     * @param pageId Identifier of the page
     */
    fun getPageBundle(pageId: String): Bundle? {
        // Entries are scanned bottom to top and the first non-null bundle wins; inside an entry
        // the last matching bean is used. A match with a null bundle does not stop the scan.
        val bundle = pageStack.firstNotNullOfOrNull { page ->
            page.pageBeans?.findLast { pageBeanIt ->
                pageBeanIt?.pageId == pageId
            }?.bundle
        }

        if (bundle == null) {
            logW { "Page bundle is null, pageId=$pageId" }
        } else {
            logD { "Page bundle found for pageId=$pageId" }
        }

        return bundle
    }

    /**
     * Returns cached WebView for given page ID.
     * @param pageId Identifier of the page
     */
    fun getWebView(pageId: String): IWebViewPage? {
        val webView = pageStack.firstNotNullOfOrNull { page ->
            page.pageBeans?.findLast { pageBeanIt ->
                pageBeanIt?.pageId == pageId
            }?.webViewPage
        }

        if (webView == null) {
            logW { "WebView is null, pageId=$pageId" }
        } else {
            logD { "WebView found for pageId=$pageId" }
        }

        return webView
    }

    /**
     * Retrieves parent view of cached WebView.
     * @param pageId Identifier of the page
     */
    fun getWebViewParent(pageId: String): View? {
        val parent = pageStack.firstNotNullOfOrNull { page ->
            page.pageBeans?.findLast { pageBeanIt ->
                pageBeanIt?.pageId == pageId
            }?.webViewParent
        }

        if (parent == null) {
            logW { "WebView parent is null, pageId=$pageId" }
        } else {
            logD { "WebView parent found for pageId=$pageId" }
        }

        return parent
    }

    /**
     * Returns the tab bundle of the topmost entry that has one.
     */
    fun getTabBundle(): Bundle? = pageStack.findLast { it.tabBundle != null }?.tabBundle

    /**
     * Removes the last stack entry if it contains the page being closed.
     * @param activity Current activity context
     * @param pageIdIn Optional target page ID
     */
    fun navigatorBack(activity: Activity?, pageIdIn: String? = null) {
        // An explicit page id takes precedence over the one read from the activity.
        val targetPageId = pageIdIn ?: getCurrentPageId(activity)
        if (targetPageId.isNullOrEmpty()) {
            logW { "Navigate back failed: pageId is empty" }
            return
        }
        logI { "Navigate back pageId=$targetPageId" }

        // An empty stack is a no-op, not an error.
        if (pageStack.isEmpty()) return

        // Only the last entry is checked; a page id found only in a lower entry leaves the stack
        // unchanged.
        val lastPage = pageStack.last() // Handle action in the last page

        if (lastPage.pageBeans?.any { it?.pageId == targetPageId } == true) {
            logD { "Remove page ${targetPageId} from stack" }
            // The whole entry is removed, including any other page ids it holds.
            pageStack.remove(lastPage)
            lastPage.pageBeans?.forEach { pageBean -> pageBean?.pageId?.let { releasePage(it) } }
        }
    }

    /**
     * Synchronizes cache with current activities list.
     * @param stack List of existing activity records
     */
    fun updateStack(stack: List<MiniPageBean?>) {
        val oldPageList = pageStack.flatMap { page ->
            page.pageBeans?.mapNotNull { pageBean ->
                pageBean?.pageId
            }.orEmpty()
        }.toSet()

        // Null entries and null ids are skipped, and duplicates collapse because both lists are
        // sets.
        val newPageList = stack.flatMap { page ->
            page?.pageIds?.mapNotNull { pageId ->
                pageId
            }.orEmpty()
        }.toSet()

        logI {
            "Update stack: " +
                    "oldPages=${oldPageList.joinToString()}, " +
                    "newPages=${newPageList.joinToString()}"
        }

        // Only pages missing from the new stack are released; pages still present keep their diff
        // layer page.
        oldPageList.forEach { pageId ->
            if (!newPageList.contains(pageId)) {
                releasePage(pageId)
            }
        }

        // The stack is replaced rather than merged. Entries that are null or whose activity is not
        // an ICacheActivityBundle are dropped, so the new size can be smaller than the input list.
        pageStack = stack.mapNotNull { pageBean ->
            val activity = pageBean?.activity
            val bundle = (activity as? ICacheActivityBundle)
            val cachePageBean = bundle?.let {
                CachePageBean(it.getPageBeanList(), it.getTabBundle())
            }
            cachePageBean
        }.toMutableList()

        logD { "Final stack: ${pageStack.joinToString()}" }

        // 更新变化后的Context，确保相关功能正常运行
        DiffLayerBasicEventHandler.instance
            .getDiffLayerPageManager(miniApp.miniAppId, miniApp.extraId)
            ?.updateContextWhenCache(GZLMiniAppUtil.getAppContext())

        // After the rebuild the mini app's context is the application context, matching what the
        // diff layer manager was given.
        miniApp.setOriginContext(GZLMiniAppUtil.getAppContext())
    }

    /**
     * Reopens the mini app by starting activities for all cached pages.
     * Only the topmost activity uses the open animation.
     * @param context Context for intent creation
     */
    fun openCacheMiniApp(context: Context) {
        logI { ">>> Open miniapp from cache" }

        // Intents keep stack order, so the first entry becomes the bottom activity of the rebuilt
        // task.
        val intents = pageStack.mapTo(ArrayList(pageStack.size)) { cachePageBean ->
            (if (cachePageBean.isTab) {
                (if (GZLPadUtil.showAsNormalPad()) {
                    Intent(context, GZLTabHDActivity::class.java)
                } else {
                    Intent(context, GZLTabActivity::class.java)
                }).apply {
                    cachePageBean.tabBundle?.let { putExtras(it) }
                    putExtra("pageAnim", AnimType.none.key)
                    putExtra("miniappCacheOpenTag", true)
                }
            } else {
                // A bundle without "pageType" opens as "full".
                NavigatorSpecImp.createActivityIntent(
                    context,
                    cachePageBean.pageBeans?.firstOrNull()?.bundle?.getString(
                        "pageType",
                        "full"
                    )
                ).also { intent ->
                    cachePageBean.pageBeans?.firstOrNull()?.bundle?.let { intent.putExtras(it) }
                    intent.putExtra("pageAnim", AnimType.none.key)
                    intent.putExtra("miniappCacheOpenTag", true)
                }
            })
        }

        if (intents.isNotEmpty()) {
            // Every intent was built with no animation; only the last one, which startActivities
            // puts on top, gets the open animation.
            intents.last().putExtra("pageAnim", AnimType.openMiniApp.key)
            context.startActivities(intents.toTypedArray())
        } else {
            logE { "Open miniapp from cache failed, page stack is empty" }
        }
    }
}
