/*
 * Serializable id and position; both default to -1 when not given.
 */
package com.valvodex.model.control.ai.tuning

import java.io.Serializable

data class AiTuningIdRefreshData (
    val id:Long = -1,
    val position:Int = -1

):Serializable
