package com.calverex.smart.personal.account.security.plug.plug

import com.calverex.smart.uispec.list.bean.IUIItemBean

/**
 * A tappable row with a title, a description under it and a subtitle at its end.
 */
class MultiTextBean : IUIItemBean {
    var text: String? = null
    var descInfo: String? = null
    var subTitle: String? = null
}
