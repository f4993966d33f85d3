package com.calverex.smart.uibizcomponents.scenesTab

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.calverex.smart.uibizcomponents.scenesTab.bean.ThingSceneScenesTabFeatureBean
import com.calverex.smart.widget.ThingTextView

/**
 * Scenes tab bar bound to a ViewPager.
 */
interface IThingSceneScenesTab {
    /**
     * Binds the tabs to this pager.
     */
    fun setViewPager(viewpager: ViewPager)

    /**
     * Returns null when there is no feature data, so callers must handle a missing bean.
     */
    fun getFeature(): ThingSceneScenesTabFeatureBean?

    fun updateIndicator()

    /**
     * @return more button
     */
    fun obtainMoreIcon(): ThingTextView?

    fun setMoreOnClickListener(listener: View.OnClickListener)

    /** Shows a guide dot on the tab at [position]; does nothing by default. */
    fun showTabDot(position: Int) {}

    /** Hides the guide dot on the tab at [position]; does nothing by default. */
    fun hideTabDot(position: Int) {}
}
