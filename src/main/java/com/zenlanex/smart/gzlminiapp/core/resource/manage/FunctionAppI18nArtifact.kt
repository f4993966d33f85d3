/*
 * Result of loading one mini app's i18n resources for a language: the app id, an optional version,
 * the source file path and the parsed JSON.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import com.alibaba.fastjson.JSONObject
import com.zenlanex.smart.gzlminiapp.arch.artifact.Artifact

data class FunctionAppI18nArtifact(
    val miniAppId: String,
    val version: String?,
    val language: String,
    val filePath: String,
    val i18nData: JSONObject,
) : Artifact
