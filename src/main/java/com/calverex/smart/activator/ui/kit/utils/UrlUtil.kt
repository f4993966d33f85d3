package com.calverex.smart.activator.ui.kit.utils

import android.content.Context
import android.content.Intent
import com.calverex.smart.jsbridge.base.webview.WebViewActivity

object UrlUtil {
    /** Opens the help page at [url] in the app's web view, titled [title]. */
    fun gotoHelpUrl(context: Context, url: String, title: String) {
        context.startActivity(
            Intent(context, WebViewActivity::class.java)
                .putExtra("Uri", url)
                .putExtra("Title", title)
        )
    }
}
