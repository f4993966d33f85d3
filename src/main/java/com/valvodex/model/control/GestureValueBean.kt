/*
 * Links a nullable integer buttonId to a nullable GestureClickDataBean payload.
 */
package com.valvodex.model.control

data class GestureValueBean(
    var buttonId:Int?,
    var data:GestureClickDataBean?
)
