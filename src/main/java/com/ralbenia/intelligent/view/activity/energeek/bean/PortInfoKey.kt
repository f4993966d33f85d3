/*
 * Provides value equality over the six port values, and PortInfoData.uniqueKey builds it. Presets
 * whose port values match compare equal and hash alike in hash-based collections, whatever their
 * id, name, fan mode or selection. The fields are read-only, so a key's hash cannot change after
 * it is stored.
 */
package com.ralbenia.intelligent.view.activity.energeek.bean

class PortInfoKey(
    val valueC1: Int,
    val valueC2: Int,
    val valueC3: Int,
    val valueC4: Int,
    val valueC5: Int,
    val valueA1: Int
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PortInfoKey) return false
        // All six fields must match. equals and hashCode read the same fields, which keeps them
        // consistent.
        return valueC1 == other.valueC1 &&
                valueC2 == other.valueC2 &&
                valueC3 == other.valueC3 &&
                valueC4 == other.valueC4 &&
                valueC5 == other.valueC5 &&
                valueA1 == other.valueA1
    }

    override fun hashCode(): Int {
        // Folds each field with the usual multiplier of 31. Int overflow simply wraps, which is
        // harmless for a hash.
        var result = valueC1.hashCode()
        result = 31 * result + valueC2.hashCode()
        result = 31 * result + valueC3.hashCode()
        result = 31 * result + valueC4.hashCode()
        result = 31 * result + valueC5.hashCode()
        result = 31 * result + valueA1.hashCode()
        return result
    }

    override fun toString(): String {
        return "PortInfoKey(valueC1=$valueC1, valueC2=$valueC2, valueC3=$valueC3, " +
                "valueC4=$valueC4, valueC5=$valueC5, valueA1=$valueA1)"
    }
}
