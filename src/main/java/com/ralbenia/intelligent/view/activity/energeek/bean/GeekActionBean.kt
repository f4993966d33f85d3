/*
 * A Serializable holder for a code, an action and a value, all nullable strings that default to
 * empty.
 */
package com.ralbenia.intelligent.view.activity.energeek.bean

import java.io.Serializable

class GeekActionBean(
    var code: String? = "",
    var action: String? = "",
    var value: String? = ""
) : Serializable {
    override fun toString(): String {
        return "GeekActionBean(code=$code, action=$action, value=$value)"
    }
}
