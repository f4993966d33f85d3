package com.zenlanex.smart.gzlminiapp.smart_api.adapter

/**
 * The answer of a blocking cloud API call: its outcome and the parsed result.
 */
class BusinessResultWrapper<T>(
    val bizResponse: BusinessResponseWrapper?,
    val bizResult: T?
)
