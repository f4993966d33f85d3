/*
 * Holds one spatial sound mode: its tab icon, title and subtitle resources, its numeric code and
 * its two-digit string code.
 */
package com.ralbenia.intelligent.view.fragment.ear

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class SpatialSoundDataHolder(
    @DrawableRes var icon: Int,
    @StringRes var title: Int,
    @StringRes val subTitle: Int,
    val soundTypeInt: Int,
    val soundType: String
)
