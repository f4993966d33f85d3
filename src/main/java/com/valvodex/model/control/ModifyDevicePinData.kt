/*
 * Serializable, mutable result with a success flag that defaults to false and a nullable value
 * string.
 */
package com.valvodex.model.control

import java.io.Serializable

data class ModifyDevicePinData(
    var isSuccess: Boolean = false,
    var value:String?=""
): Serializable
