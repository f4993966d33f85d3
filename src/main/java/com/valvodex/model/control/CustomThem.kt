/*
 * An immutable id and image URL pair whose equality compares both fields.
 */
package com.valvodex.model.control

data class CustomThem(
    val id :String,
    val imgUrl : String
){
}
