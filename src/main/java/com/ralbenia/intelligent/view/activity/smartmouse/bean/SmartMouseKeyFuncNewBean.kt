package com.ralbenia.intelligent.view.activity.smartmouse.bean

/**
 * Description: 滚轮键功能项
 *
 */
class SmartMouseKeyFuncNewBean(
    val funcType: String,
    val leftImageResId: Int,
    val text: Int,
    val tickImageResId: Int,
    var chose: Boolean
)
