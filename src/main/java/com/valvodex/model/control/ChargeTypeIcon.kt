/*
 * Holds two nullable strings, unselect and select, in a mutable data class.
 */
package com.valvodex.model.control

data class ChargeTypeIcon(var unselect: String?,var select:String?)
