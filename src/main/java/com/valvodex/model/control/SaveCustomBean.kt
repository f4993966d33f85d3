/*
 * Wraps a nullable list of GeekScreenItem in the customThem field.
 */
package com.valvodex.model.control

data class SaveCustomBean(
    val customThem: List<GeekScreenItem>?
)
