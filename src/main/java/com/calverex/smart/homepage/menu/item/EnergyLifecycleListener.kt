/*
 * On every resume of the observed activity, runs the home "back from energy panel" block if
 * EnergyDataSource.backFromPanel is set, then clears the flag so later resumes do not repeat it.
 */
package com.calverex.smart.homepage.menu.item

import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.simple.SimpleLifecycleWrapper

class EnergyLifecycleListener(
    private val energyDataSource: EnergyDataSource
) : SimpleLifecycleWrapper() {
    override fun onResume(owner: LifecycleOwner) {
        if (energyDataSource.backFromPanel) {
            serviceOf<AbsHomeCommonLogicService>()?.apply {
                executeBlock("home_back_from_energy_rn_panel")
            }
        }
        energyDataSource.backFromPanel = false
    }
}
