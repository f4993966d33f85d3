/*
 * Turns an entry code into an EntryCodeArtifact. onStart may read the local code config cache
 * first, depending on the policy, and then ask the server. A server answer is reported to
 * callbacks first and then written into the cache and saved. A failed request, or an answer
 * without this code, is reported as error 10009. When the policy is neither FORCE_REQUEST nor
 * CACHE_FIRST and the cache has the code, the cached result is reported and the request still
 * runs.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.bean.CodeConfigInfo
import com.zenlanex.smart.gzlminiapp.core.bean.CodeConfigResult
import com.zenlanex.smart.gzlminiapp.core.codeconfig.GZLCodeConfig
import com.zenlanex.smart.gzlminiapp.core.download.GZLAtopRequest
import com.zenlanex.smart.gzlminiapp.core.download.toException
import com.zenlanex.smart.gzlminiapp.core.error.MiniAppErrorDescription
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.BusinessResponseWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnResponseListener

class ResolveEntryCodeJob(
    jobKey: ResolveEntryCodeKey
) : BaseResourceJob<ResolveEntryCodeKey, EntryCodeArtifact>(jobKey), Loggable by Tag("ResolveEntryCodeJob(#{id})") {



    /**
     * Missing id and code become empty strings, while empty optional fields become null, so
     * callers only need to check for null.
     */
    private fun toArtifact(info: CodeConfigInfo): EntryCodeArtifact {
        return EntryCodeArtifact(
            entryCode = info.entranceCode ?: "",
            miniAppId = info.miniprogramId ?: "",
            miniAppVersion = info.miniprogramVersion?.takeIf { it.isNotEmpty() },
            channelId = info.channelId?.takeIf { it.isNotEmpty() },
            pagePath = info.miniprogramPath?.takeIf { it.isNotEmpty() },
            supportPad = info.isSupportPad
        )
    }


    override fun onStart(policy: ResourcePolicy) {
        // The cache is read only when the policy is not FORCE_REQUEST, and a cached config is
        // reported inside `also`. The method returns early only under CACHE_FIRST with a cache
        // hit. For example, CACHE_FIRST with a hit stops here, and FORCE_REQUEST never reads the
        // cache.
        if (policy != ResourcePolicy.FORCE_REQUEST
            && GZLCodeConfig.getConfigByCode(jobKey.entryCode).also {
                if (it != null) {
                    notifySuccess(toArtifact(it))
                }
            } != null
            && policy == ResourcePolicy.CACHE_FIRST
        ) {
            return
        }

        // Only this job's code is sent, so the answer's configMap is looked up under that same
        // code.
        GZLAtopRequest().getConfigByCode(setOf(jobKey.entryCode),
            object : OnResponseListener<CodeConfigResult> {
                override fun onFailure(
                    bizResponse: BusinessResponseWrapper?,
                    bizResult: CodeConfigResult?,
                    apiName: String?
                ) {
                    // Keeps the server's error message in the text and passes the business
                    // response on as the cause.
                    notifyError(
                        ResourceJobException(
                            MiniAppErrorDescription(10009),
                            "Request code config failed: ${bizResponse?.errorMsg}",
                            bizResponse?.toException()
                        )
                    )
                }

                override fun onSuccess(
                    bizResponse: BusinessResponseWrapper?,
                    bizResult: CodeConfigResult?,
                    apiName: String?
                ) {
                    // Callbacks are notified before the cache write. A null result, null map or
                    // missing key all fall through to the error branch.
                    bizResult?.configMap?.get(jobKey.entryCode)?.let { config ->
                        notifySuccess(toArtifact(config))

                        // Cache it
                        GZLCodeConfig.setCodeConfig(jobKey.entryCode, config)
                        // Writes the cache to storage after the in-memory entry is set, so the new
                        // config survives a restart.
                        GZLCodeConfig.saveCodeConfigs()
                    } ?: notifyError(
                        ResourceJobException(
                            MiniAppErrorDescription(10009),
                            "No config found for entry code: ${jobKey.entryCode}"
                        )
                    )
                }

            })

    }
}
