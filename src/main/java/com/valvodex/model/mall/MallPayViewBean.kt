/*
 * Pairs a drawable resource id with a title and an integer pay type for display.
 */
package com.valvodex.model.mall

import androidx.annotation.DrawableRes

data class MallPayViewBean(

    @DrawableRes
    val res:Int,

    val tit:String,

    val payType:Int

)
