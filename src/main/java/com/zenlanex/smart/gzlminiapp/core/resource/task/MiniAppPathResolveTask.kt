/*
 * Works out which page route a launching mini app should open and makes it the task result.
 * onExecute takes the original path, or the spec's pagePath if none was given. It passes that path
 * to resolvePath with the required config and app info. The task then completes with a non-empty
 * route or fails with error description 10024.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.task

import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.bean.GZLMiniAppConfig
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.error.MiniAppErrorDescription
import com.zenlanex.smart.gzlminiapp.core.utils.GZLFunctionalUtils
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil

/**
 * 解析小程序的启动页面路径。
 *
 * 此任务负责解析小程序的启动页面路径。如果原始路径不在允许的启动时页面列表中，
 * 则返回默认的入口页面路径。
 *
 * @property originalPathDelegate 原始路径输入委托，类型为 String
 * @property miniAppSpecDelegate 小程序规格输入委托，类型为 MiniAppSpec
 * @property pathDelegate 路径输出委托，类型为 String
 * @property originalPath 原始路径输入属性
 * @property miniAppSpec 小程序规格输入属性
 * @property path 路径输出属性,解析页面路径(要跳转的路由)
 */
class MiniAppPathResolveTask(container: TaskContainer) : Task<String>(container) {

    /**
     * onExecute reads this input with getOrNull, so a missing original path falls back to the
     * spec's page path instead of failing.
     */
    private val originalPathDelegate = requiredInput<String>()
    private val miniAppSpecDelegate = requiredInput<MiniAppSpec>()
    private val miniAppInfoDelegate = requiredInput< MiniAppInfo>()
    private val miniAppConfigDelegate = requiredInput<GZLMiniAppConfig>()

    private val pathDelegate = output()

    val originalPath by originalPathDelegate
    val miniAppSpec by miniAppSpecDelegate
    val miniAppInfo by miniAppInfoDelegate
    val miniAppConfig by miniAppConfigDelegate

    val path by pathDelegate

    private fun resolvePath(
        originalPath: String?,
        miniAppConfig: GZLMiniAppConfig,
        miniAppInfo: MiniAppInfo,
    ): String? {
        // A path is accepted when it is non-empty and either its real page path is a key of the
        // config's pages or it is a function page route.
        val allowed = originalPath != null && originalPath.isNotEmpty() && (
                miniAppConfig.pages.containsKey(GZLMiniAppUtil.getRealPagePath(originalPath)) ||
                    GZLFunctionalUtils.isFunctionPageRoute(originalPath))

        return if (allowed) {
            // Only an accepted path whose real page path is missing from pages reaches the
            // redirect lookup, which in practice means a function page route. The redirect table
            // is keyed by the real page path.
            if (miniAppConfig.pages != null
                && miniAppConfig.pages.containsKey(GZLMiniAppUtil.getRealPagePath(originalPath)) == false
                && miniAppInfo.pagesDeclare != null
                && miniAppInfo.pagesDeclare.pagesRedirect != null) {
                val redirectPath = miniAppInfo.pagesDeclare.pagesRedirect.get(
                    GZLMiniAppUtil.getRealPagePath(originalPath)
                )
                // A missing or empty redirect keeps the original path, query included.
                if (redirectPath == null || redirectPath.isEmpty()) {
                    originalPath
                } else {
                    redirectPath
                }
            } else {
                originalPath
            }
        } else {
            // A rejected path falls back to the entry page but keeps any query. For example,
            // "?a=1" gives entryPagePath + "?a=1", "pages/x?a=1" also gives entryPagePath +
            // "?a=1", and "pages/x" gives just entryPagePath.
            val defaultEntryPagePath = miniAppConfig.entryPagePath
            if (originalPath == null || originalPath.isEmpty()) {
                defaultEntryPagePath
            } else if (originalPath.startsWith("?")) {
                defaultEntryPagePath + originalPath
            } else if (originalPath.contains("?")) {
                // The substring starts at the first '?', so the separator stays in the query.
                val query = originalPath.substring(originalPath.indexOf("?"))
                defaultEntryPagePath + query
            } else {
                defaultEntryPagePath
            }
        }
    }

    override fun onExecute() {
        val originalPath = originalPath.getOrNull() ?: miniAppSpec.getOrNull()?.pagePath
        val path = resolvePath(originalPath, miniAppConfig.getOrThrow(), miniAppInfo.getOrThrow())

        // A null or empty result fails the task instead of completing it, and the !! below relies
        // on this check.
        if (path.isNullOrEmpty()) {

            notifyError(ResourceTaskException(MiniAppErrorDescription(10024), "Failed to resolve page path"))
        } else {
            notifyComplete(path!!)
        }
    }
}
