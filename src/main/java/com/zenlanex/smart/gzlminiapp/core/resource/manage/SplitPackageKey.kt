/*
 * Acts as a resource job key for one split package of a mini program, and lazily parses that
 * package's details through SplitPackageUtils. Two keys are equal when they have the same
 * miniProgramId and the same splitPackageName.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppSubPackageInfo
import com.zenlanex.smart.gzlminiapp.core.utils.SplitPackageInfo
import com.zenlanex.smart.gzlminiapp.core.utils.SplitPackageUtils

data class SplitPackageKey(
    val miniAppInfo: MiniAppInfo,
    val originalSubPackageInfo: MiniAppSubPackageInfo,
    val splitPackageName: String,
): ResourceJob.Key {
    data class SplitPackageProperties(
        val root: String,
        val independent: Boolean,
        val assetDir: String,
    )

    /**
     * The package is parsed once per key instance, on first access, and the result may be null.
     */
    val splitPackageInfo: SplitPackageInfo? by lazy {
        SplitPackageUtils.parseSplitPackageInfo(miniAppInfo, splitPackageName)
    }

    // miniAppInfo只判断miniProgramId
    override fun equals(other: Any?): Boolean {
        if (other !is SplitPackageKey) {
            return false
        }

        return other.miniAppInfo.miniProgramId == miniAppInfo.miniProgramId
                && other.splitPackageName == splitPackageName
    }

    /**
     * The hash uses the same two fields as equals, so equal keys always hash alike.
     */
    override fun hashCode(): Int = miniAppInfo.miniProgramId.hashCode() + splitPackageName.hashCode() * 17
}
