// Stand-in for the device SDK activator core's pairing link modes; numbered by position, as no device protocol number is in the tree.
package com.calverex.smart.activator.core.kit.constant

enum class ConfigModeEnum(val type: Int) {
    EZ(1), AP(2), QC(3), QC_NO_WIFI(4), BT(5), BLE(6), BLE_WIFI(7), BT_WIFI_MERGE(8), BT_QRCODE(9),
    BLE_NFC(10), QRCODE(11), GPRS(12), NB(13), MATTER(14), REPLACE_PID_MULTI_MODE(15),
    ROUTER_BOARDBAND(16), STATIC_IP_AP(17), STATIC_IP_BLE(18), SUB433(19), THING_4G_GW(20), WN(21),
    ZIGSUB(22);

    companion object {
        /** The mode of the given type number, or null for a number no mode has. */
        @JvmStatic
        fun getFromType(type: Int): ConfigModeEnum? = values().firstOrNull { it.type == type }
    }
}
