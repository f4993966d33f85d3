/*
 * Holds a string tag and int type for one entry, with two optional callbacks: query takes no
 * argument and onJump takes one nullable value.
 */
package com.ralbenia.intelligent.view.fragment.ear.bean

class JumpFunctionHolder {
    val tag: String
    val type: Int
    var query: (() -> Unit)? = null
    var onJump: ((Any?) -> Unit)? = null

    constructor(tag: String, type: Int, query: (() -> Unit)?=null, onJump: ((Any?) -> Unit)?=null) {
        this.tag = tag
        this.type = type
        this.query = query
        this.onJump = onJump
    }
}
