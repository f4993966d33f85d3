/*
 * Pairs a display title with a numeric type, defaulting to an empty title and -1.
 */
package com.ralbenia.intelligent.view.activity.headphones.bean

data class NoiseTypeBean(
    val title: String = "",
    var type: Int = -1
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NoiseTypeBean) return false

        if (title != other.title) return false
        if (type != other.type) return false

        return true
    }

    /**
     * Because type is mutable, reassigning it changes the hash of a bean already held in a
     * hash-based collection.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

}
