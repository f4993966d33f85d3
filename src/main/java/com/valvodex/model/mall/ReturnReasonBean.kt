/*
 * Holds a return reason's name together with a needDetail string, both non-null and mutable.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class ReturnReasonBean(
    var name:String,
    var needDetail:String,
) : Serializable {

}
