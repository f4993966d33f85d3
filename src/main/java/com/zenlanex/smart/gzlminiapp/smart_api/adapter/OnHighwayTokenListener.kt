package com.zenlanex.smart.gzlminiapp.smart_api.adapter

/**
 * Receives a highway access token, or the code and message of why none was had.
 */
interface OnHighwayTokenListener {
    fun onSuccess(token: String?)

    fun onFailure(errorCode: String, errorMessage: String)
}
