/*
 * Data holder for one shortcut row: optional title and bitmap, two required texts, flags and an
 * index.
 */
package com.ralbenia.intelligent.model

import android.graphics.Bitmap

data class ShortcutsMainBean(
    var title: String? = null,
    var leftsrc: Bitmap? = null,
    var leftcontent: String,
    var rightcontent: String,
    var bottomline: Boolean = false,
    var actionIndex: Int = 0,
    var isOpenSwitch: Boolean = false,
)
