/*
 * Identifies a function-app package job by the host and function app ids alone.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo

class FunctionAppPackageKey(
    val miniAppInfo: MiniAppInfo,
    val functionAppInfo: MiniAppInfo
) : ResourceJob.Key {

    /**
     * All other MiniAppInfo fields are ignored, so keys built from differing snapshots of the same
     * two apps are equal.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? FunctionAppPackageKey)?.let {
            this.miniAppInfo.miniProgramId == it.miniAppInfo.miniProgramId
                    && this.functionAppInfo.miniProgramId == it.functionAppInfo.miniProgramId
        } ?: false
    }

    override fun hashCode(): Int {
        // Hashes only the two ids that equals compares, so equal keys always share a hash.
        return miniAppInfo.miniProgramId.hashCode() * 17 + functionAppInfo.miniProgramId.hashCode()
    }


}
