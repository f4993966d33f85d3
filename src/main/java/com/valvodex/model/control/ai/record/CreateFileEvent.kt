/*
 * Immutable data class wrapping a single Long id, compared by value.
 */
package com.valvodex.model.control.ai.record

data class CreateFileEvent(
    val id: Long
)
