/*
 * Groups five lists that all reuse one entry type; each list may be null, so readers must handle a
 * missing list as well as null entry fields.
 */
package com.valvodex.model.my

data class DictBean(val app_aramis_recommend_name:List<AppAramisRecommendName>?,
                    val default_avatar:List<AppAramisRecommendName>?,
                    val countries:List<AppAramisRecommendName>?,
                    val stores:List<AppAramisRecommendName>?,
                    val app_feedback_type_new:List<AppAramisRecommendName>?)
