/*
 * Bundles a read-only list of EF8Data entries with required model and sn strings.
 */
package com.valvodex.model.control

import java.io.Serializable

data class EF8BatchReportBean(
    val list: List<EF8Data>,
    val model: String,
    val sn: String
) : Serializable
