/*
 * Exposes WebView support lists; the kits are read from the supportKit key under
 * miniApp:WebViewTTT.
 */
package com.zenlanex.smart.gzlminiapp.core.tangram

import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag

object GZLWebViewRule : GZLBaseRule(
    configPath = "miniApp:WebViewTTT"
), Loggable by Tag("GZLWebViewRule") {

    private const val KEY_SUPPORT_KITS = "supportKit"
    private const val KEY_SUPPORT_APIS = "supportAPI"

    fun getSupportKits(): List<String> {
        // A missing or unparsable list becomes an empty list, so callers never receive null.
        return getConfigStringArrayValue(KEY_SUPPORT_KITS) ?: emptyList()
    }

    fun getSupportAPIs(): List<String> {
        return emptyList()
    }

}
