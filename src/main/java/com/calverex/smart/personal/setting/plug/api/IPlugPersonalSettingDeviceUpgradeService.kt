package com.calverex.smart.personal.setting.plug.api

import android.content.Context
import com.calverex.smart.api.service.MicroService

/**
 * The device upgrade entry of the settings page, served by the OTA module.
 */
abstract class IPlugPersonalSettingDeviceUpgradeService : MicroService() {
    /** Whether any device has a firmware update. */
    abstract suspend fun checkHasUpdate(): Boolean

    abstract fun gotoDeviceUpgrade(context: Context)

    /** Whether the entry is shown; null leaves it hidden. */
    abstract suspend fun show(): Boolean?
}
