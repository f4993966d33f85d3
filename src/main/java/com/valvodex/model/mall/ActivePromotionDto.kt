/*
 * Immutable, Serializable record of a promotion's timestamps, remaining times and state; the data
 * class supplies equality, hashing and copy.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class ActivePromotionDto(
    val aheadRemainTime: Long,
    val endTimestamp: Long,
    val id: Long,
    val notStartNotice: Boolean,
    val remainTime: Long,
    val startTimestamp: Long,
    val state: Long,
    val stateDesc: String,
    val stateEnum: String,
    val title: String
) : Serializable
