/*
 * Mutable holder of a status flag, a name and an image resource id, with equals and hashCode that
 * compare all three fields by value.
 */
package com.ralbenia.intelligent.view.activity.headphones.bean

class AblumData {
    var status = false
    /**
     * Must be assigned before toString, equals or hashCode run, because after the no-argument
     * constructor it is unset and reading it throws UninitializedPropertyAccessException.
     */
    lateinit var name :String
    var imgRes = 0

    constructor()

    constructor(status: Boolean, name: String, imgRes: Int) {
        this.status = status
        this.name = name
        this.imgRes = imgRes
    }

    override fun toString(): String {
        return "AblumData(status=$status, name=$name, imgRes=$imgRes)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AblumData) return false

        if (status != other.status) return false
        if (name != other.name) return false
        if (imgRes != other.imgRes) return false

        return true
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + imgRes
        return result
    }


}
