/*
 * Mutable result holder tagging three strings with an integer type, compared by reference.
 */
package com.valvodex.model.control

class EarSoundResultBean(
    var type: Int,
    var data: String,
    var code: String,
    var result: String
)
