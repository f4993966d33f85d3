/*
 * Serializable cache record of four nullable Ints that has a no-arg constructor, since every field
 * is defaulted.
 */
package com.ralbenia.intelligent.view.activity.energystorage.bean

import java.io.Serializable

/**
 * Built with no arguments, ngrNumber and ngrGroup start at -1 while bv and poStatus start at 0.
 */
data class NGRCacheBean(
    var bv: Int? = 0,
    var ngrNumber: Int? = -1,
    var ngrGroup: Int? = -1,
    var poStatus: Int? = 0, //并联功能的po状态
) : Serializable
