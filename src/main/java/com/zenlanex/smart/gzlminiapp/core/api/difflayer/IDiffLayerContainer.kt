package com.zenlanex.smart.gzlminiapp.core.api.difflayer

/** A page that can show native views in a layer over its web view. */
interface IDiffLayerContainer {
    fun setEnabledForDiffLayer(isEnabled: Boolean)
}
