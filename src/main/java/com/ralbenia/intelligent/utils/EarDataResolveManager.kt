/*
 * Looks up an earphone's saved colour choice by serial number and gives its colour id, its image
 * URL or a localized colour name. The choice is stored in MMKV as JSON under "ear_color_" followed
 * by the serial number, and getColorBean decodes it with Gson into a ColorSelectBean.
 * getCurEarColor and getCurEarColorUrl both go through getColorBean, so a missing or unparsable
 * entry becomes 0 or null instead of an exception. getColorName maps a colour id, compared with
 * EarColorEnum ordinals, to a string resource.
 */
package com.ralbenia.intelligent.utils

import com.base.baseus.base.application.BaseApplication
import com.base.module_common.extension.getClassSimpleName
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.enum_.EarColorEnum
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.adapter.ColorSelectBean
import com.google.gson.Gson
import com.orhanobut.logger.Logger

object EarDataResolveManager {
    /**
     * 获取当前 耳机颜色
     */
    fun getCurEarColor(sn: String): Int {
        return try {
            val colorBean = getColorBean(sn)
            // Both a missing stored entry and a bean whose color is null give 0.
            val curColor = colorBean?.color ?: 0
            Logger.d("${getClassSimpleName()} getCurEarColor curColor $curColor")
            curColor
        } catch (e: Exception) {
            Logger.d("${getClassSimpleName()} getCurEarColor Exception : ${e.message} ")
            0
        }
    }

    /**
     * 获取 耳机颜色对象
     */
    fun getColorBean(sn: String?): ColorSelectBean? {
        return try {
            // For sn "A1" the key is "ear_color_A1". A null sn is rendered by the template as
            // "ear_color_null". Malformed JSON is caught below and yields null.
            MMKVUtils.getString("ear_color_$sn")?.let {
                Gson().fromJson(it, ColorSelectBean::class.java)
            }
        } catch (e: Exception) {
            Logger.d("${getClassSimpleName()} getCurEarColor Exception : ${e.message} ")
            null
        }
    }
    /**
     * 获取当前 耳机颜色 url
     */
    fun getCurEarColorUrl(sn: String): String? {
        return try {
            val colorBean = getColorBean(sn)
            val curColorUrl = colorBean?.url
            Logger.d("${getClassSimpleName()} getCurEarColorUrl :  curColorUrl $curColorUrl")
            curColorUrl
        } catch (e: Exception) {
            Logger.d("${getClassSimpleName()} getCurEarColorUrl Exception : ${e.message} ")
            null
        }
    }

    /**
     * 获取颜色名称
     */
    fun getColorName(colorId: Int): String {
        Logger.d("EarDataResolveManager colorId $colorId")
        // Branches are tried top to bottom, so None.ordinal always takes the first branch and gets
        // the default-action text. The second branch is reached only by Black.ordinal.
        return when (colorId) {
            EarColorEnum.None.ordinal -> {
                // If the app context is null the safe-call chain gives null, and toString() on
                // that returns the text "null" rather than throwing. The same holds for every
                // branch below.
                BaseApplication.getAppContext()?.resources?.getString(R.string.str_action_default).toString()
            }
            EarColorEnum.None.ordinal, EarColorEnum.Black.ordinal -> {
                BaseApplication.getAppContext()?.resources?.getString(R.string.str_ear_color_black).toString()
            }
            EarColorEnum.Gray.ordinal -> {
                BaseApplication.getAppContext()?.resources?.getString(R.string.str_ear_color_gray).toString()
            }
            EarColorEnum.Blue.ordinal -> {
                BaseApplication.getAppContext()?.resources?.getString(R.string.str_ear_color_blue).toString()
            }
            EarColorEnum.Pink.ordinal -> {
                BaseApplication.getAppContext()?.resources?.getString(R.string.str_ear_color_pink).toString()
            }
            EarColorEnum.Green.ordinal -> {
                BaseApplication.getAppContext()?.resources?.getString(R.string.str_ear_color_green).toString()
            }
            EarColorEnum.Purple.ordinal -> {
                BaseApplication.getAppContext()?.resources?.getString(R.string.str_ear_color_purple).toString()
            }
            EarColorEnum.Red.ordinal -> {
                BaseApplication.getAppContext()?.resources?.getString(R.string.str_ear_color_red).toString()
            }
            EarColorEnum.Gold.ordinal -> {
                BaseApplication.getAppContext()?.resources?.getString(R.string.str_ear_color_gold).toString()
            }
            EarColorEnum.Silver.ordinal -> {
                BaseApplication.getAppContext()?.resources?.getString(R.string.str_ear_color_silver).toString()
            }
            EarColorEnum.White.ordinal -> {
                BaseApplication.getAppContext()?.resources?.getString(R.string.str_ear_color_white).toString()
            }
            EarColorEnum.Gradient.ordinal -> {
                BaseApplication.getAppContext()?.resources?.getString(R.string.str_ear_color_gradient).toString()
            }
            else -> {
                BaseApplication.getAppContext()?.resources?.getString(R.string.str_ear_color_black).toString()
            }
        }
    }
}
