package com.calverex.smart.activator.ui.kit

import com.calverex.smart.thingpackconfig.PackConfig

/** Pairing features the app's pack config turns on or off. */
object ActivatorExtraFeatureManager {
    /** A paired device's name can be edited on the result page. */
    val enableDeviceNameEdit: Boolean
        get() = PackConfig.getBoolean("is_pair_device_name_edit_enable", true)

    /** A paired device's room can be edited on the result page. */
    val supportSubRelationEdit: Boolean
        get() = PackConfig.getBoolean("is_pair_device_room_edit_enable", true)
}
