package com.zenlanex.smart.gzlminiapp.core.difflayer

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.difflayer.bean.HitAreaParams

/**
 * The native views of one page's diff layer, by view id, with the touch dispatcher that decides
 * whether a touch goes to the web view or to a native view. It follows the page's lifecycle and
 * destroys its views when the page is destroyed.
 */
class DiffLayerPage(val miniApp: MiniApp, val pageId: String) : DefaultLifecycleObserver {
    private val views = LinkedHashMap<String, DiffLayerNativeView>()

    val touchEventDispatcher = DiffLayerTouchEventDispatcher(miniApp, pageId, 1.0)

    /** The views of the page, in the order they were added. */
    val innerDiffLayerViews: List<DiffLayerNativeView>
        get() = synchronized(views) { views.values.toList() }

    fun hasView(viewId: String): Boolean = synchronized(views) { views.containsKey(viewId) }

    fun getView(viewId: String?): DiffLayerNativeView? = synchronized(views) { views[viewId] }

    fun addView(view: DiffLayerNativeView, hitArea: HitAreaParams?) {
        synchronized(views) { views[view.viewId] = view }
    }

    fun removeView(viewId: String?) {
        viewId ?: return
        val removed = synchronized(views) { views.remove(viewId) }
        touchEventDispatcher.removeAreasByViewId(viewId)
        removed?.destroy()
    }

    fun changeView(viewId: String, miniApp: MiniApp, nativeApi: Map<String, Any?>) {
        getView(viewId)?.changeView(miniApp, nativeApi)
    }

    fun setPageOrientation(orientation: String?) {
        innerDiffLayerViews.forEach { it.onOrientationChange(orientation) }
    }

    /** The mini app went to the cache: its views now live on the given (application) context. */
    fun updateContextWhenCache(context: Context) {
        innerDiffLayerViews.forEach { it.context?.setOrigin(context) }
    }

    fun destroy() {
        val all = synchronized(views) { views.values.toList().also { views.clear() } }
        all.forEach {
            touchEventDispatcher.removeAreasByViewId(it.viewId)
            it.destroy()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        destroy()
    }
}
