package com.valvodex.model

import java.io.Serializable

/**
 * 快速指导引导页返回
 * @param imgUrl 图片url
 * @param title 标题
 * @param type 跳转的类型
 */
data class QuickGuideDataBeanV2(var imgUrl: String = "", var title: String,var des:String, var type: Int) : Serializable
