// Stand-in for the device SDK activator core's builder that resumes a paused activation: it holds the device's id and
// the Wi-Fi it is to join.
package com.calverex.smart.activator.core.kit.active.resumeactive

class ThingResumeActiveBuilder @JvmOverloads constructor(
    val uniqueId: String,
    val ssid: String? = null,
    val pwd: String? = null
)
