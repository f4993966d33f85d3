/*
 * Holds one page of MallFavoriteBean records with paging counters, plus two top-level integer
 * state constants.
 */
package com.valvodex.model.mall

import java.io.Serializable

data class MallFavoriteListBean(
    val content: ArrayList<MallFavoriteBean>,
    val currPage: Int,
    val pageSize: Int,
    val totalElements: Int,
    val totalPage: Int
):Serializable

const val STATE_GROUNDING = 0
const val STATE_UNDERCARRIAGE = 1
