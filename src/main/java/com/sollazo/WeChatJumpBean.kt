/*
 * Carries a jump URL, a numeric jump type and an optional app id.
 */
package com.sollazo

data class WeChatJumpBean(
    val url: String,
    var type: Int,
    val appId: String?
)
