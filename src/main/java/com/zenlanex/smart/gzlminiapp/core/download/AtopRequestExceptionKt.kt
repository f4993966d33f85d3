@file:JvmName("AtopRequestExceptionKt")

package com.zenlanex.smart.gzlminiapp.core.download

import com.zenlanex.smart.gzlminiapp.core.error.MiniAppErrorDescription
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.BusinessResponseWrapper

/**
 * Extension method to create AtopRequestException from a failed response.
 * @param miniAppErrorDesc Optional error description to attach to the exception.
 */
fun BusinessResponseWrapper.toException(miniAppErrorDesc: MiniAppErrorDescription? = null): AtopRequestException =
    if (isSuccess) {
        // Calling this on a success response throws instead of returning, so callers must check
        // isSuccess first.
        throw IllegalStateException("Can't create exception from a success response")
    } else {
        // A null errorCode or errorMsg becomes "unknown" or "unknown error", so the exception's
        // fields are never null.
        AtopRequestException(
            errorCode ?: "unknown",
            errorMsg ?: "unknown error"
        ).also {
            it.miniAppErrorDesc = miniAppErrorDesc
        }
    }
