/*
 * Declares the events raised while the floating camera windows are touched: the drag-start, move
 * and snap events pass a list of beans, and a click passes the one bean tapped.
 */
package com.calverex.smart.camera.middleware

import android.widget.RelativeLayout
import com.calverex.smart.camera.middleware.widget.ThingMultiCameraBean

/** What [FloatingWindowTouchHandler] reports while the floating windows are touched. */
interface FloatingWindowCallback {

    fun onDragStarted(list: List<ThingMultiCameraBean>)

    fun moveFloatingWindows(list: List<ThingMultiCameraBean>, left: Float, top: Float)

    fun snapToCorner(parent: RelativeLayout, list: List<ThingMultiCameraBean>)

    fun onBeanClicked(clickedBean: ThingMultiCameraBean)
}
