package com.calverex.smart.paneltab.api

import android.os.Bundle
import com.calverex.smart.sdk.bean.UiInfo

/** Makes the fragment of a device's or group's panel of one panel type for the panel tab. */
interface IPanelTabFragment {
    fun getPanelType(deviceId: String?, groupId: Long): String

    fun createOrGetPanelFragment(
        deviceId: String?,
        groupId: Long,
        uiInfo: UiInfo,
        params: Bundle?,
        lifecycle: IPanelTabFragLifecycle?
    ): IContainerFragment?
}
