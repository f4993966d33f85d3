/*
 * Result of a split package job: the mini-app, the name of the split package and the directory its
 * files were put in.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import com.zenlanex.smart.gzlminiapp.arch.artifact.Artifact
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo

class SplitPackageArtifact(
    val miniAppInfo: MiniAppInfo,
    val splitPackageName: String,
    /**
     * 分包下载完成后的目录
     */
    val destDir: String
) : Artifact {


}
