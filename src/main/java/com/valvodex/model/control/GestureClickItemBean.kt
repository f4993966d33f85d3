/*
 * Groups nullable lists of integer codes, strings and GestureChildBean entries, all mutable.
 */
package com.valvodex.model.control

data class GestureClickItemBean(
    var functionList: List<Int>?,
    var modelList: List<String>?,
    var childList: List<GestureChildBean>?
)
