package com.ralbenia.intelligent.model

import java.io.Serializable

/**
 * 功能作用：获取和下载手势图片的状态
 */
data class GesturePicStatusBean(
    val isGetPic: Boolean, val isNetPic: Boolean
) : Serializable
