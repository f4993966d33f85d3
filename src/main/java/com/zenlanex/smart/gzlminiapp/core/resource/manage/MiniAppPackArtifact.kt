/*
 * Pairs a MiniAppInfo with a package directory path and a local-cache flag.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo

class MiniAppPackArtifact(
    val miniAppInfo: MiniAppInfo,
    val packageDir: String,
    val fromLocalCache: Boolean
)
