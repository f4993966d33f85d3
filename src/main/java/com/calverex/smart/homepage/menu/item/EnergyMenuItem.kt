/*
 * Energy toolbar menu item at index 5, drawn with the energy toolbar icon, which hands clicks to
 * its data source.
 */
package com.calverex.smart.homepage.menu.item

import android.content.Context
import android.view.View
import com.calverex.smart.common.ktx.getResBool
import com.calverex.smart.home.GuideParam
import com.calverex.smart.homepage.toolbar.R
import com.calverex.smart.intelligence.api.SmartServiceHelper
import com.calverex.smart.thingpackconfig.PackConfig
import com.calverex.smart.uispecs.component.toolbar.ToolbarIcon
import com.calverex.stencil.utils.PadUtil

class EnergyMenuItem : ImageMenuItem("home_menu_energy") {

    override fun provideImageRes(): Int {
        return ToolbarIcon.ENERGY.resId
    }

    override fun isEnabled(): Boolean {
        // The resource boolean is the default given to PackConfig for the is_energy_support key.
        return PackConfig.getBoolean("is_energy_support", getResBool(R.bool.is_energy_support))
    }

    override fun canShow(): Boolean {
        return !PadUtil.isPad() && !SmartServiceHelper.isSupportIntelligence()
    }

    override fun index() = 5

    /**
     * If the data source is not an IEnergyDataSource, the click does nothing; otherwise its
     * openDetailPage handles loading and launching.
     */
    override fun openDetailPage2(context: Context) {
        (dataSource as? IEnergyDataSource)?.apply {
            openDetailPage(context)
        }
    }

    override fun provideGuideParam(view: View) = GuideParam(
        "home_guide_energy", view, index(), R.layout.home_guide_energy
    )
}
