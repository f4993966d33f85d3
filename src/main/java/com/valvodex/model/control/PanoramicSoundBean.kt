/*
 * Serializable sound option holding a title, a subtitle, a drawable resource id, and its audio
 * type as both an int and a string.
 */
package com.valvodex.model.control

import androidx.annotation.DrawableRes
import java.io.Serializable

data class PanoramicSoundBean(
    val tit: String,//标题
    val subTit: String,//副标题
    @DrawableRes val img: Int,//图片
    val soundTypeInt: Int,//音频类型
    val soundType: String//音频类型
) : Serializable
