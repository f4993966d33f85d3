/*
 * Year, month and day triple with no range checks, and not Serializable.
 */
package com.valvodex.model.control

data class YearMonthDataBean(
    val year: Int,
    val month: Int,
    val day: Int,
)
