/*
 * Serializable stored tuning record; no field is nullable or defaulted, so all nine must be
 * supplied, and answerData is kept as a plain string.
 */
package com.valvodex.model.control.ai.tuning.response

import java.io.Serializable

data class TuningRecord(
    val account: String,
    val accountId: Long,
    val answerData: String,
    val createTimestamp: Long,
    val id: Long,
    val model: String,
    val sn: String,
    val state: Int,
    val updateTimestamp: Long
):Serializable
