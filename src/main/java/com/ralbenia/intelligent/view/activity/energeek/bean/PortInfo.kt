/*
 * Turns a port reading given in milli-units into rounded display values, and gives 0 when a
 * reading is null.
 */
package com.ralbenia.intelligent.view.activity.energeek.bean

import java.io.Serializable
import kotlin.math.roundToInt

data class PortInfo(
    //mA
    val current: Int? = null,
    //mV
    val voltage: Int? = null,
    val protocol: Int? = null,
    //mW
    val power: Int? = null
) : Serializable {
    /**
     * 1234 mA becomes 12.34, rounds to 12, then 1.2.
     */
    val displayCurrent: Float
        get() = current?.let { (it / 1000f * 10)
            .roundToInt()/10f }?:0f


    val displayVoltage: Float
        get() = voltage?.let { (it / 1000f * 10)
            .roundToInt()/10f }?:0f

    val displayPower: String
        get() = powerResult.toString()

    val powerResult: Float
        get() {
            val result = (power?.toFloat() ?: 0f)/1000f
            // Below 1 W it keeps one decimal, so 456 mW gives 0.5. Otherwise it rounds to a whole
            // number, so 2600 mW gives 3.0.
            return if(result<1f){
                val result1 = result.times(10)
                result1.roundToInt()/10f
            }
            else result.roundToInt().toFloat()
        }
}
