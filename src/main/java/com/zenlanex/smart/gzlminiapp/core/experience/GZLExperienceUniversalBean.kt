/*
 * Holds one recorded interaction: the method type name, a name and a millisecond timestamp.
 * toString quotes the two strings.
 */
package com.zenlanex.smart.gzlminiapp.core.experience

data class GZLExperienceUniversalBean(
    val type: String,
    val name: String,
    val timestamp: Long
) {
    override fun toString(): String {
        return "GZLExperienceUniversalBean(type='$type', name='$name', timestamp=$timestamp)"
    }
}
