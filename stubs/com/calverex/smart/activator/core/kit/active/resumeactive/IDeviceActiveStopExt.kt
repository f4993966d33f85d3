// Stand-in for the device SDK activator core's stop operations of an activation: all devices, or one by its id.
package com.calverex.smart.activator.core.kit.active.resumeactive

interface IDeviceActiveStopExt {
    fun stop()

    fun stop(uuid: String)
}
