/*
 * Data-class job key whose equality includes the whole MiniAppInfo, so matching keys depend on
 * that class's equals.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo

data class MiniAppPackKey(
    val miniAppInfo: MiniAppInfo,
    val isPreview: Boolean,
    val pagePath: String,
    val channelId: String? = null
) : ResourceJob.Key
