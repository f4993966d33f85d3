package com.zenlanex.smart.gzlminiapp.webview.web

import android.content.Context
import android.webkit.WebResourceResponse

abstract class CustomWebFont(
    /**
     * The font family name for a font.
     */
    val name: String,
    /**
     * The font format for a font. One of TTF, WOFF, WOFF2, SVG, OTF.
     */
    val format: String,
    /**
     * The font rendering weight.
     */
    val weight: Int?,
    val locator: FontLocator
) {

    interface FontLocator {
        fun getFontResource(font: CustomWebFont, context: Context): WebResourceResponse?
    }

    /**
     * Key used for lookup and as the last URL path segment. For example, "Manrope" with weight 500
     * gives "Manrope-500", and with no weight just "Manrope".
     */
    val tag: String by lazy {
        if (weight != null) {
            "$name-$weight"
        } else {
            name
        }
    }
}
