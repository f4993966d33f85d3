/*
 * Carries one promotion's timestamps, remaining times, state and title as an immutable,
 * Java-serializable value.
 */
package com.valvodex.model.mall

import java.io.Serializable

/**
 * Every property is nullable, so readers must handle any field being absent.
 */
data class PromotionDto(
    val aheadRemainTime: Long?,
    val endTimestamp: Long?,
    val id: Long?,
    val notStartNotice: Boolean?,
    val remainTime: Long?,
    val startTimestamp: Long?,
    val state: Int?,
    val stateDesc: String?,
    val stateEnum: String?,
    val title: String?
):Serializable
