/*
 * Holds shared constants; the nested enum lists outcomes of an authentication check, each naming
 * which battery, Dolby or EQ settings must change.
 */
package com.ralbenia.intelligent.view.activity.headphones.constant

object Constant {
    enum class BoseAuthenticationStep{
        //异常
        INVALID,
        //需要关闭增强电池
        CLOSE_ENHANCED_BATTERY,
        //需要关闭杜比全景声
        CLOSE_DOLBY,
        //需要打开增强电池,并关闭杜比全景声
        OPEN_ENHANCED_BATTERY_AND_CLOSE_DOLBY,
        //已打开杜比全景声，关闭增强电池，并设置EQ均衡器为默认
        CLOSE_ENHANCED_BATTERY_AND_SET_EQ,
    }
}
