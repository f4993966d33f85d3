/*
 * Resolves the code package for an already fetched mini app info through MiniAppResourceManager,
 * choosing the cache policy from the launch parameters. onExecute derives the policy, builds a
 * MiniAppPackKey from the info, the preview flag, the page path and the channel id, and completes
 * with a MiniAppPackage wrapping the resolved package directory. launchParams and miniAppInfo are
 * read with getOrThrow; miniApp is only used to report whether the package came from the local
 * cache.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.task

import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.arch.task.TaskException
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppLaunchParams
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppPackage
import com.zenlanex.smart.gzlminiapp.core.resource.manage.MiniAppPackArtifact
import com.zenlanex.smart.gzlminiapp.core.resource.manage.MiniAppPackKey
import com.zenlanex.smart.gzlminiapp.core.resource.manage.MiniAppResourceManager
import com.zenlanex.smart.gzlminiapp.core.resource.manage.ResourceJob
import com.zenlanex.smart.gzlminiapp.core.resource.manage.ResourcePolicy

/**
 * 获取小程序包任务
 *
 */
class MiniAppPackageTask(
    container: TaskContainer
): Task<MiniAppPackage>(container) {

    val miniApp: Input<MiniApp> by requiredInput()

    val launchParams: Input<MiniAppLaunchParams> by requiredInput()

    val miniAppInfo: Input<MiniAppInfo> by requiredInput()

    val miniAppPackage: Output<MiniAppPackage> by output()

    override fun onExecute() {
        val params = launchParams.getOrThrow()
        val info = miniAppInfo.getOrThrow()

        val channelId = params.channelId
        // Branches are checked in order, so a non-empty channel id with ignoreAiPtChannelCache
        // forces a request even when an experience code is present; a null or empty channel id
        // falls through to the later checks.
        val policy = when {
            // 如果存在渠道id，且忽略该渠道的缓存，则强制请求最新的小程序包
            !channelId.isNullOrEmpty() && params.ignoreAiPtChannelCache ->  ResourcePolicy.FORCE_REQUEST
            // 体验码优先读取缓存
            params.experienceCode != null -> ResourcePolicy.CACHE_FIRST
            // 默认支持缓存优先，并主动发起请求更新
            else -> ResourcePolicy.CACHE_FIRST_AND_REQUEST
        }

        val pagePath = params.pagePath ?: ""

        // 构造任务key
        val jobKey = MiniAppPackKey(
            miniAppInfo = info,
            isPreview = params.experienceCode != null,
            pagePath = pagePath,
            channelId = params.channelId
        )

        val callback = object : ResourceJob.Callback<MiniAppPackArtifact> {
            override fun onSuccess(result: MiniAppPackArtifact) {
                // 上报是否走的加载缓存
                val app = miniApp.getOrNull()
                // Read with getOrNull, so the cache report is skipped when no MiniApp is
                // available; it is made before completion.
                app?.tracker?.onPackageCacheResolved(result.fromLocalCache)
                notifyComplete(MiniAppPackage(result.packageDir))
            }

            // Cancellation is reported as a TaskException error rather than through
            // notifyCanceled.
            override fun onCanceled() {
                notifyError(TaskException("MiniAppPackageTask was canceled"))
            }

            override fun onError(error: Throwable) {
                notifyError(error)
            }
        }

        // 执行小程序包准备任务
        MiniAppResourceManager.fetchMiniAppPackage(
            key = jobKey,
            callback = callback,
            policy = policy
        )
    }
}
