package com.calverex.smart.camera.middleware

import com.calverex.smart.camera.middleware.widget.ThingMultiCameraBean

/** What [FloatingWindowManager] reports to its owner: a tap on a floating window. */
interface FloatingCallback {

    fun onBeanClicked(clickedBean: ThingMultiCameraBean)
}
