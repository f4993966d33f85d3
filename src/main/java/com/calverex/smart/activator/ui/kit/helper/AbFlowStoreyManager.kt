/*
 * Fetches an A/B flow storey value for the logged-in user and caches it together with that user's
 * uid. fetchIfNeeded asks ThingActivatorCoreKit's business layer only when no value is cached for
 * the current uid and no request is in flight. isPlanB is true only after a successful fetch for
 * the same uid returned "2". The fields are volatile because they are written in the result
 * callbacks and read by callers.
 */
package com.calverex.smart.activator.ui.kit.helper

import com.calverex.sdk.core.PluginManager
import com.calverex.sdk.user.api.IThingUserAggregationPlugin
import com.calverex.smart.activator.core.kit.ThingActivatorCoreKit
import com.calverex.smart.activator.core.kit.bean.AbFlowStoreyItem
import com.calverex.smart.activator.core.kit.utils.loge
import com.calverex.smart.activator.core.kit.utils.logi
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse

/**
 * A/B 实验控制流楼层管理器。
 * firstParamValue 为 "2" 时视为方案 B。
 * 请求按登录用户维度缓存，切换账号后会失效并重新拉取。
 */
object AbFlowStoreyManager {

    private const val TAG = "AbFlowStoreyManager"

    private const val PLAN_B = "2"

    @Volatile
    private var cachedValue: String? = null

    @Volatile
    private var cachedUid: String? = null

    @Volatile
    private var isRequesting = false

    /**
     * Returns null when the plugin, manager or user is absent, or when the lookup throws. A null
     * uid still matches a cache stored under a null uid.
     */
    private fun currentUid(): String? {
        return try {
            PluginManager.service(IThingUserAggregationPlugin::class.java)
                ?.userCoreManager?.user?.uid
        } catch (e: Exception) {
            loge("$TAG currentUid failed: ${e.message}")
            null
        }
    }

    fun fetchIfNeeded() {
        val currentUid = currentUid()
        if ((cachedValue != null && cachedUid == currentUid) || isRequesting) {
            return
        }
        isRequesting = true
        ThingActivatorCoreKit.getCommonBizOpt().getAbFlowStorey(object :
            Business.ResultListener<ArrayList<AbFlowStoreyItem>> {
            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: ArrayList<AbFlowStoreyItem>?,
                apiName: String?
            ) {
                // Failure leaves the cache unchanged, so the next call retries.
                isRequesting = false
                loge("$TAG fetchIfNeeded failed: ${bizResponse?.errorCode} ${bizResponse?.errorMsg}")
            }

            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: ArrayList<AbFlowStoreyItem>?,
                apiName: String?
            ) {
                isRequesting = false
                // Stores the uid captured when the request started. If the account switched
                // meanwhile, isPlanB compares against the new uid and returns false.
                cachedUid = currentUid
                // A null or empty result caches "", which counts as fetched for this uid, so it is
                // not refetched, while isPlanB stays false.
                cachedValue = bizResult?.firstOrNull()?.getFirstParamValue().orEmpty()
                logi("$TAG fetchIfNeeded success, uid=$currentUid, value=$cachedValue")
            }
        })
    }

    fun isPlanB(): Boolean {
        // Example: cachedValue "2" stored under uid "u1" while the current user is "u2" gives
        // false until fetchIfNeeded refetches.
        return cachedValue == PLAN_B && cachedUid == currentUid()
    }
}
