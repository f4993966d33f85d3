/*
 * Java-serializable holder for account, model and sn, each nullable and defaulting to empty.
 */
package com.valvodex.model.control.mimi.req

import java.io.Serializable

data class MimiQueryParam(val account: String? = "",
                                    val model: String? = "",
                                    val sn: String? = "") : Serializable
