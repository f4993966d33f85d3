/*
 * Data-class key for loading all function-app resources; equality covers every field, so a
 * different language or resolvedPagePath yields a distinct key.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo

data class FunctionAppResourcesKey(
    val miniAppInfo: MiniAppInfo,
    val functionEntryCode: String?,
    val functionAppId: String?,
    val functionAppVersion: String? = null,
    val lazyLoad: Boolean,
    val isPreview: Boolean,
    val jsFrameworkVersion: String? = null,
    val productId: String? = null,
    val language: String,
    val resolvedPagePath: String,
    val deviceId: String? = null,
) : ResourceJob.Key
