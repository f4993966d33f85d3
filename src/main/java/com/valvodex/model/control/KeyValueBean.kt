package com.valvodex.model.control

import java.io.Serializable

/**
 * A shown text (key) with the code the device uses for it (value), e.g. "℃" and "00".
 */
data class KeyValueBean(
    var key: String,
    var value: String
) : Serializable
