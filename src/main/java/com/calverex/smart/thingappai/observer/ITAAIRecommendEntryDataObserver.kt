/*
 * Declares a callback that receives an AbFlowDevOpRecType, a nullable DeviceActionUIBean and a
 * resetDisplay flag.
 */
package com.calverex.smart.thingappai.observer

import com.calverex.smart.thingappai.bean.AbFlowDevOpRecType
import com.calverex.smart.thingappai.bean.DeviceActionUIBean

interface ITAAIRecommendEntryDataObserver {
    fun onDataRecommend(abFlowDevOpRecType: AbFlowDevOpRecType, deviceActionUIBean: DeviceActionUIBean?, resetDisplay: Boolean)
}
