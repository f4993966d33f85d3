/*
 * Gates mini-app calls that reach the network: plain requests, file upload and download, and two
 * authorized API call paths. intercept builds a "module.method" key from the context and records
 * the call's url for any of the five keys. It then skips all checks in IDE debug or when the mini
 * app info asks for it; otherwise it sends the call to a check that either passes it on through
 * chain.proceed or returns a failure deferred carrying a plugin error. Domain calls are checked
 * against a whitelist for their kind, then a blacklist lookup. API calls check the "api" parameter
 * against the authorized API list.
 */
package com.zenlanex.smart.gzlminiapp.core.channel.intercept

import androidx.core.net.toUri
import com.zenlanex.smart.gzlminiapp.core.api.utils.DomainCheckUtils
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.channel.MiniAppInvokeContext
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil
import com.zenlanex.smart.gzlminiapp.core.experience.GZLExperienceManager
import com.zenlanex.smart.gzlminiapp.core.utils.getAuthApiList
import com.zenlanex.smart.gzlminiapp.core.utils.getLegalDownloadFileDomainNameList
import com.zenlanex.smart.gzlminiapp.core.utils.getLegalRequestDomainNameList
import com.zenlanex.smart.gzlminiapp.core.utils.getLegalUploadFileDomainNameList
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.calverex.android.universal.apimanager.intercept.Deferred
import com.calverex.android.universal.apimanager.intercept.InvokeChain
import com.calverex.android.universal.apimanager.intercept.InvokeParams
import com.calverex.android.universal.apimanager.intercept.InvokeResult
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError

/**
 *  拦截器：事件调用，拦截网络请求
 * */
class NetworkRequestInterceptor : BaseMiniAppInterceptor(false), Loggable by Tag("NetworkRequestInterceptor") {

    /**
     * Each constant is a full "module.method" key compared with the key built in intercept.
     */
    companion object {
        private const val TY_REQUEST = "TUNINetworkManager.request"
        private const val TY_UPLOAD_FILE = "TUNIUploadFileManager.uploadFile"
        private const val TY_DOWNLOAD_FILE = "TUNIDownloadFileManager.downloadFile"
        private const val TY_AUTH_API_ATOP = "TUNIAPIRequestManager.apiRequestByAtop"
        private const val TY_AUTH_API_HIGHWAY = "TUNIMiniHighwayManager.apiRequestByHighway"
    }

    override fun intercept(
        context: MiniAppInvokeContext,
        chain: InvokeChain<MiniAppInvokeContext, Any>
    ): Deferred<InvokeResult<Any>> {
        // For example, module "TUNINetworkManager" with method "request" gives TY_REQUEST; any key
        // not listed below falls through to the final proceed with no checks.
        val invokeTargetName = "${context.module}.${context.method}"
        when(invokeTargetName) {
            TY_REQUEST,
            TY_UPLOAD_FILE,
            TY_DOWNLOAD_FILE,
            TY_AUTH_API_ATOP,
            TY_AUTH_API_HIGHWAY -> {
                //采集域名
                context.params?.getUrl()?.let { url ->
                    GZLExperienceManager.instance(context.miniAppId, context.miniAppInfo.versionCode, context.miniAppInfo.channelId).collectURL(url)
                }

                // URL collection above runs before this bypass, so URLs are still recorded for
                // calls that skip the checks.
                val isIDEDebug = GZLDebugUtil.isIDEDebug(context.miniAppId)
                if (isIDEDebug || context.miniAppInfo.isSkipNetworkSafeCheck) {
                    return chain.proceed(context)
                }

                // This inner when covers the same five keys as the outer branch and every branch
                // returns, so the final proceed is reached only by other calls.
                when(invokeTargetName) {
                    TY_REQUEST -> {
                        //网络白名单拦截
                        return interceptDomain(
                            context = context,
                            chain = chain,
                            invokeTargetName = invokeTargetName,
                            domain = context.params?.getDomain(),
                            whiteList = context.obtainLegalRequestDomainNameList()
                        )
                    }
                    TY_UPLOAD_FILE -> {
                        //文件上传白名单拦截
                        return interceptDomain(
                            context = context,
                            chain = chain,
                            invokeTargetName = invokeTargetName,
                            domain = context.params?.getDomain(),
                            whiteList = context.obtainLegalUploadFileDomainNameList()
                        )
                    }
                    TY_DOWNLOAD_FILE -> {
                        //文件下载白名单拦截
                        return interceptDomain(
                            context = context,
                            chain = chain,
                            invokeTargetName = invokeTargetName,
                            domain = context.params?.getDomain(),
                            whiteList = context.obtainLegalDownloadFileDomainNameList()
                        )
                    }
                    TY_AUTH_API_ATOP -> {
                        //ATOP 白名单拦截
                        return interceptAtop(
                            context = context,
                            chain = chain,
                            invokeTargetName = invokeTargetName,
                            api = context.params?.getApi(),
                            whiteList = context.obtainAuthApiList()
                        )
                    }
                    TY_AUTH_API_HIGHWAY -> {
                        //Highway 白名单拦截
                        return interceptHighway(
                            context = context,
                            chain = chain,
                            invokeTargetName = invokeTargetName,
                            api = context.params?.getApi(),
                            whiteList = context.obtainAuthApiList()
                        )
                    }
                }
            }
        }
        return chain.proceed(context)
    }

