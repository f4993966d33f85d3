package com.ralbenia.intelligent.view.widget

import android.view.View
import androidx.annotation.LayoutRes

/**
 * One tab of a CustomTabSelector: the layout inflated for it, how its views are filled, what a
 * click on it does (given the tab's position), and the child views that show its selected state.
 */
class CusTab(
    @LayoutRes val layoutId: Int,
    val tabBindIcon: (View) -> Unit,
    val onTabSelected: (Int) -> Unit,
    val enableChildId: MutableList<Int>? = null
)
