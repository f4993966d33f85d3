/*
 * Supplies a mini app's code package for one job key, either by reusing a package already on disk
 * or by downloading it through child jobs. onStart tries the preview or release cache unless the
 * policy is FORCE_REQUEST. On a miss it deletes the local package, then starts one child job for a
 * single package, or one per required split package. Each child result comes back through
 * onChildJobResult, which removes it from requiredPackages; when that map empties with no recorded
 * failure, the app info is saved and success is notified. resultNotified guards every
 * notifySuccess and notifyError call here, so listeners get at most one outcome.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppPackage
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppPageInfoBean
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppSubPackageInfo
import com.zenlanex.smart.gzlminiapp.core.config.GZLMiniAppConfigManager
import com.zenlanex.smart.gzlminiapp.core.constants.ResourceDownloadType
import com.zenlanex.smart.gzlminiapp.core.db.GZLStorageManager
import com.zenlanex.smart.gzlminiapp.core.error.MiniAppErrorDescription
import com.zenlanex.smart.gzlminiapp.core.error.MiniAppErrorDescriptor
import com.zenlanex.smart.gzlminiapp.core.i18n.GZLMiniAppI18n
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFunctionalUtils
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppPreviewUtil
import com.zenlanex.smart.gzlminiapp.core.utils.PackageIntegrityChecker
import com.zenlanex.smart.gzlminiapp.core.utils.SplitPackageUtils
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.zenlanex.smart.gzlminiapp.core.resource.manage.ResourceJob.Key
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 小程序包抓取任务
 *
 * @param [jobKey] 任务键
 */
