/*
 * Sends one prefetch request for a GZLPreFetchBean through GZLWrapper.asyncRequest and passes the
 * outcome to an IGZLResultCallback. The request parameters come from the bean's data, mapped
 * against the mini app, followed by its extData. The response string is parsed with fastjson. A
 * missing version, an unsuccessful response, a parse error or a failure each ends in
 * callback(null), so callers only need to tell null apart from a parsed value.
 */
package com.zenlanex.smart.gzlminiapp.core.prefetch

import com.zenlanex.smart.gzlminiapp.core.api.utils.logE
import com.zenlanex.smart.gzlminiapp.core.api.utils.logW
import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.GZLPreFetchBean
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.BusinessResponseWrapper
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnResponseListener

internal class GZLPreFetchAtop :
    IGZLPreFetchRequest,
    Loggable by Tag("GZLPreFetchAtop") {

    /**
     * The reported type is ATOP, and GZLPreFetchDataManager picks this class for api names that
     * contain no slash.
     */
    override fun type() = PreFetchAPIType.ATOP

    override fun request(
        preFetch: GZLPreFetchBean,
        miniApp: MiniApp,
        callback: IGZLResultCallback<Any>
    ) {
        // With no version the method returns after passing null to the callback, so a caller
        // waiting on it gets an answer.
        if (preFetch.version.isNullOrEmpty()) {
            logW {
                "version is null or empty ${preFetch.api}"
            }
            callback.callback(null)
            return
        }
        val param = mutableMapOf<String, Any?>()

        // Both maps go through mappingData with the mini app. Because putAll overwrites, an
        // extData entry replaces a data entry that has the same key.
        param.putAll(mappingData(preFetch.data, miniApp))

        if (!preFetch.extData.isNullOrEmpty()) {
            param.putAll(mappingData(preFetch.extData, miniApp))
        }

        // The response is requested as a String so it can be parsed here into a generic fastjson
        // value instead of a fixed class.
        GZLWrapper.asyncRequest(
            preFetch.api,
            preFetch.version!!,
            param,
            String::class.java,
            object : OnResponseListener<String> {
                override fun onSuccess(
                    businessResponse: BusinessResponseWrapper?,
                    businessResult: String?,
                    apiName: String?
                ) {
                    // A result counts only when the wrapper flags success and a body is present. A
                    // success flag with a null body still yields null.
                    if (businessResponse?.success == true &&
                        businessResult != null
                    ) {
                        callback.callback(try {
                            JSON.parse(businessResult)
                        } catch (e: Exception) {
                            logE {
                                "Failed to parse result: $businessResult"
                            }
                            null
                        })
                    } else {
                        logE {
                            "Failed to parse result: $businessResult"
                        }
                        callback.callback(null)
                    }
                }

                override fun onFailure(
                    businessResponse: BusinessResponseWrapper?,
                    businessResult: String?,
                    apiName: String?
                ) {
                    logW {
                        "request failed api: ${preFetch.api} " +
                                "errorCode: ${businessResponse?.errorCode} " +
                                "errorMessage: ${businessResponse?.errorMsg}"
                    }
                    callback.callback(null)
                }
            }
        )
    }
}
