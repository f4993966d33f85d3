package com.zenlanex.smart.gzlminiapp.core.resource.manage

import com.zenlanex.smart.gzlminiapp.arch.artifact.Artifact

/**
 * 代表解析 entryCode 后的工件。
 */
class EntryCodeArtifact(
    val entryCode: String,
    /** 小程序 ID */
    val miniAppId: String,

    val miniAppVersion: String?,
    /** 渠道 ID */
    val channelId: String?,

    val pagePath: String?,
    /** 是否支持平板 */
    val supportPad: Boolean,
) : Artifact
