/*
 * Pairs a Date with two flags: whether that day has data and whether it is selected.
 */
package com.valvodex.carrecordsdk.bean

import java.io.Serializable
import java.util.Date

data class DateWrapBean(
    val date: Date ,
    val isHasData:Boolean,
    val isSelectDay:Boolean
)  : Serializable
