package com.zenlanex.smart.gzlminiapp.core.resource.manage

/**
 * 系统小应用国际化资源的 Job Key
 *
 * @param functionTag 功能标识
 * @param functionAppId 小应用ID
 * @param language 语言代码
 */
data class FunctionAppI18nKey(
    val functionTag: String,
    val functionAppId: String,
    val language: String,
) : ResourceJob.Key
