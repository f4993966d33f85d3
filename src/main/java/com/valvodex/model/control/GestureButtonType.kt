/*
 * Mutable gesture button record; every field is nullable, so absent values stay null.
 */
package com.valvodex.model.control

data class GestureButtonType(
    var buttonId: Int?,
    var custom: GestureCustom?,
    var layoutType: List<Int>?,
    var noncustom: List<GestureNoncustom>?
)
