/*
 * Two nullable Float settings, defaulting to 3 and 0.3, which Java serialization can write.
 */
package com.valvodex.model.control

import java.io.Serializable

data class CupScentParamDto (
    var interval:Float? = 3f,
    var time:Float? = 0.3f
): Serializable
