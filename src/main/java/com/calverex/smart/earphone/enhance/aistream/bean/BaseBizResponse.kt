package com.calverex.smart.earphone.enhance.aistream.bean

import com.alibaba.fastjson.JSONObject

/**
 * A generic wrapper for business responses.
 *
 * This class can hold different types of data payloads, indicated by the `bizType` field.
 *
 * @property bizId A unique identifier for the business logic associated with this response.
 * @property bizType A string indicating the type of data contained in the `data` field.
 * @property eof A flag to signify the end of a streaming response.
 * @property data The actual payload of the response, represented as a [JSONObject], which can be null.
 */
data class BaseBizResponse(
    val bizId: String? = null,
    val bizType: String,
    val eof: Int,
    val data: JSONObject? = null,
)
