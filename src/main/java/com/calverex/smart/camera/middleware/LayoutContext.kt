/*
 * Bundles the inputs a layout strategy reads: the container, the monitor list, the viewport width
 * and height, screen density, an orientation flag and optional split info.
 */
package com.calverex.smart.camera.middleware

import android.widget.RelativeLayout
import com.calverex.smart.camera.camerasdk.bean.ThingVideoSplitInfo
import com.calverex.smart.camera.middleware.widget.ThingMultiCameraBean

data class LayoutContext(
    val container: RelativeLayout,
    val monitors: List<ThingMultiCameraBean>,
    val viewportWidth: Int,
    val viewportHeight: Int,
    val density: Float,
    val isLandscape: Boolean,
    val videoSplitInfo: ThingVideoSplitInfo?
)
