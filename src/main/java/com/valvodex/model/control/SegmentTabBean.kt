/*
 * Plain mutable class, so it compares by identity, holding type, name and two @DrawableRes ids.
 */
package com.valvodex.model.control

import androidx.annotation.DrawableRes

class SegmentTabBean(
    var type: Int,
    @DrawableRes var iconNor: Int,
    @DrawableRes var iconSelect: Int,
    var name: String
) {
}
