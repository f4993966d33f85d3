/*
 * Mutable serializable holder for titel, hint and content text, plus a nullable check flag.
 */
package com.valvodex.model.mall

import java.io.Serializable

class MallAddAddressUIBean(
    var titel: String,
    var hint: String,
    var content: String = "",
    var isCheck: Boolean? = null
) : Serializable
