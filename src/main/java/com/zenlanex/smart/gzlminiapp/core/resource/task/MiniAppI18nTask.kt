/*
 * Fetches the translation resource for a mini app launch through MiniAppResourceManager and
 * reports it as an I18nResource. onExecute splits on the launch's extra info. Panel launches build
 * a PanelI18nKey from the product id, a panel timestamp and the language; all other launches build
 * a MiniAppI18nArtifactKey from the channel id and the language. Both fetches use the same
 * callback shape: success maps the artifact's data and file path into the result, while cancel and
 * error both end in notifyError. The resource policy is read from the debug switch at each fetch.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.task

import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.arch.task.TaskException
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.resource.I18nResource
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppExtraInfo
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppLaunchParams
import com.zenlanex.smart.gzlminiapp.core.resource.manage.MiniAppI18nArtifact
import com.zenlanex.smart.gzlminiapp.core.resource.manage.MiniAppI18nArtifactKey
import com.zenlanex.smart.gzlminiapp.core.resource.manage.MiniAppResourceManager
import com.zenlanex.smart.gzlminiapp.core.resource.manage.PanelI18nArtifact
import com.zenlanex.smart.gzlminiapp.core.resource.manage.PanelI18nKey
import com.zenlanex.smart.gzlminiapp.core.resource.manage.ResourceJob
import com.zenlanex.smart.gzlminiapp.core.resource.manage.ResourcePolicy
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper

/**
 * MiniApp 国际化资源获取任务
 *
 * Input: [launchParams] -> MiniAppLaunchParams
 * Input: [miniAppInfo] -> MiniAppInfo
 * Input: [isPreview] -> Boolean
 * Input: [language] -> String
 * Output: [i18nResource] -> I18nResource
 */
internal class MiniAppI18nTask(container: TaskContainer) : Task<I18nResource>(container) {
    /**
     * All four inputs are required. getOrThrow throws if one is missing, and language is read
     * inside each fetch method before the request is made.
     */
    val launchParams: Input<MiniAppLaunchParams> by requiredInput()
    val miniAppInfo: Input<MiniAppInfo> by requiredInput()
    val isPreview: Input<Boolean> by requiredInput()
    val language: Input<String> by requiredInput()
    val i18nResource: Output<I18nResource> by output()

    override fun onExecute() {
        val launchParams = launchParams.getOrThrow()
        // The type check smart-casts extraInfo, so it can be passed as PanelExtra below.
        if (launchParams.extraInfo is MiniAppExtraInfo.PanelExtra) {
            fetchPanelI18nResource(
                launchParams = launchParams,
                miniAppId = miniAppInfo.getOrThrow().miniProgramId,
                panelExtra = launchParams.extraInfo,
            )
        } else {
            fetchMiniAppI18nResource(
                launchParams = launchParams,
                miniAppId = miniAppInfo.getOrThrow().miniProgramId,
            )
        }
    }

    private fun fetchMiniAppI18nResource(
        launchParams: MiniAppLaunchParams,
        miniAppId: String,
    ) {
        // The key combines the mini app id, channel and language, so a change in any of the three
        // gives a different key.
        val key = MiniAppI18nArtifactKey(
            miniAppId = miniAppId,
            channelId = launchParams.channelId,
            language = language.getOrThrow(),
        )
        MiniAppResourceManager.fetchMiniAppI18n(
            key = key,
            callback = object : ResourceJob.Callback<MiniAppI18nArtifact> {
                override fun onSuccess(result: MiniAppI18nArtifact) {
                    // Non-panel launches carry no device or group id, so deviceOrGroupId is left
                    // null.
                    notifyComplete(
                        I18nResource(
                            data = result.i18nData,
                            filePath = result.filePath,
                            deviceOrGroupId = null
                        )
                    )
                }

                override fun onCanceled() {
                    notifyError(TaskException("MiniAppPackageTask was canceled"))
                }

                override fun onError(error: Throwable) {
                    notifyError(error)
                }
            },
            policy = resourcePolicy,
        )
    }

    private fun fetchPanelI18nResource(
        launchParams: MiniAppLaunchParams,
        miniAppId: String,
        panelExtra: MiniAppExtraInfo.PanelExtra,
    ) {
        // A PanelExtra that is neither DeviceExtra nor GroupExtra leaves both ids null, and those
        // nulls are still passed to the lookups.
        val deviceId = (panelExtra as? MiniAppExtraInfo.DeviceExtra)?.deviceId
        val group = (panelExtra as? MiniAppExtraInfo.GroupExtra)?.groupId
        val panelI18nTime = GZLWrapper.getPanelI18nTime(deviceId, group)

        // A non-empty productId from the launch wins. Otherwise the panel lookup is used, with an
        // empty result turned into null. For example, a launch productId of "" and a lookup result
        // of "p1" gives "p1".
        val productId = launchParams.productId.takeUnless { it.isNullOrEmpty() } ?: run {
            val pid = GZLWrapper.getPanelProductId(deviceId, group)
            if (!pid.isNullOrEmpty()) pid else null
        }

        // When neither source has a product id, the task fails at once and nothing is fetched.
        // Past this check, productId is smart-cast to non-null.
        if (productId.isNullOrEmpty()) {
            notifyError(TaskException("Product ID is empty for panel i18n resource"))
            return
        }

        val key = PanelI18nKey(
            miniAppId = miniAppId,
            productId = productId,
            timestamp = panelI18nTime,
            language = language.getOrThrow(),
        )
        MiniAppResourceManager.fetchPanelI18n(
            key = key,
            callback = object : ResourceJob.Callback<PanelI18nArtifact> {
                override fun onSuccess(result: PanelI18nArtifact) {
                    // A device id is used as it is and a group id is turned into a string. Any
                    // other PanelExtra subtype gives null.
                    val schema = when (panelExtra) {
                        is MiniAppExtraInfo.DeviceExtra -> panelExtra.deviceId
                        is MiniAppExtraInfo.GroupExtra -> panelExtra.groupId.toString()
                        else -> null
                    }
                    notifyComplete(
                        I18nResource(
                            data = result.i18nData,
                            filePath = result.filePath,
                            deviceOrGroupId = schema
                        )
                    )
                }

                override fun onCanceled() {
                    notifyError(TaskException("MiniAppPackageTask was canceled"))
                }

                override fun onError(error: Throwable) {
                    notifyError(error)
                }
            },
            policy = resourcePolicy,
        )
    }

    /**
     * This is a getter rather than a stored value, so the debug switch is read again at each fetch
     * call.
     */
    private val resourcePolicy: ResourcePolicy
        get() = if (GZLWrapper.isDebugOpen()) {
            ResourcePolicy.FORCE_REQUEST
        } else {
            ResourcePolicy.CACHE_FIRST_AND_REQUEST
        }

}
