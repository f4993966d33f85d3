/*
 * Immutable pair of a nullable mobile string and a nullable code string.
 */
package com.valvodex.model.control

data class MobileParam(val mobile: String?, val code:String?)
