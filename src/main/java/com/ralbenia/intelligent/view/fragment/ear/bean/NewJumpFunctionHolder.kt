/*
 * Pairs a fixed int tag, icon and type with a no-argument query callback and a two-value jump
 * callback. The constructor gives neither callback a default, so each caller must pass both, even
 * if only as null.
 */
package com.ralbenia.intelligent.view.fragment.ear.bean

class NewJumpFunctionHolder {
    val tag: Int
    val icon: SelectIcon
    val type: Int
    var query: (() -> Unit)? = null
    var onJump: ((Any?, Any?) -> Unit)? = null

    constructor(
        tag: Int,
        icon: SelectIcon,
        type: Int,
        query: (() -> Unit)?,
        onJump: ((Any?, Any?) -> Unit)?
    ) {
        this.tag = tag
        this.icon = icon
        this.type = type
        this.query = query
        this.onJump = onJump
    }
}
