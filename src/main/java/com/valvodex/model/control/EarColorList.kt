/*
 * Plain color and URL holder, defaulting to 0 and null; unlike the other classes here, not
 * Serializable.
 */
package com.valvodex.model.control

data class EarColorList(var color: Int? = 0, var url: String? = null)
