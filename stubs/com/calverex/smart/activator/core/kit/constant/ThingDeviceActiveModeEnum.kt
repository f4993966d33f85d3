// Stand-in for the device SDK activator core's activation modes (the way a found device is paired).
package com.calverex.smart.activator.core.kit.constant

enum class ThingDeviceActiveModeEnum {
    EZ, QC, QC_NO_WIFI, WN, GPRS, BT, BEACON, BLE_WIFI, BLE_WIFI_BATCH, BLE_WIRED, SINGLE_BLE, MULT_BLE,
    MULT_MODE, SIGMESH, SIGMESH_SUB, MESH_SUB, SUB, ZIGBEE, ZIGBEE_SUB, LIGHTNING, MATTER_DISCOVERY,
    FREE_PASS, VIRTUAL
}
