package com.zenlanex.smart.gzlminiapp.core.api

import android.os.Bundle
import android.view.View
import com.zenlanex.smart.gzlminiapp.core.utils.PageBean

/** A page activity whose pages are kept when the mini app goes to the cache. */
interface ICacheActivityBundle {
    fun getPageBeanList(): List<PageBean>

    fun getTabBundle(): Bundle?
}

/** A page fragment whose state is kept when the mini app goes to the cache: its id, arguments and web view. */
interface ICacheFragmentBundle {
    val fragmentPageId: String?
    val fragmentBundle: Bundle?
    val fragmentWebView: IWebViewPage?
    val fragmentWebViewParent: View?
}
