/*
 * Identifies a function-app info lookup; as a data class, two keys match only when every field,
 * including miniAppInfo, compares equal.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo

data class FunctionAppInfoKey(
    val miniAppInfo: MiniAppInfo,
    val functionAppId: String,
    val functionAppVersion: String? = null,
    val isPreview: Boolean,
    val jsFrameworkVersion: String? = null,
    val productId: String? = null,
    val deviceId: String? = null,
) : ResourceJob.Key
