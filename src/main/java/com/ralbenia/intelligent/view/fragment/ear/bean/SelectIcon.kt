/*
 * Holds two mutable int icon values, normalIcon and disableIcon, both set at construction.
 */
package com.ralbenia.intelligent.view.fragment.ear.bean

class SelectIcon {
    var normalIcon: Int = 0
    var disableIcon: Int = 0

    constructor(normalIcon: Int, disableIcon: Int) {
        this.normalIcon = normalIcon
        this.disableIcon = disableIcon
    }
}
