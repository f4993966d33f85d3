/*
 * Holds a label, a value and a description; isVerify is true only when the description is exactly
 * "0".
 */
package com.valvodex.model.control

data class VerifyBean(val label: String, val value: String, val description: String) {
    fun isVerify() = "0" == description
}
