/*
 * A mutable, serializable type code with a list of URL strings and a list of integer colors.
 */
package com.valvodex.model.control

import java.io.Serializable

data class DeviceColorBean(var type:Int,var url:List<String>,var colors:List<Int>): Serializable {

}
