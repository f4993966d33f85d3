// Stand-in for the device SDK pairing kit's resource and page helpers: strings from the app, web pages in the browser.
@file:JvmName("ActivatorResExt")

package com.calverex.smart.activator.ui.kit.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.calverex.smart.sdk.ThingSdk

fun getString(resId: Int): String = ThingSdk.getApplication().getString(resId)

/** Opens the page in the browser; with no address there is nothing to open. */
fun openWebPage(context: Context, url: String) {
    if (url.isEmpty()) {
        Log.i("ActivatorResExt", "no page address to open")
        return
    }
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}
