/*
 * Serializable pair of an icon string and a name for a label.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class LabelsBean(
    val icon: String,
    val name: String
) : Serializable
