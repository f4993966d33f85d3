/*
 * Serializable pair of an integer type and a Long value, compared by value.
 */
package com.valvodex.model.control

import java.io.Serializable

data class EarUserTimeBean(
    var type: Int,
    var value: Long,
) : Serializable
