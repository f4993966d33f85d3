/*
 * Has the same three nullable fields as MimiQueryParam, each defaulting to an empty string.
 */
package com.valvodex.model.control.mimi.req

import java.io.Serializable

data class MimiUnbindParam(val account: String? = "",
                                    val model: String? = "",
                                    val sn: String? = "") : Serializable
