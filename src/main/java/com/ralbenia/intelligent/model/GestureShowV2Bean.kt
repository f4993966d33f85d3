package com.ralbenia.intelligent.model

import java.io.Serializable

/**
 * 网络二级分组
 */
data class GestureShowV2Bean(
    var deviceModel: String? = "",
    var buttonId: Int? = -1,
    var buttonName: String? = "",
    var customLayout: List<GestureShowLayoutBean>? = null, //自定义
    var noncustomLayout: List<GestureShowLayoutBean>? = null //非自定义
) : Serializable
