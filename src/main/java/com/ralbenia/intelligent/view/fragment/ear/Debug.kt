/*
 * Holds a global log switch and page tags. logDebug writes a Log.d entry under the given tag,
 * defaulting to the ear home page tag, and returns null instead when debugEnabled is false.
 */
package com.ralbenia.intelligent.view.fragment.ear

import android.util.Log

object Debug {
    var debugEnabled = true

    var tag ="Demo Client"

    var earHomePageTag = "耳机主页"
    var noiseReductionPageTag = "降噪页面"
    var atmosphereLightPageTag = "氛围灯页面"
    var pushReceivePageTag = "极光推送接收页面"
    var wallpaperDataTag = "壁纸数据"
    var sleepModeDataTag = "睡眠模式数据"

    // The page tags above by their position, as the pages' log calls name them.
    val pageLabelOne get() = earHomePageTag
    val pageLabelTwo get() = noiseReductionPageTag
    val pageLabelThree get() = atmosphereLightPageTag
    val pageLabelFour get() = pushReceivePageTag
    val pageLabelFive get() = wallpaperDataTag
    val pageLabelSix get() = sleepModeDataTag

    /**
     * The result is Log.d's int or null, and callers ignore it. The message is prefixed with "d:
     * =".
     */
    fun logDebug(msg :String,level : String=  earHomePageTag) =  if (debugEnabled) Log.d(
        level ,"d: ="+ msg
    ) else  null
}
