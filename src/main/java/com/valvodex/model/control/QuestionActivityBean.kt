/*
 * Serializable record of seven non-null, read-only strings: id, model, note, state, url and start
 * and end times.
 */
package com.valvodex.model.control

import java.io.Serializable

data class QuestionActivityBean(
    val endTime: String,
    val id: String,
    val model: String,
    val note: String,
    val startTime: String,
    val state: String,
    val url: String
): Serializable
