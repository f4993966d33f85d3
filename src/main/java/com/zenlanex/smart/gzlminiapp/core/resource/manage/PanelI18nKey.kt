/*
 * Identifies panel i18n resource jobs; data-class equality compares all four fields.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

data class PanelI18nKey(
    val miniAppId: String,
    val productId: String,
    val timestamp: Long,
    val language: String
) : ResourceJob.Key
