package com.ralbenia.intelligent.model

import java.io.Serializable

/**
 * 功能作用：手势列表转圈本地缓存
 */
data class GestureCacheBean(
    var sn : String?,
    var model : String?,
    var buttonId : Int ?= -1,
    var layoutType : Int ?= -1,
    var functionId : Int ?= -1
) : Serializable
