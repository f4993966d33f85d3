// Stand-in for the device SDK activator core's activation error codes: each code is its name.
package com.calverex.smart.activator.core.kit.constant

enum class ThingDeviceActiveErrorCode {
    WIFI_PASSWORD_ERROR, NOT_FOUND_ROUTER, CANNOT_NOT_CONNECT_ROUTER, DHCP_DISPATCH_FAIL, REPLACE_PID_INVALID,
    SCAN_CONNECT_FAIL, SUB_DEV_OVER_LIMIT, STATIC_IP_CFG_IFACE_NOT_FOUND, STATIC_IP_CFG_IFACE_START_FAILED,
    STATIC_IP_CFG_SET_IP_FAILED, STATIC_IP_CFG_UNKNOWN_FAILED, STATIC_IP_CFG_DEVICE_NOT_SUPPORT;

    val errorCode: String get() = name
}
