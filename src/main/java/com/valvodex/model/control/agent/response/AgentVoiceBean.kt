/*
 * Holds one page of AgentVoiceInfo entries with total, page-size and current-page counters, and
 * does not implement Serializable.
 */
package com.valvodex.model.control.agent.response

data class AgentVoiceBean(
    val totalElements: Int,
    val pageSize: Int,
    val totalPage: Int,
    val currPage: Int,
    val content: List<AgentVoiceInfo>,
)
