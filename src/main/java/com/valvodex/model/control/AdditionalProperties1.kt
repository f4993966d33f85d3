/*
 * Immutable record whose four fields, description, dictSort, label and value, are all nullable.
 */
package com.valvodex.model.control

data class AdditionalProperties1(
    val description: String?,
    val dictSort: Int?,
    val label: String?,
    val value: String?
)
