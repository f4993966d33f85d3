/*
 * Serializable gesture entry that can be matched against a requested function type through
 * isCurrentFunc.
 */
package com.valvodex.model.control

import java.io.Serializable

data class EarSimpleGestureBean(
    var clickType: String,
    var keyLocation: String,
    var functionType: String,
    var isCheck: Boolean = false
) : Serializable {
    /**
     * 是否与给定的功能类型相同
     */
    fun isCurrentFunc(functionType:String):Boolean{
        return this.functionType == functionType
    }
}
