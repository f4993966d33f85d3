/*
 * Serializable request that pairs model and sn strings, with equality and copy generated as a data
 * class.
 */
package com.valvodex.model.control.ai.tuning.request

import java.io.Serializable

data class BaseDeviceParam(
    val model: String,
    val sn: String
) : Serializable
