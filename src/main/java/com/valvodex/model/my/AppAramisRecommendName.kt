/*
 * Holds one entry's label, value, description and sort order, each nullable.
 */
package com.valvodex.model.my

data class AppAramisRecommendName (
    val description: String?,
    val dictSort: Int?,
    val label: String?,
    val value: String?
)
