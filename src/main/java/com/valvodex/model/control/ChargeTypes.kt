/*
 * Pairs an integer chargeType with a nullable string and an optional ChargeTypeIcon that defaults
 * to null.
 */
package com.valvodex.model.control

data class ChargeTypes(var chargeType:Int, var chargeTypeIcon:String?,var chargeTypeIcons: ChargeTypeIcon?=null)