internal class FetchMiniAppPackageJob(
    jobKey: MiniAppPackKey
) : BaseResourceJob<MiniAppPackKey, MiniAppPackArtifact>(jobKey), Loggable by Tag("FetchMiniAppPackageJob(#{id})") {

    /**
     * Flipped with compareAndSet before each notify call in this class, so whichever path wins
     * first (cache hit, download exception, or child results) is the only outcome reported.
     */
    private val resultNotified = AtomicBoolean(false)
    /**
     * Child jobs still outstanding. Entries are added as children start and removed as their
     * results arrive; an empty map is the completion test.
     */
    private val requiredPackages = ConcurrentHashMap<Key, ResourceJob<*, *>>() // Required package download jobs
    /**
     * Once this holds a key, later child successes no longer complete the job, and only the
     * failure that added the first key triggers handleDownloadError.
     */
    private val failedSplitPackageJobs = mutableListOf<Key>() // 失败的分包作业列表


    override fun onStart(policy: ResourcePolicy) {
        // With any policy other than FORCE_REQUEST the local cache is tried before downloading.
        if (policy != ResourcePolicy.FORCE_REQUEST) {
            // 非强制请求，查找是否已存在包个缓存
            val cachedPackArtifact = if (jobKey.isPreview) {
                // Preview keys are matched against the preview store by randomNumber; release keys
                // use the stored database info plus a package integrity check.
                findCachedPreviewPackage(jobKey.miniAppInfo, jobKey.pagePath)
            } else {
                findCachedReleasePackage(jobKey.miniAppInfo, jobKey.pagePath)
            }

            if (cachedPackArtifact != null) {
                // 本地存在相关的小程序包
                if (isEnabled(LogType.D)) {
                    logD("Found cached mini app package: ${cachedPackArtifact.packageDir}")
                }
                // The early return only follows a successful flag flip; if the flag was already
                // set, control falls through to the download below.
                if (resultNotified.compareAndSet(false, true)) {
                    notifySuccess(cachedPackArtifact)
                    return
                }
            }
        }

        // 强制请求，或本地不存在相关的小程序包
        downloadMiniAppPackage(jobKey.miniAppInfo, jobKey.pagePath)
    }

    /**
     * 处理子作业结果的逻辑
     *
     * @param [key] 作业键
     * @param [result] 作业结果
     */
    override fun onChildJobResult(key: Key, result: BaseResourceJob.JobResult) {
        // Removing the key both fetches and shrinks the outstanding set. check throws
        // IllegalStateException for a key that is not an outstanding child, such as a second
        // result for the same key.
        val prev = requiredPackages.remove(key)
        check(prev != null)

        if (result.isSuccess()) {
            // Success completes the fetch only for the last outstanding child with no failures.
            // Example: main plus one split started; the first success leaves one entry and does
            // nothing, the second empties the map and calls handleDownloadSuccess.
            if (requiredPackages.isEmpty() && failedSplitPackageJobs.isEmpty()) {
                // 当全部作业完成并且全部作业已成功。

                val miniAppInfo = jobKey.miniAppInfo
                // The directory is derived from the job key's info, not from any child's result.
                val packageDir = GZLMiniAppPackage.getMiniAppPackageDirPath(jobKey.miniAppInfo)
                handleDownloadSuccess(miniAppInfo, packageDir)
            }
        } else {
            // Tested before the key is appended, so only the first failure reports an error; later
            // failures are just recorded.
            if (failedSplitPackageJobs.isEmpty()) {
                // 当首次处理失败时，我们只通知第一个发生的异常
                handleDownloadError(jobKey.miniAppInfo, result.exceptionOrNull())
            }
            // Recording the key also blocks the success branch above for every child that finishes
            // later.
            failedSplitPackageJobs += key
        }
    }

    /**
     * 处理小程序目录包下载的逻辑。
     */
    private fun downloadMiniAppPackage(miniAppInfo: MiniAppInfo, pagePath: String) {
        // 下载之前，先删除本地缓存
        GZLMiniAppUtil.deleteMiniAppPackageById(
            miniAppInfo.miniProgramId,
            GZLMiniAppUtil.getMiniAppVersionType(miniAppInfo)
        )
        // The try covers both paths, so a ResourceJobException thrown by the validation in
        // downloadSplitPackages is reported as an error here.
        try {
            val subPackageInfoArray = miniAppInfo.subPackages
            // A null or empty subPackages map selects the single-package path.
            if (subPackageInfoArray.isNullOrEmpty()) {
                // 单包下载
                if (isEnabled(LogType.D)) {
                    logD("Mini app has no split packages, start downloading single package")
                }
                downloadSinglePackage(miniAppInfo)
            } else {
                // 分包下载
                if (isEnabled(LogType.D)) {
                    logD("Mini app has split packages, start downloading split packages")
                }
                downloadSplitPackages(miniAppInfo,
                    subPackageInfoArray,
                    pagePath)
            }
        } catch (ex: Exception) {
            if (isEnabled(LogType.E)) {
                logE("Download mini app package error: ${ex.message}")
            }

            // This path always reports description 10004, unlike handleDownloadError, which keeps
            // a child's own description when present.
            if (resultNotified.compareAndSet(false, true)) {
                notifyError(ResourceJobException(
                    miniAppErrorDesc = MiniAppErrorDescription(10004),
                    message = "Download mini app package error",
                    cause = ex
                ))
            }
        }
    }

    /**
     * 下载单一的小程序包。
     */
    private fun downloadSinglePackage(miniAppInfo: MiniAppInfo) {
        // 创建 SinglePackageKey 并启动子作业
        val key = SinglePackageKey(miniAppInfo)
        // The single package child runs with this job's own policy, whereas split children are
        // started with CACHE_FIRST.
        val job = startChildJob(key, policy)
        requiredPackages[key] = job
    }

    /**
     * 下载分包小程序包。
     */
    private fun downloadSplitPackages(
        miniAppInfo: MiniAppInfo, subPackageInfoArray: Map<String, MiniAppSubPackageInfo>, pagePath: String
    ) {
        // 尝试获取下载“主包”的信息
        val entryPagePath = miniAppInfo.pagesDeclare.entryPagePath
        // The "__APP__" entry is the main package; the resolved maps below reuse the same key for
        // it.
        val mainSplitPackage = subPackageInfoArray["__APP__"]
        val pages = miniAppInfo.pagesDeclare.pages
        val subPackageMap = miniAppInfo.pagesDeclare.subPackageMap
        val pagesRedirect = miniAppInfo.pagesDeclare.pagesRedirect

        // 首先，验证主包信息。
        if (mainSplitPackage == null || mainSplitPackage.codeDownloadUrl.isNullOrEmpty()) {
            // Each of these four checks throws, and downloadMiniAppPackage catches the exception
            // and turns it into an error notification.
            throw ResourceJobException("Main sub package not found in the mini app info: ${miniAppInfo.miniProgramId}")
        }
        if (entryPagePath.isNullOrEmpty()) {
            throw ResourceJobException("Entry page path must not be null or empty for mini app: ${miniAppInfo.miniProgramId}")
        }
        if (pages.isNullOrEmpty()) {
            throw ResourceJobException("Pages must not be null or empty for mini app: ${miniAppInfo.miniProgramId}")
        }
        if (subPackageMap.isNullOrEmpty()) {
            throw ResourceJobException("Sub package map must not be null or empty for mini app: ${miniAppInfo.miniProgramId}")
        }


        // 解析将要下载的所需的分包。
        val requiredSplitPackages = resolveRequiredSplitPackages(
            pagePath = pagePath,
            mainSplitPackage = mainSplitPackage,
            pages = pages,
            subPackageMap = subPackageMap,
            pagesRedirect = pagesRedirect,
            entryPagePath = entryPagePath
        )

        // null means the page names a sub-package that subPackageMap does not contain.
        if (requiredSplitPackages == null) {
            if (isEnabled(LogType.E)) {
                logE("Required split package not found for page path: $pagePath")
            }
            throw ResourceJobException("Required split package not found for page path: $pagePath")
        }

        // 启动子作业来下载所需的分包。
        requiredSplitPackages.second.forEach { (name, info) ->
            val key = SplitPackageKey(miniAppInfo, info, name)
            // Split children always use CACHE_FIRST, independent of this job's policy.
            val job = startChildJob(key, ResourcePolicy.CACHE_FIRST)
            requiredPackages[key] = job
        }

        // Preload jobs go through startJob rather than startChildJob and are never put in
        // requiredPackages, so they cannot affect when this job completes.
        val preloadSplitPackages = resolvePreloadSplitPackages(miniAppInfo, requiredSplitPackages.first)
        preloadSplitPackages.forEach { (name, info) ->
            startJob(SplitPackageKey(miniAppInfo, info, name), this@FetchMiniAppPackageJob.policy)
        }
    }

    /**
     * 处理小程序包下载成功的逻辑。
     */
    private fun handleDownloadSuccess(miniAppInfo: MiniAppInfo, packageDir: String) {
        if (isEnabled(LogType.D)) {
            logD("Download mini app all packages success: ${miniAppInfo.miniProgramId}, packageDir: $packageDir")
        }

        // 依据版本缓存不同的信息
        when (GZLMiniAppUtil.getMiniAppVersionType(miniAppInfo)) {
            // Version type 0 is stored where findCachedReleasePackage reads it; 1 and 2 go to the
            // preview store read by findCachedPreviewPackage. Any other value stores nothing.
            0 -> { // 缓存正式版
                GZLStorageManager.saveMiniAppInfo(miniAppInfo)
            }

            1, 2 -> { // 预览版
                MiniAppPreviewUtil.saveMiniAppInfo(miniAppInfo)
            }
        }
        if (resultNotified.compareAndSet(false, true)) {
            // The third argument is false for a fresh download and true in both cache lookups.
            notifySuccess(MiniAppPackArtifact(miniAppInfo, packageDir, false))
        }
    }

    /**
     * 处理小程序包下载错误的逻辑。
     */
    private fun handleDownloadError(miniAppInfo: MiniAppInfo, throwable: Throwable?) {

        if (isEnabled(LogType.D)) {
            logD(
                "Download mini app all packages failed: ${miniAppInfo.miniProgramId}, error: ${
                    throwable?.message
                }"
            )
        }

        // Old language resources for this mini app, channel and the current app language are
        // deleted before the notify guard, so this runs even if an outcome was already reported.
        GZLMiniAppI18n.deleteOldLang(
            ResourceDownloadType.MINIAPP,
            miniAppInfo.miniProgramId,
            jobKey.channelId,
            GZLWrapper.getLang(GZLMiniAppUtil.getAppContext())
        )

        if (resultNotified.compareAndSet(false, true)) {
            // A throwable implementing MiniAppErrorDescriptor keeps its own description; anything
            // else, including null, falls back to 10004.
            val error = throwable as? MiniAppErrorDescriptor
            val errorDescription = error?.miniAppErrorDesc ?: MiniAppErrorDescription(10004)
            notifyError(
                ResourceJobException(
                    miniAppErrorDesc = errorDescription,
                    message = "Download mini app package failed: ${throwable?.message}",
                    cause = throwable
                )
            )
        }
    }

    /**
     * 收集本地尚不存在的分包
     */
    private fun resolveMissedPackages(miniAppInfo: MiniAppInfo): List<MiniAppSubPackageInfo> {
        // Entries whose info fails to parse are dropped; parsed entries are kept, as their raw
        // value, only when they are not on disk.
        return miniAppInfo.subPackages.entries.mapNotNull {
            val info = SplitPackageUtils.parseSplitPackageInfo(miniAppInfo, it.key, it.value)
            if (info != null && !SplitPackageUtils.isSplitPackageExist(miniAppInfo, info)) it.value else null
        }
    }

    /**
     * 做解析流程。
     * 1. 解析分包 / 解析目标页面
     */
    private fun resolveRequiredSplitPackages(
        pagePath: String,
        mainSplitPackage: MiniAppSubPackageInfo,
        pages: Map<String, MiniAppPageInfoBean>,
        subPackageMap: Map<String, MiniAppSubPackageInfo>,
        pagesRedirect: Map<String, String>?,
        entryPagePath: String
    ): Pair<String, Map<String, MiniAppSubPackageInfo>>? {
        if (isEnabled(LogType.D)) {
            logD("Resolving required split package")
        }

        // The route is normalized before every comparison and lookup below.
        var requiredPagePath = GZLMiniAppUtil.getRealPagePath(pagePath)

        // 检查是否为入口组件路由
        if (requiredPagePath.isEmpty() || entryPagePath == requiredPagePath ||
            GZLFunctionalUtils.isFunctionPageRoute(requiredPagePath)) {
            // 如果属于入口组件路由，则直接使用默认的主包
            if (isEnabled(LogType.D)) {
                logD("Page path is empty or is the entry page path, use main package only: $entryPagePath")
            }
            // An empty path, the entry page, or a function-page route resolves to the main package
            // alone, paired with entryPagePath as the resolved route.
            return entryPagePath to mapOf("__APP__" to mainSplitPackage)
        }

        // 检查是否为已声明的页面
        var requiredPageInfoBean = pages[requiredPagePath]
        // The redirect is consulted only on a miss and follows one hop. Example: "a" is undeclared
        // and redirects to "b", so requiredPagePath becomes "b" and pages["b"] is used.
        if (requiredPageInfoBean == null) {
            // 如果没有找到对应的映射信息，则尝试通过别名重定向的方式从映射后的路由目录改进一次
            if (!pagesRedirect.isNullOrEmpty()) {
                val aliasPath = pagesRedirect[requiredPagePath]
                if (!aliasPath.isNullOrEmpty()) {
                    // 映射成功
                    requiredPagePath = aliasPath
                    requiredPageInfoBean = pages[requiredPagePath]
                }
            }
        }


        // 从页面的信息内获取所属的分包名
        val subPackageName = requiredPageInfoBean?.subPackage

        // 解析所属分包
        if (subPackageName.isNullOrEmpty()) {
            // 无低开上的分包属性，则使用主包
            if (isEnabled(LogType.D)) {
                logD("Split package properties not found for path: $requiredPagePath, use main package by default")
            }
            // A page that is still undeclared after the redirect also ends here, so unknown pages
            // fall back to the main package instead of failing.
            return entryPagePath to mapOf("__APP__" to mainSplitPackage)
        }

        // 获取分包信息
        val splitPackageInfo = subPackageMap[subPackageName]
        if (splitPackageInfo == null) {
            if (isEnabled(LogType.E)) {
                logE("Split package info not found for path: $requiredPagePath, subPackageName: $subPackageName")
            }
            // downloadSplitPackages turns this null into a thrown ResourceJobException.
            return null
        }

        // 判断是否为独立分包，如果是，则无需下载主包
        if (splitPackageInfo.isIndependent) {
            // An independent split package is fetched without the main package.
            return requiredPagePath to mapOf(subPackageName to splitPackageInfo)
        }

        // 非独立分包，需要同时下载主包和对应分包
        return requiredPagePath to mapOf(
            subPackageName to splitPackageInfo,
            "__APP__" to mainSplitPackage
        )
    }

    /**
     * 解析需要预加载的分包
     * @param [miniAppInfo] 当前小程序信息
     * @param [pagePath] 当前实际写入的路由
     * @return 需要预加载的分包
     */
    private fun resolvePreloadSplitPackages(
        miniAppInfo: MiniAppInfo,
        pagePath: String
    ): Map<String, MiniAppSubPackageInfo> {
        // Returns an empty map, so the preload loop in downloadSplitPackages starts no jobs.
        return emptyMap()
    }

    /**
     * 查找并返回预览版的小程序信息
     */
    private fun findCachedPreviewPackage(miniAppInfo: MiniAppInfo, pagePath: String): MiniAppPackArtifact? {
        val miniAppVersionType = GZLMiniAppUtil.getMiniAppVersionType(miniAppInfo)
        val cachedMiniAppInfo = MiniAppPreviewUtil.getMiniAppInfo(
            miniAppInfo.miniProgramId,
            miniAppInfo.channelId,
            miniAppVersionType
        )
        if (cachedMiniAppInfo != null) {
            // randomNumber serves as the version stamp. A hit needs a non-blank cached value equal
            // to the requested one, plus an existing config for the page. Example: cached "abc"
            // and requested "abc" is a hit; a blank cached value always misses.
            val cachedVersion = cachedMiniAppInfo.checkInfoVO.randomNumber
            val version = miniAppInfo.checkInfoVO.randomNumber
            // 检查 randomNumber 是否有效且一致
            if (!cachedVersion.isNullOrBlank() && cachedVersion == version &&
                GZLMiniAppConfigManager.isExistConfig(miniAppInfo, pagePath)) {
                val miniAppPackageDirPath = GZLMiniAppPackage.getMiniAppPackageDirPath(cachedMiniAppInfo)
                // The artifact carries the requested info with the cached info's directory,
                // whereas the release lookup returns the database info itself.
                return MiniAppPackArtifact(miniAppInfo, miniAppPackageDirPath, true)
            }
        }
        return null
    }

    /**
     * 查找并返回正式版的小程序信息
     */
    private fun findCachedReleasePackage(miniAppInfo: MiniAppInfo, pagePath: String): MiniAppPackArtifact? {
        // The channel comes from the job key, whereas the preview lookup uses
        // miniAppInfo.channelId.
        val miniAppInfoFromDb = GZLStorageManager.getLocalMiniAppInfo(
            miniAppInfo.miniProgramId, jobKey.channelId
        )
        if (miniAppInfoFromDb == null) {
            return null
        }

        val miniAppPackageDirPath = GZLMiniAppPackage.getMiniAppPackageDirPath(miniAppInfoFromDb)
        if (miniAppPackageDirPath == null) {
            return null
        }
        // Both the page-level existence check and the integrity check of the directory must pass
        // before the cached package is reused.
        if (GZLMiniAppPackage.miniAppPackageIsExist(miniAppInfoFromDb, pagePath) &&
            PackageIntegrityChecker.checkMiniApp(miniAppPackageDirPath)) {
            return MiniAppPackArtifact(miniAppInfoFromDb, miniAppPackageDirPath, true)
        }
        return null
    }

}
