/*
 * Carries a data string with a device's name and address.
 */
package com.valvodex.model.control

import java.io.Serializable

data class AiDataBean(
    val data: String,
    val deviceName: String,
    val deviceAddress: String,
) : Serializable
