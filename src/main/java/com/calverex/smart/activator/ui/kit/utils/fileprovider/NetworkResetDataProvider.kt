package com.calverex.smart.activator.ui.kit.utils.fileprovider

import com.calverex.smart.activator.core.kit.constant.ConfigModeEnum
import com.calverex.smart.activator.ui.kit.constant.ActivatorContext

/** What the reset guide shows and offers, read from the category being paired. */
class NetworkResetDataProvider {

    private fun linkModes(): List<Int> =
        ActivatorContext.targetActivatorCategory?.linkModes?.map { it.linkMode }.orEmpty()

    /** The category pairs over Wi-Fi alone (EZ or AP), so the reset guide starts at the Wi-Fi page. */
    fun onlySupportWifi(): Boolean {
        val modes = linkModes()
        return modes.isNotEmpty() && modes.all { it == ConfigModeEnum.EZ.type || it == ConfigModeEnum.AP.type }
    }

    /** The category pairs both by EZ and by AP, so the user may switch between the two. */
    fun containsEzAndAp(): Boolean {
        val modes = linkModes()
        return modes.contains(ConfigModeEnum.EZ.type) && modes.contains(ConfigModeEnum.AP.type)
    }

    /** The guide image of the Wi-Fi page. */
    val wifiIconUrl: String?
        get() = ActivatorContext.targetActivatorCategory?.display?.wifiIconUrl
}
