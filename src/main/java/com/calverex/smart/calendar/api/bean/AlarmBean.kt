/*
 * Holds one alarm: a required date value plus an optional location, coordinates, email address,
 * sound name and URL.
 */
package com.calverex.smart.calendar.api.bean

data class AlarmBean(
    val date: Long,
    val location: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val emailAddress: String? = null,
    val soundName: String? = null,
    val url: String? = null
)
