/*
 * Holds an application event as a type string and a Long ts value.
 */
package com.valvodex.model.analysis

data class ApplicationEvent(
    val type: String,
    val ts: Long
)
