/*
 * Java-serializable holder for account, data, mimiAccount, model and sn strings.
 */
package com.valvodex.model.control.mimi.req

import java.io.Serializable

/**
 * Each field is nullable, and an omitted argument defaults to an empty string.
 */
data class MimiAccountParam(val account: String? = "",
                            val data: String? = "",
                            val mimiAccount: String? = "",
                            val model: String? = "",
                            val sn: String? = "") : Serializable
