/*
 * Serializable coin entry: sequence number, coin amount, and a multiplier kept as text, defaulting
 * to "1.0".
 */
package com.calverex.smart.advertisement.admob.api.bean

data class CoinDetail(val seq: Int = 0, val multiplier: String = "1.0", val coin: Int = 0): java.io.Serializable
