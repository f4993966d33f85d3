/*
 * Serializable value record holding a product's model, name, icon strings and urlCert.
 */
package com.valvodex.model.control.charge

import java.io.Serializable

data class ChargeProdInfo(
    val icon: String,
    val iconLarge: String,
    val model: String,
    val prodName: String,
    val urlCert: String
) : Serializable
