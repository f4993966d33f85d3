/*
 * Wraps exactly one non-null PlugParam, although every field inside that PlugParam may still be
 * null.
 */
package com.valvodex.model.control.req

data class RecepOperateDataDto(
    val plugParam: PlugParam
)
