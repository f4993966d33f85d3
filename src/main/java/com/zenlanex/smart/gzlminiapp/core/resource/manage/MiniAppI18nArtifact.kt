/*
 * Immutable Artifact bundling a mini app's i18n JSON for one language with its id, optional
 * channel and version, and file path.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import com.alibaba.fastjson.JSONObject
import com.zenlanex.smart.gzlminiapp.arch.artifact.Artifact

class MiniAppI18nArtifact(
    val miniAppId: String,
    val channelId: String?,
    val version: String?,
    val language: String,
    val filePath: String,
    val i18nData: JSONObject
) : Artifact
