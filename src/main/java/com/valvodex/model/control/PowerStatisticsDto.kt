/*
 * Serializable power statistics: month and year totals plus weekly lists, each nullable and null
 * by default.
 */
package com.valvodex.model.control

import java.io.Serializable

data class PowerStatisticsDto(
    var monthCaron: Float? = null,
    var monthElectricity: Float? = null,
    var weekCarbonList: List<Float>? = null,
    var weekElectricityList: List<Float>? = null,
    var yearCaron: Float? = null,
    var yearElectricity: Float? = null
) : Serializable
