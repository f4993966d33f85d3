/*
 * Pairs an optional code string with an optional SkillContent, both defaulting to null.
 */
package com.calverex.smart.earphone.enhance.aistream.bean

data class SkillData(
    val code: String? = null,
    val skillContent: SkillContent? = null,

    )
