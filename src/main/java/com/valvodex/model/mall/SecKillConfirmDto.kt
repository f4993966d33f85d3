/*
 * Immutable value holder: start and end timestamps, remaining times, a numeric state with its text
 * forms, a title, and a nullable id.
 */
package com.valvodex.model.mall

data class SecKillConfirmDto(
    val id:Long?,
    val aheadRemainTime:Long,
    val endTimestamp:Long,
    val notStartNotice:Boolean,
    val remainTime:Long,
    val startTimestamp:Long,
    val state:Int,
    val stateDesc:String,
    val stateEnum:String,
    val title:String
)
