package com.zenlanex.smart.gzlminiapp.smart.adapter

import com.zenlanex.smart.gzlminiapp.smart_api.adapter.BusinessResponseWrapper
import com.calverex.smart.android.network.http.BusinessResponse

/** Turns the network SDK's responses into the container's response wrappers. */
object ResWrapperUtils {
    /** The result code and message of the response; a missing response is a failure without a code. */
    @JvmStatic
    fun toWrapperResponse(bizResponse: BusinessResponse?): BusinessResponseWrapper =
        BusinessResponseWrapper().apply {
            setSuccess(bizResponse?.isSuccess == true)
            errorCode = bizResponse?.errorCode
            errorMsg = bizResponse?.errorMsg
        }
}
