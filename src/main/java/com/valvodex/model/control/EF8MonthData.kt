/*
 * Serializable per-month totals of count, use time and water; each total defaults to zero.
 */
package com.valvodex.model.control

import java.io.Serializable

data class EF8MonthData(var monthTime: String?, var monthTimeSimple: String?, var totalCount: Int? = 0, var totalUseTime: Int? = 0, var totalWater: Double? = 0.0) : Serializable
