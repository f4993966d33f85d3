package com.ralbenia.intelligent.view.viewmodel

/**
 * Device category that picks the upgrade view model of CommonUpgradeActivity.
 */
enum class DeviceCategory {
    DEVICE_GEEK
}
