/*
 * Row data for a popup option list; iconRes 0 hides the icon.
 */
package com.ralbenia.intelligent.view.activity.sleepalarm.widget

data class SleepMusicPopupOption<T>(
    val value: T,
    val title: String,
    val description: String?,
    val iconRes: Int
)
