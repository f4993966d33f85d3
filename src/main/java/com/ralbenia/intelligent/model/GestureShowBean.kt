/*
 * Serializable data holder for one gesture entry's layout, title, icon and per-side function
 * values.
 */
package com.ralbenia.intelligent.model

import java.io.Serializable

data class GestureShowBean(
    var layoutType: Int = -1,
    var isNormalGestureShow: Boolean,
    var title: String?,
    var iconRes: Int,
    var leftFunctionValue: Int = -1,
    var rightFunctionValue: Int = -1,
    var dualFunctionValue: Int = -1,
    var deviceModel: String
) : Serializable {
    /**
     * No-argument form sets layout and function values to -1 and strings to empty.
     */
    constructor() : this(-1, false, "", 0, -1, -1, -1, "")
}
