/*
 * Tracks the family id from the "home_family" data event and reports changes to OnFamilyChange.
 * The first differing value is only recorded and is not reported.
 */
package com.calverex.smart.homepage.simple

import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService

/**
 * 简化版本的 FamilyId 逻辑
 */
class SimpleFamilyIdLogic(
    private val lifecycleOwner: LifecycleOwner,
    private val familyChange: OnFamilyChange?,
) {
    var familyId = 0L
    /**
     * For example, 0 to 5 only stores 5 and sets this flag, and a later change from 5 to 7 calls
     * onFamilyChange(7).
     */
    private var ignored = false
    fun addListener() {
        serviceOf<AbsHomeCommonLogicService>()?.let { service ->
            service.addDataObserver<Long>(
                "home_family",
                lifecycleOwner
            ) {
                if (familyId != it) {
                    familyId = it
                    if (ignored) familyChange?.onFamilyChange(familyId)
                    ignored = true
                }

            }
            // Runs the home_family block after the observer is registered.
            service.executeBlock("home_family")
        }
    }

}
