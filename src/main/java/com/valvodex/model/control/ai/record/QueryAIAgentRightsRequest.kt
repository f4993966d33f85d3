/*
 * Every request field is nullable with a default, so callers set only what they need; type
 * defaults to 1.
 */
package com.valvodex.model.control.ai.record

data class QueryAIAgentRightsRequest(
    val appid: String? = "",
    val changeTranRight: Boolean? = false,
    val deviceId: String? = "",
    val model: String? = "",
    val rightsTypeList: List<Int>? = null,
    val sn: String? = "",
    val type: Int? = 1
)
