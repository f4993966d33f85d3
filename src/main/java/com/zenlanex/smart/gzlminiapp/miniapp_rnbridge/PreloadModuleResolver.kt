package com.zenlanex.smart.gzlminiapp.miniapp_rnbridge

import com.facebook.react.uimanager.ViewManager
import com.facebook.react.uimanager.ViewManagerResolver

/**
 * The view managers of the UIManager module that a mini app preloads: a mini app draws no RN views,
 * so it knows none.
 */
internal class PreloadModuleResolver : ViewManagerResolver {
    override fun getViewManager(viewManagerName: String): ViewManager<*, *>? = null

    override fun getViewManagerNames(): Collection<String> = emptyList()
}
