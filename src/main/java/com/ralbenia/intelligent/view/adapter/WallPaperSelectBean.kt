/*
 * Holds a wallpaper's id, image and a mutable selection flag. equals and hashCode include the
 * flag, so calling setSelected changes an instance's hash and whether it equals an earlier copy.
 */
package com.ralbenia.intelligent.view.adapter

import com.ralbenia.intelligent.view.viewmodel.formatTwoDigits

class WallPaperSelectBean (
    val wallpaperId: Int,
    val image: String,
    private var selected: Boolean
) {
    /**
     * The name depends only on wallpaperId, never on the image.
     */
    fun getImageName(): String = wallpaperId.formatTwoDigits()
    fun isSelected(): Boolean = selected

    fun setSelected(isSelect: Boolean) {
        this.selected = isSelect
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WallPaperSelectBean) return false
        if (wallpaperId != other.wallpaperId) return false
        if (image != other.image) return false
        if (selected != other.selected) return false
        return true
    }

    override fun hashCode(): Int {
        var result = wallpaperId.hashCode()
        result = 31 * result + image.hashCode()
        // Because selected is part of the hash, changing it while the bean is a key in a hash
        // collection makes it unfindable there.
        result = 31 * result + selected.hashCode()
        return result
    }

    override fun toString(): String {
        return "WallPaperSelectBean(id=$wallpaperId, image=$image, isSelect=$selected)"
    }


}
