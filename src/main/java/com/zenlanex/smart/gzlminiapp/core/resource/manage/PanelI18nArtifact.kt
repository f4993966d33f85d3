/*
 * Holds the loaded i18n data of a panel together with the identifiers, language and file path it
 * came from.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import com.alibaba.fastjson.JSONObject
import com.zenlanex.smart.gzlminiapp.arch.artifact.Artifact

class PanelI18nArtifact(
    val miniAppId: String,
    val productId: String,
    val timestamp: Long,
    val language: String,
    val filePath: String,
    val i18nData: JSONObject
) : Artifact
