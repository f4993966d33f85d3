/*
 * Keeps one DiffLayerPage per page id for a mini app and passes view lookups, adds, removals and
 * touch-dispatcher requests to the page that owns them. A page is made when a view is first added
 * to it, and release destroys every page.
 */
package com.zenlanex.smart.gzlminiapp.core.difflayer

import android.content.Context
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.difflayer.bean.HitAreaParams

/** The diff-layer pages of one mini app, by page id. */
class DiffLayerPageManager(private val miniApp: MiniApp) {
    /**
     * Guarded by its own monitor, and every access below locks it.
     */
    private val pages = LinkedHashMap<String, DiffLayerPage>()

    val miniAppId: String?
        get() = miniApp.miniAppId

    fun getDiffLayerPage(pageId: String?): DiffLayerPage? = synchronized(pages) { pages[pageId] }

    /**
     * Because getOrPut runs under the lock, two callers with the same id get the same page.
     */
    fun createDiffLayerPage(pageId: String): DiffLayerPage = synchronized(pages) {
        pages.getOrPut(pageId) { DiffLayerPage(miniApp, pageId) }
    }

    fun hasAdded(viewId: String, pageId: String?): Boolean = getDiffLayerPage(pageId)?.hasView(viewId) == true

    /** Adds a created view to its page (the page is made on first use). */
    fun addNativeView(view: DiffLayerNativeView, hitArea: HitAreaParams?) {
        // A view with no page id is not added anywhere.
        val pageId = view.pageId ?: return
        createDiffLayerPage(pageId).addView(view, hitArea)
    }

    fun getNativeView(viewId: String?, pageId: String?): DiffLayerNativeView? = getDiffLayerPage(pageId)?.getView(viewId)

    fun removeDiffLayerView(pageId: String?, viewId: String?) {
        getDiffLayerPage(pageId)?.removeView(viewId)
    }

    fun getTouchEventDispatcher(pageId: String?): DiffLayerTouchEventDispatcher? = getDiffLayerPage(pageId)?.touchEventDispatcher

    fun updateContextWhenCache(context: Context) {
        // The pages are copied under the lock and updated outside it, so page work never holds
        // this map's lock.
        synchronized(pages) { pages.values.toList() }.forEach { it.updateContextWhenCache(context) }
    }

    fun release() {
        // The map is cleared before the pages are destroyed, so lookups made during teardown
        // already find no page.
        val all = synchronized(pages) { pages.values.toList().also { pages.clear() } }
        all.forEach { it.destroy() }
    }
}
