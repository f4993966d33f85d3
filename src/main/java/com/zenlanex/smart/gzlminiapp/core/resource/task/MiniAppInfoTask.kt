/*
 * Fetches a mini app's info through MiniAppResourceManager under the cache-first-and-request
 * policy, with the key assembled from five separate inputs instead of a spec object. Success
 * completes the task with the artifact's MiniAppInfo, while errors and cancellation are forwarded
 * unchanged. Unlike the spec-based variant, this key carries no locally cached version.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.task

import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppLaunchParams
import com.zenlanex.smart.gzlminiapp.core.resource.manage.MiniAppInfoArtifact
import com.zenlanex.smart.gzlminiapp.core.resource.manage.MiniAppInfoKey
import com.zenlanex.smart.gzlminiapp.core.resource.manage.MiniAppResourceManager
import com.zenlanex.smart.gzlminiapp.core.resource.manage.ResourceJob
import com.zenlanex.smart.gzlminiapp.core.resource.manage.ResourcePolicy

/**
 * 查询小程序信息任务
 *
 */
class MiniAppInfoTask(
    container: TaskContainer
) : Task<MiniAppInfo>(container) {

    // 输入1：启动参数
    val launchParams: Input<MiniAppLaunchParams> by requiredInput()

    // 输入2：小程序ID
    val miniAppId: Input<String> by requiredInput()

    // 输入3：入口编码
    val entryCode: Input<String> by requiredInput()

    // 输入4：设备ID
    val deviceId: Input<String> by requiredInput()

    // 输入5：JS框架版本
    val jsFrameworkVersion: Input<String> by requiredInput()

    val miniAppInfo: Output<MiniAppInfo> by output()

    /**
     * Only launchParams is read with getOrThrow; the id, entry code, framework version and device
     * id use getOrNull, so an unset input becomes null in the key. Channel id, product id and
     * version come from the launch parameters.
     */
    private fun createJobKey(): MiniAppInfoKey {
        val params = launchParams.getOrThrow()
        return MiniAppInfoKey(
            miniAppId = miniAppId.getOrNull(),
            entryCode = entryCode.getOrNull(),
            channelId = params.channelId,
            productId = params.productId,
            miniAppVersion = params.useMiniAppVersion,
            jsFrameworkVersion = jsFrameworkVersion.getOrNull(),
            experienceCode = params.experienceCode,
            deviceId = deviceId.getOrNull()
        )
    }

    override fun onExecute() {
        val callback = object : ResourceJob.Callback<MiniAppInfoArtifact> {
            override fun onSuccess(result: MiniAppInfoArtifact) {
                notifyComplete(result.miniAppInfo)
            }

            override fun onError(error: Throwable) {
                notifyError(error)
            }

            override fun onCanceled() {
                notifyCanceled()
            }
        }

        // The key is built at execution time, so inputs set after construction are still picked
        // up.
        MiniAppResourceManager.fetchMiniAppInfo(
            key = createJobKey(),
            callback = callback,
            policy = ResourcePolicy.CACHE_FIRST_AND_REQUEST
        )
    }
}
