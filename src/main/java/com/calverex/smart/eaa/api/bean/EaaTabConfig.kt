/*
 * Holds one tab's name, position, getter string and URL as immutable data.
 */
package com.calverex.smart.eaa.api.bean

import androidx.annotation.Keep

@Keep
data class EaaTabConfig(
    val name: String,
    val index: Int,
    val tabGetter: String,
    val url: String,
)
