/*
 * Wraps a Date with two read-only flags and can be serialized whole.
 */
package com.valvodex.model.control

import java.io.Serializable
import java.util.Date

data class DateWrapBean(
    val date: Date,
    val isHasData: Boolean,
    val isSelectDay: Boolean
):Serializable
