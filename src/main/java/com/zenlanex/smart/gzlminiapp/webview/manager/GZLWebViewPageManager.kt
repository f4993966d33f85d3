package com.zenlanex.smart.gzlminiapp.webview.manager

import com.zenlanex.smart.gzlminiapp.core.api.IWebViewPage
import com.zenlanex.smart.gzlminiapp.core.api.IWebViewPageManager
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager
import com.zenlanex.smart.gzlminiapp.webview.web.WebViewPool
import java.util.concurrent.ConcurrentHashMap

/**
 * The render views (web view pages) of one mini app, by page id: made from the web view pool,
 * released when their page goes. Messages for a page whose view has not loaded yet wait, and are
 * sent when the view says it has loaded (runViewCacheMethod).
 */
class GZLWebViewPageManager : IWebViewPageManager {
    private val views = ConcurrentHashMap<String, IWebViewPage>()
    private val pendingViewMessages = ConcurrentHashMap<String, MutableList<Pair<Int, String>>>()

    override fun getRenderView(viewId: String?): IWebViewPage? = viewId?.let { views[it] }

    override fun createRenderView(pageId: String, isFirstScreen: Boolean): IWebViewPage {
        val view: IWebViewPage = WebViewPool.getInstance().getWebView(isFirstScreen, pageId)
        views[pageId] = view
        return view
    }

    override fun deleteRenderView(pageId: String?) {
        pageId ?: return
        pendingViewMessages.remove(pageId)
        views.remove(pageId)?.let { ThreadPoolManager.runOnMainThread { it.release() } }
    }

    override fun deleteAllRenderView() {
        pendingViewMessages.clear()
        val all = ArrayList(views.values)
        views.clear()
        ThreadPoolManager.runOnMainThread { all.forEach { it.release() } }
    }

    /** The view of the page has loaded: the messages that waited for it go now. */
    override fun runViewCacheMethod(route: String?) {
        route ?: return
        val bridge = views[route]?.renderBridge ?: return
        pendingViewMessages.remove(route)?.forEach { (callId, data) -> bridge.viewHandler(callId, data) }
    }

    override fun viewHandler(uniId: String?, params: Int, successCallback: String?) {
        val pageId = uniId ?: return
        val view = views[pageId]
        if (view == null || !view.isViewLoaded) {
            pendingViewMessages.getOrPut(pageId) { mutableListOf() }.add(Pair(params, successCallback ?: ""))
            return
        }
        view.renderBridge?.viewHandler(params, successCallback)
    }

    override fun serviceHandlerCallback(uniId: String?, params: Int, result: Any?) {
        uniId?.let { views[it] }?.renderBridge?.serviceHandlerCallback(params, result)
    }

    override fun setBackEventHandler(pageId: String?, isCaptured: Boolean) {
        pageId?.let { views[it] }?.setBackEventHandler(isCaptured)
    }

    override fun onIDEDomChange(pageId: String?, domData: String?) {
        pageId?.let { views[it] }?.renderBridge?.onIDEDomChange(domData)
    }

    override fun onStatusBarChange(pageId: String?, visible: Boolean) {
        pageId?.let { views[it] }?.renderBridge?.onStatusBarChange(visible)
    }
}
