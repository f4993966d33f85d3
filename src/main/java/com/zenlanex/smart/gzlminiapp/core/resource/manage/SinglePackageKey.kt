/*
 * Key for a mini-app package job that takes only miniProgramId into account. Keys whose
 * MiniAppInfo differs in other fields are equal and hash the same.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo

class SinglePackageKey(val miniAppInfo: MiniAppInfo) : ResourceJob.Key {
    override fun equals(other: Any?): Boolean {
        return miniAppInfo.miniProgramId == (other as? SinglePackageKey)?.miniAppInfo?.miniProgramId
    }

    override fun hashCode(): Int {
        return miniAppInfo.miniProgramId.hashCode()
    }
}
