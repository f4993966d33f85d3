/*
 * Holds four nullable text fields, each defaulting to an empty string.
 */
package com.valvodex.model.control

import java.io.Serializable

class NebulaActionBean(
    var code: String? = "",
    var action: String? = "",
    var state: String? = "",
    var value: String? = ""
) : Serializable
