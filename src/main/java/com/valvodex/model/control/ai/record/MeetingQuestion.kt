/*
 * Pairs a question and its id with a suggestion, empty by default, and numeric feedback, zero by
 * default.
 */
package com.valvodex.model.control.ai.record

data class MeetingQuestion(
    val id: String,
    val question: String,
    val suggestion: String = "",
    val feedback: Int = 0,
) {

}
