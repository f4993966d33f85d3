/*
 * Serializable coin preview with the same fields and defaults as CoinDetail.
 */
package com.calverex.smart.advertisement.admob.api.bean

data class CoinPreview(val seq: Int = 0, val multiplier: String = "1.0", val coin: Int = 0): java.io.Serializable
