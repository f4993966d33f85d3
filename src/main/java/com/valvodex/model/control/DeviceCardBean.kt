/*
 * A plain class, not a data class, so two instances with equal fields are still unequal.
 */
package com.valvodex.model.control

class DeviceCardBean (
   val cardNum: String?,
   val sn: String?,
   val state: Int
){
}
