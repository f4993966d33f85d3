/*
 * Holds one immutable dictionary entry with label, value, description and an integer sort key.
 */
package com.valvodex.model.control

data class AppAramisRecommendName(
        val description: String,
        val dictSort: Int,
        val label: String,
        val value: String
)
