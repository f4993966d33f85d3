/*
 * Serializable record pairing a pressure value with a use time, both integers.
 */
package com.valvodex.model.control

import java.io.Serializable

data class EF8Data(val pressure: Int,val useTime:Int): Serializable
