package com.valvodex.model.control

/**
 * 推荐内容实体类
 */
data class RecommentBean(
    val app_aramis_recommend_name: MutableList<AppAramisRecommendName>,
    val eq_sound_mode: MutableList<AppAramisRecommendName>
)
