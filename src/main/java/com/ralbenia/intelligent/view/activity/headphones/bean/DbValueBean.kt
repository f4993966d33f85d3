/*
 * Data class holding an integer value, an optional description and an open flag that defaults to
 * true.
 */
package com.ralbenia.intelligent.view.activity.headphones.bean

data class DbValueBean(
    val value: Int,
    var des: String?,
    var isOpen: Boolean? = true
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DbValueBean) return false

        // Compares the same three constructor properties, so a bean whose isOpen is set to null
        // differs from one that keeps the default true.
        return value == other.value &&
                des == other.des &&
                isOpen == other.isOpen
    }

    override fun hashCode(): Int {
        var result = value
        result = 31 * result + (des?.hashCode() ?: 0)
        result = 31 * result + (isOpen?.hashCode() ?: 0)
        return result
    }
}
