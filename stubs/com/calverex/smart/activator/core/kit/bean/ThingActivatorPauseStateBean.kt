// Stand-in for the device SDK activator core's bean of an activation the device paused (it waits for new Wi-Fi).
package com.calverex.smart.activator.core.kit.bean

data class ThingActivatorPauseStateBean(
    val uuid: String,
    /** The pairing stage the device stopped at; 2 is joining the router. */
    val configStage: Int,
    /** Why it stopped; 3 asks for the Wi-Fi again. */
    val status: Int?
)
