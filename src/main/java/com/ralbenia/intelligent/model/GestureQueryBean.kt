package com.ralbenia.intelligent.model

import java.io.Serializable

/**
 * 功能作用：查询手势(按键)的功能Bean
 */
data class GestureQueryBean(
    var buttonId: Int? = -1,    //按键编号
    var layoutType: Int? = -1,   //界面布局类型
    var functionId: Int? = -1,    //功能拓展ID
    var functionChild: MutableList<Int>? = null    //功能分量
) : Serializable
