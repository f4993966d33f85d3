/*
 * Serializable record of start and end time strings, a myRank integer and a list of RankData
 * entries.
 */
package com.valvodex.model.control

import java.io.Serializable

data class WashingRankBean(
    val endTime : String,
    val myRank : Int,
    val rankData : List<RankData>,
    val startTime : String
) : Serializable
