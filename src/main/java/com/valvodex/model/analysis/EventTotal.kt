/*
 * Wraps one Long total, the count named in its comment.
 */
package com.valvodex.model.analysis

data class EventTotal(
    //数量
    val total: Long
)
