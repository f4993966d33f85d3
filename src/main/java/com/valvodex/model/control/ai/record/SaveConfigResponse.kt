/*
 * Wraps a PayLoad with account, ids and two timestamps; every field must be supplied.
 */
package com.valvodex.model.control.ai.record

data class SaveConfigResponse(
    val account: String,
    val accountId: Long,
    val createTimestamp: Long,
    val id: Int,
    val payload: PayLoad,
    val updateTimestamp: Long
)
