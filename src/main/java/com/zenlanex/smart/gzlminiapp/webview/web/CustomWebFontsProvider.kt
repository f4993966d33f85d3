/*
 * Lets a WebView load bundled fonts through a fixed https host. loadCustomWebFonts injects
 * @font-face rules whose URLs end in each font's tag. A request interceptor tests a URL with
 * isCustomWebFontUri and then passes it to getCustomWebFontResource. That method maps the last
 * path segment back to a font and asks the font's locator for the bytes.
 */
package com.zenlanex.smart.gzlminiapp.webview.web

import android.content.Context
import android.net.Uri
import android.webkit.WebResourceResponse
import android.webkit.WebView
import kotlin.text.trimIndent

class CustomWebFontsProvider(
    private val context: Context
) {

    /**
     * Keyed by tag, such as "Manrope-500". If two fonts share a tag, only the last one is kept.
     */
    private val customWebFonts: Map<String, CustomWebFont> by lazy {
        provideCustomWebFont().associateBy(CustomWebFont::tag)
    }

    private fun provideCustomWebFont(): List<CustomWebFont> {
        return listOf(
            AssetWebFont("Manrope", FontFormat.TTF, 400, "Manrope-Regular.ttf"),
            AssetWebFont("Manrope", FontFormat.TTF, 500, "Manrope-Medium.ttf"),
            AssetWebFont("Manrope", FontFormat.TTF, 700, "Manrope-Bold.ttf")
        )
    }

    fun getCustomWebFontResource(uri: Uri): WebResourceResponse? {
        val fontId = uri.lastPathSegment ?: return null

        val font = customWebFonts[fontId] ?: return null

        return font.locator.getFontResource(font, context)
    }

    fun isCustomWebFontUri(uri: Uri): Boolean {
        return uri.scheme == "https" &&
                uri.host == "fonts.local.example" &&
                uri.pathSegments?.getOrNull(0) == "font"
    }

    fun loadCustomWebFonts(webView: WebView) {
        val fontFaceStyles = buildString {
            customWebFonts.entries.forEach {
                if (it.value.weight != null) {
                    append("@font-face {font-family: '${it.value.name}'; src: url('https://fonts.local.example/font/${it.value.tag}') format('${it.value.format}'); font-weight: ${it.value.weight};}")
                } else {
                    append("@font-face {font-family: '${it.value.name}'; src: url('https://fonts.local.example/font/${it.value.tag}') format('${it.value.format}');}")
                }
            }
        }

        // The CSS is pasted into a double-quoted JS string, so a double quote in it would end the
        // string early; the rules use single quotes.
        webView.evaluateJavascript(
            """
            var style = document.createElement('style');
            style.id = "custom_fonts";
            style.innerHTML = "$fontFaceStyles";
            document.head.appendChild(style);
        """.trimIndent(),
            null
        )
    }
}
