/*
 * Carries one week's usage statistics; every field is nullable, so readers must handle absent
 * values.
 */
package com.valvodex.model.control

import java.io.Serializable

data class WashingWeekBean(val dateList: List<Any>?,
                           val dayCountAvg: Int?,
                           val dayTimeAvg: Int?,
                           val timeList: List<Int>?,
                           val totalUseTime: Int?) : Serializable
