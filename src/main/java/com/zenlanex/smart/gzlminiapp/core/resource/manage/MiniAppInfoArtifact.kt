/*
 * Artifact pairing a MiniAppInfo with a flag marking it as a preview.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import com.zenlanex.smart.gzlminiapp.arch.artifact.Artifact
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo

class MiniAppInfoArtifact(
    val miniAppInfo: MiniAppInfo,
    val isPreview: Boolean
) : Artifact
