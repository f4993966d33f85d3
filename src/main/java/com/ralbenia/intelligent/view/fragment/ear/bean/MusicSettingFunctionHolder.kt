/*
 * Holds one setting entry with a fixed int tag and icon pair, a mutable type and selection flag,
 * and an optional action callback that takes two nullable values.
 */
package com.ralbenia.intelligent.view.fragment.ear.bean

class MusicSettingFunctionHolder {
    val tag: Int
    val icon: SelectIcon
    var type: Int
    var isSelected: Boolean = false
    var onAction: ((Any?, Any?) -> Unit)? = null
    /**
     * Defaults to false, so an entry is not a toggle unless the constructor is told otherwise.
     */
    var isToggleType: Boolean = false

    constructor(
        tag: Int,
        icon: SelectIcon,
        type: Int,
        isSelected: Boolean = false,
        onAction: ((Any?, Any?) -> Unit)? = null,
        isToggleType: Boolean = false
    ) {
        this.tag = tag
        this.icon = icon
        this.type = type
        this.isSelected = isSelected
        this.onAction = onAction
        this.isToggleType = isToggleType
    }
}
