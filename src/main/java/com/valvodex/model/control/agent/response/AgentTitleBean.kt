/*
 * Immutable pair of a numeric id and a title that implements java.io.Serializable.
 */
package com.valvodex.model.control.agent.response

import java.io.Serializable

data class AgentTitleBean(
    val id: Int,
    val title: String,
) : Serializable
