/*
 * Mutable sound option with two icon integers; isCheck defaults to false and value to zero.
 */
package com.valvodex.model.control

class EarSoundBean(
    var mode: Int,
    var type: Int,
    var norIcon: Int,
    var disIcon: Int,
    var content: String,
    var isCheck: Boolean = false,
    var value: Int = 0
)
