/*
 * Serializable wrapper for a single optional eventId, null by default.
 */
package com.calverex.smart.advertisement.admob.api.bean

data class CheckInReminderQueryResult(val eventId: String? = null): java.io.Serializable
