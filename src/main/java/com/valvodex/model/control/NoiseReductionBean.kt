/*
 * Holds tit and subTit text, an img drawable resource id that lint checks through @DrawableRes,
 * and an ambientSoundType integer.
 */
package com.valvodex.model.control

import androidx.annotation.DrawableRes
import java.io.Serializable

data class NoiseReductionBean(
    val tit : String,
    val subTit : String,
    @DrawableRes
    val img : Int,
    val ambientSoundType : Int
) : Serializable
