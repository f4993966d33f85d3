/*
 * Carries an integer code and a message string, nested inside DeviceConnectEvent.
 */
package com.valvodex.model.analysis

data class DeviceConnectPayLoad(
    val code: Int,
    val message: String
)
