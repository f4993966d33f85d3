/*
 * Holds optional mutable emotion and text string lists, each defaulting to null.
 */
package com.calverex.smart.earphone.enhance.aistream.bean

data class SkillContent(
    val emotion: MutableList<String>? = null,
    val text: MutableList<String>? = null,
)