    // region: legal check

    private fun interceptDomain(
        context: MiniAppInvokeContext,
        chain: InvokeChain<MiniAppInvokeContext, Any>,
        invokeTargetName: String,
        domain: String?,
        whiteList: List<String>
    ): Deferred<InvokeResult<Any>> {
        // The whitelist check comes first, so the blacklist lookup and its report run only for
        // domains that pass it; each stage fails with its own error code.
        if (!DomainCheckUtils.isWhiteListMatched(whiteList, domain)) {
            if (isEnabled(LogType.E)) {
                logE("Domain <$domain> requested by <$invokeTargetName> is forbitten: domain is not in whitelist")
            }
            return context.createFailureDeferred(TUNIPluginError.MINIAPP_DOMAIN_UNCONFIGURED)
        }
        // The lookup receives the app id, version and domain, and its result is then classified by
        // isBlackType; only a blacklist classification rejects the call.
        if (DomainCheckUtils.isBlackType(DomainCheckUtils.checkDomainAndReport(context.miniAppId, context.miniAppInfo.versionCode, domain, DomainCheckUtils.ACCESS_TTT))) {
            if (isEnabled(LogType.E)) {
                logE("Domain <$domain> requested by <$invokeTargetName> is forbitten: domain is in blacklist")
            }
            return context.createFailureDeferred(TUNIPluginError.MINIAPP_INVALID_DOMAIN)
        }
        return chain.proceed(context)
    }

    private fun interceptAtop(
        context: MiniAppInvokeContext,
        chain: InvokeChain<MiniAppInvokeContext, Any>,
        invokeTargetName: String,
        api: String?,
        whiteList: List<String>) : Deferred<InvokeResult<Any>> {
        // The same matcher used for domains is applied here to the API name, against the
        // authorized API list rather than a domain list.
        if (!DomainCheckUtils.isWhiteListMatched(whiteList, api)) {
            if (isEnabled(LogType.E)) {
                logE("Atop <$api> requested by <$invokeTargetName> is forbitten: api is not in whitelist")
            }
            return context.createFailureDeferred(TUNIPluginError.MINIAPP_API_UNCONFIGURED)
        }
        return chain.proceed(context)
    }

    private fun interceptHighway(
        context: MiniAppInvokeContext,
        chain: InvokeChain<MiniAppInvokeContext, Any>,
        invokeTargetName: String,
        api: String?,
        whiteList: List<String>): Deferred<InvokeResult<Any>> {
        // Unlike the other checks, matching is by prefix: a whitelist entry "a.b" admits api
        // "a.b.c". A null api or an empty whitelist always ends in the failure below.
        if (api != null) {
            // 白名单项作为 api 前缀匹配
            val filterApi = whiteList.firstOrNull { api.startsWith(it) }
            // The first matching entry is enough; which entry matched is not used.
            if (filterApi != null) {
                return chain.proceed(context)
            }
        }
        if (isEnabled(LogType.E)) {
            logE("Highway <$api> requested by <$invokeTargetName> is forbitten: api is not in whitelist")
        }
        return context.createFailureDeferred(TUNIPluginError.MINIAPP_API_UNCONFIGURED)
    }

    // endregion

    // region: getter

    private fun MiniAppInvokeContext?.obtainLegalRequestDomainNameList(): List<String> {
        // Each ?: falls back when the mini app is absent or its getter returns null, then to the
        // auth control data in the info, and finally to an empty list, which turns away every
        // request in the domain check.
        return this?.miniApp?.getLegalRequestDomainNameList() ?: this?.miniAppInfo?.authControlVO?.legalRequestDomainNameList ?: emptyList()
    }

    private fun MiniAppInvokeContext?.obtainLegalDownloadFileDomainNameList(): List<String> {
        // Same fallback order as the request list, using the download-file lists.
        return this?.miniApp?.getLegalDownloadFileDomainNameList() ?: this?.miniAppInfo?.authControlVO?.legalDownloadFileDomainNameList ?: emptyList()
    }

    private fun MiniAppInvokeContext?.obtainLegalUploadFileDomainNameList(): List<String> {
        // Same fallback order as the request list, using the upload-file lists.
        return this?.miniApp?.getLegalUploadFileDomainNameList() ?: this?.miniAppInfo?.authControlVO?.legalUploadFileDomainNameList ?: emptyList()
    }

    private fun MiniAppInvokeContext?.obtainAuthApiList(): List<String> {
        // ATOP and Highway calls share this list, but ATOP matches it with the whitelist matcher
        // while Highway matches by prefix.
        return this?.miniApp?.getAuthApiList() ?: this?.miniAppInfo?.authControlVO?.authApiList ?: emptyList()
    }

    private fun InvokeParams<Any>.getUrl(): String? {
        // The safe cast gives null when "url" is missing or not a String, so later checks receive
        // null rather than throwing.
        return get("url") as? String?
    }

    private fun InvokeParams<Any>.getDomain(): String? {
        val uri = getUrl()?.toUri()
        return uri?.host
    }

    private fun InvokeParams<Any>.getApi(): String? {
        // Like getUrl, a missing or non-String "api" value becomes null. ATOP then passes null to
        // the whitelist matcher, and Highway rejects it directly.
        return get("api") as? String?
    }

    // endregion
}
