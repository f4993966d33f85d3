/*
 * Collects static IP settings, fetches a configuration token and then posts navigation parameters
 * for the next screen through LiveData. goNext turns loading on and builds a StaticIPConfig. It
 * then branches on the link mode. The STATIC_IP_AP mode fetches the token and the security config
 * at the same time and posts to navigateToHotspotLiveData. Every other mode fetches only the token
 * and posts to navigateToSearchResultLiveData.
 */
package com.calverex.smart.activator.device.guide.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calverex.smart.activator.core.kit.ThingActivatorCoreKit
import com.calverex.smart.activator.core.kit.bean.StaticIPConfig
import com.calverex.smart.activator.core.kit.constant.ConfigModeEnum
import com.calverex.smart.activator.core.kit.listener.IResultResponse
import com.calverex.smart.activator.core.kit.utils.logd
import com.calverex.smart.activator.core.kit.utils.logi
import com.calverex.smart.activator.ui.kit.utils.SDKOperateManager
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.supervisorScope
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class StaticIPInputViewModel : ViewModel() {

    private val TAG = StaticIPInputViewModel::class.java.simpleName

    /** 加载状态 */
    val loadingLiveData = MutableLiveData<Boolean>()

    /** 跳转到配网页 */
    val navigateToHotspotLiveData = MutableLiveData<StaticIPAPNavigateParams>()

    /** 跳转到搜索页 */
    val navigateToSearchResultLiveData = MutableLiveData<StaticIPNavigateParams>()

    /** 错误信息 */
    val errorLiveData = MutableLiveData<String>()

    /**
     * Turns the callback token request into a suspending call: success resumes with the token, and
     * an error resumes with an exception whose message is "errorCode->errorMessage", so awaiting
     * it throws.
     */
    private suspend fun fetchTokenByRelationApi() = suspendCancellableCoroutine<String> { continuation ->
        ThingActivatorCoreKit.getCommonBizOpt().getTokenByRelation(SDKOperateManager.getSpaceId(), object : IResultResponse<String> {
            override fun onSuccess(result: String) {
                continuation.resume(result)
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                continuation.resumeWithException(Exception(
                    "$errorCode->$errorMessage"
                ))
            }

        })
    }

    /**
     * Callback version used by non-AP modes: either outcome clears loading, but only success calls
     * onSuccess, so an error is logged and no navigation is posted.
     */
    private fun getDevConfigToken(onSuccess: (token: String) -> Unit) {
        ThingActivatorCoreKit.getCommonBizOpt().getTokenByRelation(SDKOperateManager.getSpaceId(), object : IResultResponse<String> {
            override fun onSuccess(result: String) {
                loadingLiveData.postValue(false)
                onSuccess(result)
                logd("getDevConfigToken success: $result", TAG)
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                loadingLiveData.postValue(false)
                logd("getDevConfigToken error: $errorCode, $errorMessage", TAG)
            }
        })
    }

    /**
     * Both requests run in parallel under supervisorScope, so one child failing does not by itself
     * cancel the scope or its sibling.
     */
    private fun getDevConfigTokenAndSL(onSuccess: (token: String, sl: String) -> Unit) {

        viewModelScope.launch {
            supervisorScope {
                val slDeferred = async { getSecurityConfigApi() }
                val tokenDeferred = async { fetchTokenByRelationApi() }
                // When the token request fails or is cancelled, the security-config request is
                // cancelled as well, since its result is never used without a token.
                tokenDeferred.invokeOnCompletion { throwable ->
                    if (throwable != null) slDeferred.cancel()
                }
                var token = ""
                try {
                    token = tokenDeferred.await()
                } catch (it: java.lang.Exception) {
                    logd("tokenDeferred Exception: ${it.message}", TAG)
                    loadingLiveData.postValue(false)
                }
                var sl = ""
                try {
                    // If slDeferred was cancelled above, await throws a CancellationException,
                    // which is caught here, so sl stays "".
                    sl = slDeferred.await()
                } catch (it: java.lang.Exception) {
                    logd("slDeferred Exception: ${it.message}", TAG)
                }
                // An empty token means the token request threw and loading was already cleared in
                // its catch, so nothing is navigated.
                if (token.isNullOrEmpty()) {
                    return@supervisorScope
                }
                loadingLiveData.postValue(false)
                onSuccess(token, sl)
            }
        }
    }

    /**
     * Unlike the token call, an error resumes with "" instead of throwing, so a missing security
     * config never blocks navigation and an empty sl is passed on.
     */
    private suspend fun getSecurityConfigApi() = suspendCancellableCoroutine<String> { continuation ->
        ThingActivatorCoreKit.getCommonBizOpt().getSecurityConfig(object : IResultResponse<String> {
            override fun onSuccess(result: String) {
                continuation.resume(result)
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                continuation.resume("")
            }
        })
    }

    fun goNext(
        linkmode: Int,
        ssid: String,
        password: String,
        ipAddress: String,
        mask: String,
        gateway: String,
        dns: String,
        isWireless: Boolean
    ) {
        logi("goNext: linkmode=$linkmode, isWireless=$isWireless", TAG)

        // Loading is shown before the requests start, and each token path clears it when it
        // finishes.
        loadingLiveData.postValue(true)
        val staticParams = StaticIPConfig(ipAddress, mask, gateway, dns, isWireless)
        // For example, a linkmode equal to STATIC_IP_AP.type takes the else branch and gets both
        // token and sl, while any other value goes to the search page with the token only.
        if (linkmode != ConfigModeEnum.STATIC_IP_AP.type) {
            // 2. 非静态IP-AP，跳转到搜索页
            getDevConfigToken {
                navigateToSearchResultLiveData.postValue(StaticIPNavigateParams(ssid, password, it, staticParams))
            }
        } else {
            // 1. 静态IP-AP，跳转到配网页
            getDevConfigTokenAndSL { it, sl ->
                navigateToHotspotLiveData.postValue(StaticIPAPNavigateParams(ssid, password, it, sl, staticParams))
            }
        }

    }
}
