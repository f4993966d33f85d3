/*
 * Holds the settings for building either a linear or a grid list layout. Each carries a decoration
 * Rect, which only the grid variant allows to be null.
 */
package com.ralbenia.intelligent.view.widget

import android.graphics.Rect

sealed class LayoutMangerParam(var decoration: Rect?) {
    class LinearLayoutManagerParam(
        val orientation: Int,
        decoration: Rect
    ) : LayoutMangerParam(decoration)

    class GridLayoutManagerParam(
        val columns: Int,
        val singleSpan: Int,
        val orientation: Int,
        decoration: Rect?
    ) : LayoutMangerParam(decoration)
}
