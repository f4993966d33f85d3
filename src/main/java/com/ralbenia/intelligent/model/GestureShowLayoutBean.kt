package com.ralbenia.intelligent.model

import java.io.Serializable

/**
 * 网络二级分组联动
 * @param functionName 命令json集合
 * @param functionTitle 对应功能的名称
 * @param fixedFunctionType 固定卡片的分类 嵌套关系 1:Function layout；2：加减灯光（Electricity module）； 3：电机（Electricity module）； 4：双击/单击/长按（Timing function）； 5：双击/单击/长按（Delay function）
 * @param fixedFunctionDes 当前卡片的功能介绍 type=2&3：显示控制的id名称
 */
data class GestureShowLayoutBean(
    var layoutType: Int? = -1, //1-非自定义；2-自定义
    var layoutName: String? = "", //第几键，类型,键功能的名称：(Brightness加cloud) 这种
    var layoutKey: String? = "", //key+加减自定义的功能名称 countdown***
    var functionId: Int? = -1, //是否有嵌套数据
    var functionName: String? = "",
    var functionType: Int? = -1, //1:段落、2：卡片副标题、3：时间选择器（灯光自定义） 4:时间选择器（风机自定义） 5:数字选择器 6:开关选择器 7:1键（无用）8：2键（无用）9：1键（radioV2） 10:2键（radioV2） 11:加减 12:三选（无用）fanControlType 13:三选（默认不选中）66：灯光模式
    var functionTitle: String? = "",
    var fixedFunctionType: Int? = 0, //type为3时 是1，2时是2
    var fixedFunctionDes: String? = "",
    var functionList: List<GestureShowFunctionBean>? = null
) : Serializable
