/*
 * Caches, per app, page path and original size style name, a replacement widget size style name in
 * the key-value store; the key is a plain concatenation, so null parts appear as the text null.
 */
package com.zenlanex.smart.gzlminiapp.widget.util

import com.zenlanex.smart.gzlminiapp.core.db.GZLMMKVManager

object GZLMiniWidgetSizeCacheUtils {

    private const val KEY_WIDGET_SIZE_CACHE_KEY = "KEY_WIDGET_SIZE_CACHE_KEY"

    fun getWidgetSizeName(
        appId: String?,
        pagePath: String?,
        originWidgetSizeStyleName: String?
    ): String {
        // A null result from the store comes back as an empty string.
        return GZLMMKVManager.getString(
            KEY_WIDGET_SIZE_CACHE_KEY + appId + pagePath + originWidgetSizeStyleName
        ).orEmpty()
    }

    fun updateWidgetSizeName(
        appId: String?,
        pagePath: String?,
        originWidgetSizeStyleName: String?,
        widgetSizeStyleName: String?
    ) {
        GZLMMKVManager.set(
            KEY_WIDGET_SIZE_CACHE_KEY + appId + pagePath + originWidgetSizeStyleName,
            widgetSizeStyleName.orEmpty()
        )
    }

}
