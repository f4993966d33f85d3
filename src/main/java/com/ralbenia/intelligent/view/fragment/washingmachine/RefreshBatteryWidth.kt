/*
 * Turns a battery percentage into a pixel width, using a per-percent width cached on the fragment.
 */
package com.ralbenia.intelligent.view.fragment.washingmachine

import com.base.baseus.base.application.BaseApplication
import com.base.baseus.utils.DensityUtil
import kotlin.jvm.internal.Ref

fun WashingMachineHomeFragment.refreshBatteryWidth(
    width: Ref.IntRef,
    progress: Int
) {
    if (batteryWidth0 == 0f) {
        // Bar width minus 7 dp, divided by 100: a 307 px bar at density 1 gives 3.0.
        batteryWidth0 =
            (ll_battery.width - DensityUtil.dp2px(BaseApplication.getAppContext(), 7f)) / 100f
    }
    width.element = (batteryWidth0 * progress).toInt()
}
