/*
 * Data-class job key: equal app id, channel and language compare equal.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

data class MiniAppI18nArtifactKey(
    val miniAppId: String,
    val channelId: String?,
    val language: String
) : ResourceJob.Key
