package com.calverex.smart.activator.search.result.plug.api.enums

/** The state of one device row on the search result page. */
enum class ThingDeviceStateEnum {
    SCAN_STATE,
    DEVICE_ADD_STATE,
    DEVICE_PROCESS_STATE,
    DEVICE_PROCESSING_STATE,
    DEVICE_LOADING_STATE,
    DEVICE_PAUSE_STATE,
    DEVICE_COMPLETE_STATE,
    DEVICE_FAIL_STATE,
    DEVICE_RETRY_STATE,
    DEVICE_WIFI_RETRY_STATE,
    WARNING_STATE
}
