/*
 * Carries one temperature reading as a mutable Float.
 */
package com.valvodex.model.control

data class DeviceTemperatureBean(var temperature: Float)
