/*
 * Holds one switch row: fixed tag and subtitle strings, a mutable type and selection state, and a
 * check callback taking two nullable values. Every argument must be passed, although the callback
 * may be null.
 */
package com.ralbenia.intelligent.view.fragment.ear.bean

class SwitchFunctionHolder {
    val tag: String
    val subTitle: String
    var type: Int
    var isSelected: Boolean = false
    var onCheck: ((Any?, Any?) -> Unit)? = null

    constructor(tag: String, subTitle: String, type: Int, isSelected: Boolean, onCheck: ((Any?, Any?) -> Unit)?) {
        this.tag = tag
        this.subTitle = subTitle
        this.type = type
        this.isSelected = isSelected
        this.onCheck = onCheck
    }
}
