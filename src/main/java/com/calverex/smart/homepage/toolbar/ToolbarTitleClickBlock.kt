/*
 * Logic block under home_toolbar_title_click. When run, it records two stat events and shows the
 * family list anchored on the given view, and it shows nothing if AbsFamilyListService is absent.
 */
package com.calverex.smart.homepage.toolbar

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.familylist.api.AbsFamilyListService
import com.calverex.smart.homepage.api.BaseLogicBlock
import com.calverex.smart.homepage.toolbar.util.StatUtil

class ToolbarTitleClickBlock(
    private val activity: FragmentActivity,
    private val anchor: View,
    lifecycleOwner: LifecycleOwner
) : BaseLogicBlock(lifecycleOwner, "home_toolbar_title_click") {
    /**
     * The bundle argument is not used.
     */
    override fun run(bundle: Bundle?) {
        StatUtil.setStatEvent("thing_3HBVsHe2IFnB0gdBpInfKbaeSwmtBCxu")
        StatUtil.setStatEvent("4hmnKiS7Gkz0RpB9AIpfu")
        serviceOf<AbsFamilyListService>()?.show(activity,anchor)
    }
}
