/*
 * Holds wallpaper state as LiveData and parses device reply strings into it through a lazily
 * created inner handler. Both parsers ignore strings of the wrong length, and because they assign
 * with value they must run on the main thread.
 */
package com.ralbenia.intelligent.view.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.base.baseus.base.BaseViewModel
import com.ralbenia.intelligent.view.adapter.WallPaperSelectBean
import com.ralbenia.intelligent.view.fragment.ear.Debug

class WallPaperViewModel(stateHandle: SavedStateHandle) : BaseViewModel(stateHandle) {
    inner class WallPaperHandler {
        fun parseVersionInfo(msg: String) {
            Debug.logDebug("解析壁纸版本信息$msg", Debug.wallpaperDataTag)
            if (msg.length != 10) return
            // Characters 4 to 8 are read as a decimal Short and 8 to 10 as a Byte: "xxxx012305"
            // gives (123, 5). Non-digit characters make the conversion throw.
            wallPaperLiveData.value = msg.substring(4, 8).toShort() to
                    msg.substring(8, 10).toByte()
            Debug.logDebug("获取到壁纸信息  壁纸序号" + wallPaperLiveData.value, Debug.wallpaperDataTag)
        }
        fun parseStatus(msg: String) {
            if (msg.length != 6) return
            val flag = msg.substring(4, 6)
            // Only "01" in characters 4 to 6 sets true; any other flag sets false.
            if (flag == "01") {
                flagLiveData.value = true
            } else {
                flagLiveData.value = false
            }
        }
    }
    private val handlerLazy = lazy { WallPaperHandler() }
    var wallPaperLiveData = MutableLiveData<Pair<Short, Byte>>()
    val handler : WallPaperHandler get() = handlerLazy.value
    var stateLiveData : MutableLiveData<MutableList<WallPaperSelectBean>> = MutableLiveData()
    var flagLiveData : MutableLiveData<Boolean> = MutableLiveData()
}
