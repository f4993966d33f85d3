/*
 * Serializable static IP settings, with a flag marking the link as wireless.
 */
package com.calverex.smart.activator.core.kit.bean

import java.io.Serializable

data class StaticIPConfig(
    val ipAddress: String,
    val mask: String,
    val gateway: String,
    val dns: String,
    val isWireless: Boolean
) : Serializable
