/*
 * Maps an A/B parameter string to a flow, ignoring case. Null, empty or unknown input gives
 * CONTROL.
 */
package com.calverex.smart.thingappai.bean

enum class AbFlowDevOpRecType(
    val value: String
) {
    CONTROL("control"),
    PLAN_B("2");

    companion object {

        fun fromParamValue(value: String?): AbFlowDevOpRecType {
            if (value.isNullOrEmpty()) return CONTROL
            return values().firstOrNull {
                it.value.equals(value, ignoreCase = true)
            } ?: CONTROL
        }
    }
}
