/*
 * Holds an enabled flag, an optional int selection and an untyped list of tabs; the last two
 * default to null.
 */
package com.ralbenia.intelligent.view.fragment.ear.bean

class SpatialSoundHolder {
    var enable: Boolean = false
    var tmpSelect: Int? = null
    var tabs: List<*>? = null

    constructor(enable: Boolean, tmpSelect: Int? = null, tabs: List<*>? = null) {
        this.enable = enable
        this.tmpSelect = tmpSelect
        this.tabs = tabs
    }
}
