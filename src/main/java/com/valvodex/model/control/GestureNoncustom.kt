/*
 * Pairs a nullable button name with a nullable list of integer values.
 */
package com.valvodex.model.control

data class GestureNoncustom(var buttonName:String?,var buttonValue:List<Int>?)
