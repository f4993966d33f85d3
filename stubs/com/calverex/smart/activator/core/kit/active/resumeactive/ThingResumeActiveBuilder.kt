// Stand-in for the device SDK activator core's builder that resumes a paused activation: it holds the device's id and
// the Wi-Fi it is to join.
package com.calverex.smart.activator.core.kit.active.resumeactive

class ThingResumeActiveBuilder @JvmOverloads constructor(
    val uniqueId: String,
    val ssid: String? = null,
    val pwd: String? = null
) {
    /** The found devices a batch resumes together. */
    var scanDeviceBeans: List<com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean> = emptyList()
        private set

    constructor(scanDeviceBeans: List<com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean>) :
        this(scanDeviceBeans.firstOrNull()?.uniqueId ?: "") {
        this.scanDeviceBeans = scanDeviceBeans
    }
}
