/*
 * Serializable item record holding an id, an integer type, an image URL and a title.
 */
package com.valvodex.model.control

import java.io.Serializable

data class GeekScreenItem(val id:String,val type: Int,val imgUrl: String,val title: String):Serializable {
    /**
     * Leaves out id, though equality and hashing still use it.
     */
    override fun toString(): String {
        return "GeekScreenItem(type=$type, imgUrl='$imgUrl', title='$title')"
    }
}
