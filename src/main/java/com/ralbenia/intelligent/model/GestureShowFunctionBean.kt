/*
 * Serializable function option holding check and expand flags plus a nullable list of child
 * options.
 */
package com.ralbenia.intelligent.model

import java.io.Serializable

data class GestureShowFunctionBean(
    var functionId: Int?,
    var functionName: String?,
    var descriptor: String?,
    var isCheck: Boolean?,
    var expand: Boolean? = false,
    var functionChild: MutableList<GestureShowChildItemBean>?
) : Serializable {
    /**
     * Leaves functionChild null, not an empty list.
     */
    constructor() : this(-1, "", "", false, false, null)
}
