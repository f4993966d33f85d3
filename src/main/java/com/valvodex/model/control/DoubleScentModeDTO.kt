/*
 * Holds a scent mode's settings; power is transient, so serialization skips it and it comes back
 * as 0.
 */
package com.valvodex.model.control

import java.io.Serializable

data class DoubleScentModeDTO(
    var id:Int? = 0,
    var modeName:String? = null,
    var density:Int?=null,
    var fragrant:Double?=null,
    var interval:Int?=null,
    @Transient
    var power:Int = 0
): Serializable
