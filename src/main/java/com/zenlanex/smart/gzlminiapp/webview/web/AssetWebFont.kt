/*
 * Serves a font file bundled in the app assets as a web font. Its locator opens the named asset
 * and wraps the stream in a WebResourceResponse with the MIME type for the font's format.
 */
package com.zenlanex.smart.gzlminiapp.webview.web

import android.content.Context
import android.webkit.WebResourceResponse

class AssetWebFont(
    name: String,
    format: String = FontFormat.TTF,
    weight: Int? = null,
    val assetName: String
) : CustomWebFont(
    name,
    format,
    weight,
    AssetFontLocator
) {

    object AssetFontLocator : CustomWebFont.FontLocator {
        override fun getFontResource(font: CustomWebFont, context: Context): WebResourceResponse? {
            // Returns null for any font that is not an AssetWebFont, and also when opening the
            // asset throws.
            val asset = font as? AssetWebFont ?: return null
            try {
                return WebResourceResponse(
                    FontFormat.getMimeType(asset.format),
                    "UTF-8",
                    context.assets.open(asset.assetName)
                )
            } catch (_: Exception) {
            }
            return null
        }
    }
}
