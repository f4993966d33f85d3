/*
 * Immutable result of a panel lookup: nullable ids and strings, plus flags for found beans and
 * current-home fallback use.
 */
package com.zenlanex.smart.gzlminiapp.script.runtime

internal data class ResolvedPanelMetadata(
    val resolvedGroupId: String?,
    val hasDeviceBean: Boolean,
    val hasPanelBean: Boolean,
    val productId: String?,
    val panelUiString: String?,
    val usedCurrentHomeFallback: Boolean,
)
