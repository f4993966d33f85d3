/*
 * Serializable wrapper for one nullable Double, so readers must handle null.
 */
package com.valvodex.model.control

import java.io.Serializable

data class ElectricityTodayDto(
    var dayElectricity: Double?
) : Serializable
