/*
 * Immutable value holding a mini-app id, with the channel id and MiniAppInfo allowed to be null.
 */
package com.zenlanex.smart.gzlminiapp.script.runtime

import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo

internal data class ExistingPanelMiniAppSnapshot(
    val miniAppId: String,
    val channelId: String?,
    val miniAppInfo: MiniAppInfo?,
)
