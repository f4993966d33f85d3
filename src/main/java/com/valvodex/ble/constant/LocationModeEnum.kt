/*
 * Three states for location permission and, when granted, its accuracy.
 */
package com.valvodex.ble.constant

enum class LocationModeEnum {
    LOCATION_MODE_NO_LOCATION_PERMISSION,//未授权定位权限
    LOCATION_MODE_HIGH_ACCURACY,//精确模式
    LOCATION_MODE_LOW_ACCURACY //模糊模式

}
