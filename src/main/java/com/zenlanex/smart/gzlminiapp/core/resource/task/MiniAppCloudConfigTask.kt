/*
 * Starts a fetch-and-update of the platform config for this miniapp, then completes at once with
 * Unit, so later tasks never wait for it. It reads the launch params and spec inputs and passes
 * their identifiers to the config service. Both listener callbacks are empty, so the outcome is
 * ignored.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.task

import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.platformconfig.PlatformConfigServiceImpl
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppLaunchParams
import com.zenlanex.smart.gzlminiapp.open.api.platformconfig.OnPlatformConfigGetListener

class MiniAppCloudConfigTask(container: TaskContainer) : Task<Unit>(container) {

    val launchParams: Input<MiniAppLaunchParams> by requiredInput()

    val miniAppSpec: Input<MiniAppSpec> by requiredInput()

    private val platformConfigService = PlatformConfigServiceImpl()

    override fun onExecute() {
        val params = launchParams.getOrThrow()
        val spec = miniAppSpec.getOrThrow()

        // The fourth argument is true only when devType equals 3. The hasCache flag given to
        // either callback is discarded.
        platformConfigService.getAndUpdatePlatformConfig(
            spec.miniAppId,
            spec.channelId,
            params.ignoreAiPtChannelCache,
            params.devType == 3,
            params.productId,
            object : OnPlatformConfigGetListener {
                override fun onSuccess(hasCache: Boolean) {

                }

                override fun onError(hasCache: Boolean) {

                }

            }
        )

        //不阻塞任务 不需要后续处理
        notifyComplete(Unit)
    }
}
