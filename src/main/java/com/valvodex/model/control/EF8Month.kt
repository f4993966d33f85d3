/*
 * Serializable wrapper for a nullable list of per-month EF8MonthData records.
 */
package com.valvodex.model.control

import java.io.Serializable

data class EF8Month(var months : List<EF8MonthData>?): Serializable
