/*
 * Data-class job key built from optional mini app identifiers.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

data class MiniAppInfoKey(
    val miniAppId: String?,
    val entryCode: String? = null,
    val experienceCode: String? = null,
    val jsFrameworkVersion: String? = null,
    val miniAppVersion: String? = null,
    val channelId: String? = null,
    val productId: String? = null,
    val deviceId: String? = null,
    val cachedMiniprogramVersion: String? = null
) : ResourceJob.Key {
    /**
     * Derived from experienceCode and not a constructor parameter, so it is left out of equals and
     * hashCode.
     */
    val isPreview = !experienceCode.isNullOrEmpty()
}
