package com.calverex.smart.personal.account.security.plug.plug

import com.calverex.smart.uispec.list.bean.IUIItemBean

/**
 * A row of plain text: its text, its height in dp and its colour resource.
 */
class EmptyTextBean : IUIItemBean {
    var textContent: String? = null
    var heightDp: Int = 0
    var color: Int = 0
}
