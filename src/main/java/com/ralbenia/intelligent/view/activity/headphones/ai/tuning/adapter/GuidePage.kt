/*
 * Holds one guide page's sound and tone values, both defaulting to 3, and a description, with
 * equality defined over all three fields.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.tuning.adapter

class GuidePage(
    var soundValue: Int = 3,
    var toneValue: Int = 3,
    var desc: String = "",
) {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GuidePage) return false

        if (soundValue != other.soundValue) return false
        if (toneValue != other.toneValue) return false
        if (desc != other.desc) return false

        return true
    }

    /**
     * Combines the fields with the multiplier 31, consistent with equals, so the hash changes
     * whenever a var field is reassigned.
     */
    override fun hashCode(): Int {
        var result = soundValue
        result = 31 * result + toneValue
        result = 31 * result + desc.hashCode()
        return result
    }

    override fun toString(): String {
        return "GuidePage(soundValue=$soundValue, toneValue=$toneValue, desc=$desc)"
    }

}
