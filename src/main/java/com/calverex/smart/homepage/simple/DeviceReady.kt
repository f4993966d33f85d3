package com.calverex.smart.homepage.simple

/**
 * Told when a scan found devices that are ready to be added.
 */
interface DeviceReady {
    fun onDeviceReady()
}
