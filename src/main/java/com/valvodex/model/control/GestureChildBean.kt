/*
 * Nullable, mutable pair of a function id and its list of integer values.
 */
package com.valvodex.model.control

data class GestureChildBean(
    var functionId: Int?,
    var functionValue: List<Int>?
)
