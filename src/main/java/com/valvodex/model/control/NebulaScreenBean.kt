/*
 * Carbg type starts at 0 and index at -1, while carbgUrl must be passed, possibly null.
 */
package com.valvodex.model.control

import java.io.Serializable

data class NebulaScreenBean(
    var carbgType: Int = 0,
    var carbgIndex: Int = -1,
    var carbgUrl: String?
) : Serializable
