package com.calverex.smart.activator.device.guide.ui.view

/** The reset guide's choice of how the device pairs; each way it offers is a [ConfigMode]. */
class SwitchConfigWayWindow {

    /** One way to pair: its title, the text that explains it, and its ConfigModeEnum type. */
    data class ConfigMode(val title: String, val desText: String, val linkMode: Int)
}
