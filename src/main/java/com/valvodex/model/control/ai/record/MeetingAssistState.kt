/*
 * Read-only snapshot of a record's questions, tracking the current, pending and generating ones by
 * question id.
 */
package com.valvodex.model.control.ai.record

data class MeetingAssistState(
    val recordId: Long = 0L,
    val enabled: Boolean = false,
    val busy: Boolean = false,
    val questions: List<MeetingQuestion> = emptyList(),
    val currentId: String? = null,
    val pendingId: String? = null,
    val generatingIds: Set<String> = emptySet()
) {
    /**
     * Null when currentId is null or no question matches it; if ids repeat, the first match wins.
     */
    val current get() = questions.firstOrNull { it.id == currentId }
}
