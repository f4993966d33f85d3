package com.calverex.smart.personal.setting.plug.cell.base

/**
 * A switch row's data: title, the line under it and the switch state.
 */
class SwitchSubTitleTextBean {
    var text: String? = null
    var subTitle: String? = null
    var isOpen: Boolean = false
}
