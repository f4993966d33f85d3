/*
 * Carries integer code and function values, nested inside DeviceSettingEvent.
 */
package com.valvodex.model.analysis

data class DeviceSettingPayLoad(
    val code: Int,
    val function: Int
)
