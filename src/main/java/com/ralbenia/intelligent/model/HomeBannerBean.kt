/*
 * Holds one banner image resource id; equality, hashing and the string form all depend only on
 * that id.
 */
package com.ralbenia.intelligent.model

class HomeBannerBean {
    @JvmField
    var imageRes = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HomeBannerBean) return false

        if (imageRes != other.imageRes) return false

        return true
    }

    override fun hashCode(): Int {
        // Using the id itself keeps equal banners hashing equally.
        return imageRes
    }

    override fun toString(): String {
        return "HomeBannerBean(imageRes=$imageRes)"
    }
}
