/*
 * Serializable wrapper for a nullable list of ScentMachModeDTO, which is Serializable too.
 */
package com.valvodex.model.control

import java.io.Serializable

data class ScentMachModeAllDTO(
    val scentMachMode: List<ScentMachModeDTO>?
) :Serializable
