/*
 * Opens a URI in a Custom Tab whose toolbar takes the theme's foreground color.
 */
package io.mimi.sdk.ux.util

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import io.mimi.sdk.ux.R

object BrowserTab {
    fun launchTab(ctx: Context, uri: Uri) {
        CustomTabsIntent.Builder()
        .setToolbarColor(ctx.colorForAttribute(R.attr.mimiForegroundColorNormal))
        .build().launchUrl(ctx, uri)
    }
}
