/*
 * Immutable record in which deviceId is required and model, sn and state may be null.
 */
package com.valvodex.model.control

data class RightState(
    val model: String?,
    val sn: String?,
    val state: Int?,
    val deviceId: String
)
