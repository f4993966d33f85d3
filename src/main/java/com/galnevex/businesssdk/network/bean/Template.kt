/*
 * Holds one section of a template page as parsed by Gson, with snake_case JSON keys mapped through
 * SerializedName. The extension functions choose how a section or card is shown by comparing the
 * style string or the card title with fixed values, so a null or unknown style matches none of
 * them.
 */
package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

data class Template(
    val id: Int,
    val title: String?,
    val style: String?,
    val img: String?,
    @SerializedName("ok_img")
    val okImg: String?,
    @SerializedName("jump_type")
    val jumpType: String?,
    @SerializedName("jump_value")
    val jumpValue: String?,
    val description: String?,
    @SerializedName("card_blocks")
    val cards: List<TemplateCard>?
)

fun TemplateCard.isTodayHot() = title == "今日热点"

fun Template.isPlayRecommendStyle() = style == "p_play_screen"

/**
 * Two style values, "top" and "p_rank", both count as the rank layout.
 */
fun Template.isRankStyle() = style == "top" || style == "p_rank"

fun Template.isBannerStyle() = style == "banner"

fun Template.isLikeStyle() = style == "p_like"

/**
 * Both jumpType and jumpValue must be non-null and non-empty; if either is missing, this is false.
 */
fun Template.isShowMore() = !jumpValue.isNullOrEmpty() && !jumpType.isNullOrEmpty()

fun Template.is1r3cStyle() = style == "p_1r_3c"

fun Template.is2r3cStyle() = style == "p_2r_3c"

fun Template.isFunctionStyle() = style == "icon"

fun Template.isAuthorStyle() = style == "p_author"

fun Template.isFeedStyle() = style == "p_feed"

fun Template.isIPStyle() = style == "p_ip"

fun TemplateCard.isPlayHistory() = title == "最近播放"
