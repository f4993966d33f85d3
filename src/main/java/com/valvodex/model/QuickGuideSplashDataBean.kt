package com.valvodex.model

import java.io.Serializable

/**
 * 快速指导引导页返回
 * @param url 图片url
 * @param type 跳转的类型
 */
data class QuickGuideSplashDataBean(var url: String = "", var type: Int) : Serializable
