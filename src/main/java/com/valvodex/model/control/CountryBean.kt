/*
 * Serializable record pairing the Int cn with a mutable country name.
 */
package com.valvodex.model.control

import java.io.Serializable

data class CountryBean(
    val cn: Int,
    var country: String
) : Serializable
