/*
 * Serializable child option record with an id, a name and a checked flag.
 */
package com.ralbenia.intelligent.model

import java.io.Serializable

data class GestureShowChildItemBean(var childId: Int?, var childName: String?, var isCheck: Boolean?) : Serializable {
    constructor() : this(-1, "", false)
}
