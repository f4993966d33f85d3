/*
 * Holds non-null description, label, value and dictSort fields; unlike its neighbours, it is not
 * Serializable.
 */
package com.valvodex.model.mall

data class ProfileInfoBean(
    val description: String,
    val dictSort: Int,
    val label: String,
    val value: String
)
