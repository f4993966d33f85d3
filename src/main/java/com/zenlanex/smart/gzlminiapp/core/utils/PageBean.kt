package com.zenlanex.smart.gzlminiapp.core.utils

import android.os.Bundle
import android.view.View
import com.zenlanex.smart.gzlminiapp.core.api.IWebViewPage

/** A page kept with a cached mini app: its id, arguments, web view and the view that held it. */
data class PageBean(
    val pageId: String?,
    val bundle: Bundle?,
    val webViewPage: IWebViewPage?,
    val webViewParent: View?
)

/** The pages of one cached activity, with the arguments of its tabs (a tab activity has them). */
data class CachePageBean(
    val pageBeans: List<PageBean?>?,
    val tabBundle: Bundle?
) {
    val isTab: Boolean
        get() = tabBundle != null
}
