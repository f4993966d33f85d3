package com.zenlanex.smart.gzlminiapp.smart_api.adapter

/**
 * Receives the answer of an asynchronous cloud API call: the outcome, the parsed data and the raw
 * text.
 */
interface OnResponseListener<T> {
    fun onSuccess(wrapper: BusinessResponseWrapper?, data: T?, origin: String?)

    fun onFailure(wrapper: BusinessResponseWrapper?, data: T?, origin: String?)
}
