package com.calverex.smart.camera.middleware

import android.view.View

/**
 * Places one monitor view of a multi-camera layout: [calculateLayout] runs for each view, then
 * [prepareLayout] once after all views are placed.
 */
interface LayoutStrategy {

    fun prepareLayout(context: LayoutContext)

    fun calculateLayout(context: LayoutContext, viewIndex: Int, views: ArrayList<View>): LayoutResult
}
