/*
 * Builds a lookup key for a mini app's info from the launch parameters, the mini app spec and the
 * JS framework info, then asks MiniAppResourceManager for that info under the
 * cache-first-and-request policy. All three inputs must be set before onExecute runs, since
 * createJobKey reads each one with getOrThrow. The manager's callback is bridged onto the task's
 * own completion: success completes with the artifact's MiniAppInfo, while errors and cancellation
 * pass through unchanged.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.task

import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.db.GZLStorageManager
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppExtraInfo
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
class MiniAppInfoNewTask(
    container: TaskContainer
) : Task<MiniAppInfo>(container) {

    // 输入1：启动参数
    val launchParams: Input<MiniAppLaunchParams> by requiredInput()
    /**
     * Supplies the mini app id, entry code, version and channel id that go into the key.
     */
    val miniAppSpec: Input<MiniAppSpec> by requiredInput()
    /**
     * Only its jssdkVersion is used, as the key's JS framework version.
     */
    val frameworkInfo: Input<MiniAppFrameworkInfo> by requiredInput()

    val miniAppInfo: Output<MiniAppInfo> by output()

    private fun createJobKey(): MiniAppInfoKey {
        val params = launchParams.getOrThrow()
        val spec = miniAppSpec.getOrThrow()
        val framework = frameworkInfo.getOrThrow()
        // deviceId is set only when the launch extra info is a DeviceExtra and is null otherwise;
        // cachedMiniprogramVersion is the versionCode stored locally for this id and channel, or
        // null when nothing is stored.
        return MiniAppInfoKey(
            miniAppId = spec.miniAppId,
            entryCode = spec.entryCode,
            experienceCode = params.experienceCode,
            jsFrameworkVersion = framework.jssdkVersion,
            miniAppVersion = spec.miniAppVersion,
            channelId = spec.channelId,
            productId = params.productId,
            deviceId = (params.extraInfo as? MiniAppExtraInfo.DeviceExtra)?.deviceId,
            cachedMiniprogramVersion = GZLStorageManager.getLocalMiniAppInfo(spec.miniAppId, spec.channelId)?.versionCode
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

        // The key is built here, so the stored version is read when the task runs rather than when
        // it is created.
        MiniAppResourceManager.fetchMiniAppInfo(
            key = createJobKey(),
            callback = callback,
            policy = ResourcePolicy.CACHE_FIRST_AND_REQUEST
        )
    }
}
