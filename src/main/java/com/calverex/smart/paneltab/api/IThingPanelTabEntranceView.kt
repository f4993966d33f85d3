package com.calverex.smart.paneltab.api

import android.os.Bundle
import androidx.fragment.app.Fragment

/** The panel tab's entrance page: it shows a device's, group's or mini app's panel in the tab. */
interface IThingPanelTabEntranceView : IThingPanelTabStatusView {
    fun getEntranceFragment(): Fragment

    fun onEnter()

    fun onLeave()

    fun shiftMiniApp(entryCode: String, initialParams: Bundle?)

    fun shiftPanel(deviceId: String?, groupId: Long, initialParams: Bundle?, contextParams: Bundle?, isTab: Boolean)
}
