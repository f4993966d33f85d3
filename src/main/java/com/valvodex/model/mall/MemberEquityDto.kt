/*
 * Holds a member's grade and points; Serializable so MallUserInfoBean can serialize it.
 */
package com.valvodex.model.mall

data class MemberEquityDto(
    var grade: Int,//等级
    var points: Int,//贝币
    ) : java.io.Serializable
