/*
 * Pairs a resolved function-app MiniAppInfo with a preview flag as a job result artifact.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import com.zenlanex.smart.gzlminiapp.arch.artifact.Artifact
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo

class FunctionAppInfoArtifact(
    val functionAppInfo: MiniAppInfo,
    val isPreview: Boolean
) : Artifact
