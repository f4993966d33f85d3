/*
 * Holds one device, datapoint and value triple, printed compactly as (devId - dpId - dpValue).
 */
package com.calverex.smart.thingappai.recommendationservice.model

data class TAAIActionDPDetail(
    val devId: String,
    val dpId: String,
    val dpValue: Any
) {
    override fun toString(): String = "($devId - $dpId - $dpValue)"
}
