/*
 * Immutable value pairing two non-null strings, id and stage, compared by value.
 */
package com.valvodex.model.control

data class Skill(
    val id: String,
    val stage: String,
)
