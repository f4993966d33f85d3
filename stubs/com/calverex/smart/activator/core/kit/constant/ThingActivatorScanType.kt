// Stand-in for the device SDK activator core's scan channels.
package com.calverex.smart.activator.core.kit.constant

enum class ThingActivatorScanType {
    BLUETOOTH, EZ
}
