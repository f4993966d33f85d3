package com.valvodex.model

import java.io.Serializable

/**
 * 底部动作列表item数据类
 */
data class BottomListItemBean(
    var content:String="",
    var isSelected:Boolean,
    var type:Int
):Serializable
