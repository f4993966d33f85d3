/*
 * Resolves a mini app's split-package metadata and maps each package to its download directory.
 * The name-based parser looks the package up in the app's subPackages and passes it to the full
 * parser, which builds a SplitPackageInfo from the download fields plus, for non-main packages,
 * the declared root and asset directory. The directory helpers take that SplitPackageInfo to build
 * paths, and the existence check looks for a marker file inside that directory. The object holds
 * no state.
 */
package com.zenlanex.smart.gzlminiapp.core.utils

import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppPackage
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppSubPackageInfo
import com.zenlanex.smart.gzlminiapp.core.resource.manage.SplitPackageKey
import com.calverex.smart.base.utils.ThingFileUtils
import java.io.File

object SplitPackageUtils {

    /**
     * 根据分包包名从jsonInfo中解析出 SplitPackageInfo
     */
    fun parseSplitPackageInfo(miniAppInfo: MiniAppInfo, splitPackageName: String): SplitPackageInfo? {
        // A missing subPackages map or an unknown name both yield null rather than an error.
        val splitPackageMap = miniAppInfo.subPackages ?: return null
        val splitPackage = splitPackageMap[splitPackageName] ?: return null
        return parseSplitPackageInfo(miniAppInfo, splitPackageName, splitPackage)
    }

    /**
     * 从分包 MiniAppSubPackageInfo 对象中和jsonInfo中解析 SplitPackageInfo
     */
    fun parseSplitPackageInfo(miniAppInfo: MiniAppInfo, splitPackageName: String, splitPackage: MiniAppSubPackageInfo): SplitPackageInfo? {
        // 检查必要属性（MiniAppSubPackageInfo）
        val codeDownloadUrl = splitPackage.codeDownloadUrl
        val sign = splitPackage.sign
        val randomNumber = splitPackage.randomNumber
        // These checks run before the main-package branch, so the main package also needs all
        // three values to parse.
        if (codeDownloadUrl == null || sign == null || randomNumber == null) {
            return null
        }

        // 特殊处理主包
        if (splitPackageName == "__APP__") {
            // The main package gets no properties, so pagesDeclare is never read for it.
            return SplitPackageInfo(splitPackageName, true, codeDownloadUrl, sign, randomNumber)
        }

        // 解析 SplitPackageProperties
        val props = miniAppInfo.pagesDeclare?.subPackageMap?.get(splitPackageName) ?: return null
        val root = props.root ?: return null
        val assetDir = props.assetDir ?: return null
        val properties = SplitPackageKey.SplitPackageProperties(root, props.isIndependent, assetDir)

        return SplitPackageInfo(splitPackageName, false, codeDownloadUrl, sign, randomNumber, properties)
    }

    /**
     * 分包的根路径
     */
    fun getMiniAppSplitPackageBaseDir(miniAppInfo: MiniAppInfo): String {
        // The trailing separator lets callers append file or directory names directly.
        return GZLMiniAppPackage.getMiniAppPackageDirPath(miniAppInfo) + File.separator
    }

    /**
     * 分包文件所在的目录
     * 主包: 根路径
     * 分包: 根路径/<root>/
     */
    fun getSplitPackageDir(miniAppInfo: MiniAppInfo, splitPackageInfo: SplitPackageInfo): String {
        if (splitPackageInfo.mainPackage) {
            return getMiniAppSplitPackageBaseDir(miniAppInfo)
        } else {
            // The result ends with a separator, so isSplitPackageExist can append the marker file
            // name without adding one.
            return getMiniAppSplitPackageBaseDir(miniAppInfo) + File.separator + splitPackageInfo.props?.root + File.separator
        }
    }

    fun isSplitPackageExist(miniAppInfo: MiniAppInfo, splitPackageInfo: SplitPackageInfo): Boolean {
        val rootDirPath = getSplitPackageDir(miniAppInfo, splitPackageInfo)
        // The package counts as present only if this marker file exists; the extracted files
        // themselves are not checked.
        val downloadedFlagFile = "${rootDirPath}__SubPackage__Downloaded__"
        return ThingFileUtils.isFileExists(downloadedFlagFile)
    }

}
