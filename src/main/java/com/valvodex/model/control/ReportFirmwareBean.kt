/*
 * Serializable record of model, sn and version strings, any of which may be null.
 */
package com.valvodex.model.control

import java.io.Serializable

data class ReportFirmwareBean(
    val model: String?,
    val sn: String?,
    val version: String?
):Serializable
