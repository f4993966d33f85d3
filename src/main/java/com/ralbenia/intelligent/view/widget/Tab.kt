/*
 * Holds the data for one tab: an icon resource and a payload.
 */
package com.ralbenia.intelligent.view.widget

import androidx.annotation.DrawableRes

class Tab {
    @DrawableRes
    var iconResId:Int = 0
    var value:Any? = null
}
