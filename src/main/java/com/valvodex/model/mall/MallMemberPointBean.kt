package com.valvodex.model.mall

//mall会员积分
data class MallMemberPointBean(
    var point: Int,
    var name: String?
)
