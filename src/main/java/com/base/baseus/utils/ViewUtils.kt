package com.base.baseus.utils

import android.graphics.Point
import android.view.View

object ViewUtils {

    /**
     * The centre of a view in its parent's coordinates: x, y, and the same as a Point (for a view
     * laid over a map of the same origin, the map's screen point under it).
     */
    fun getViewCenter(view: View): Triple<Int, Int, Point> {
        val x = view.left + view.width / 2
        val y = view.top + view.height / 2
        return Triple(x, y, Point(x, y))
    }
}
