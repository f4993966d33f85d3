/*
 * Holds the same five nullable string fields as MimiAccountParam, each defaulting to an empty
 * string.
 */
package com.valvodex.model.control.mimi.res

import java.io.Serializable

/**
 * Data class equality and hashCode compare all five fields.
 */
data class MimiQueryData(val account: String? = "",
                                    val data: String? = "",
                                    val mimiAccount: String? = "",
                                    val model: String? = "",
                                    val sn: String? = "") : Serializable
