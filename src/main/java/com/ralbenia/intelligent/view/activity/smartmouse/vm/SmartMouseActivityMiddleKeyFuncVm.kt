/*
 * Builds the fixed list of five middle-key functions for the older smart mouse screen.
 * loadDefaultKeys walks defaultKeyCodes and appends one bean per code to keyFuncList, in the order
 * 01, 02, 03, 04, 0F. Each bean holds the code, an icon, a label string and a tick icon.
 */
package com.ralbenia.intelligent.view.activity.smartmouse.vm

import androidx.lifecycle.SavedStateHandle

import com.base.baseus.base.BaseViewModel
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.smartmouse.bean.SmartMouseKeyFuncBean

class SmartMouseActivityMiddleKeyFuncVm(stateHandle: SavedStateHandle) : BaseViewModel(stateHandle) {

    /**
     * Starts empty and is filled only by loadDefaultKeys. Nothing here clears it, so calling that
     * method twice yields ten entries.
     */
    val keyFuncList = ArrayList<SmartMouseKeyFuncBean>()

    companion object{
        val defaultKeyCodes = arrayOf("01","02","03","04","0F")
    }

    fun loadDefaultKeys(){
        defaultKeyCodes.forEach {
            // Every code in defaultKeyCodes has a branch, so each call adds exactly five beans. A
            // code added to the array without a branch here would be skipped silently. All entries
            // share the same tick icon.
            when(it){
                "01"->{
                    keyFuncList.add(
                        SmartMouseKeyFuncBean(
                            it,
                            R.mipmap.icon_smartmouse_back_desktop,
                            R.string.str_smartmouse_back_to_desktop,
                            R.mipmap.icon_smartmouse_tick
                        )
                    )
                }
                "02"->{
                    keyFuncList.add(
                        SmartMouseKeyFuncBean(
                            it,
                            R.mipmap.icon_smartmouse_lock_screen,
                            R.string.str_smartmouse_lock_screen,
                            R.mipmap.icon_smartmouse_tick
                        )
                    )
                }
                "03"->{
                    keyFuncList.add(
                        SmartMouseKeyFuncBean(
                            it,
                            R.mipmap.icon_smartmouse_mute,
                            R.string.str_smartmouse_mute,
                            R.mipmap.icon_smartmouse_tick
                        )
                    )
                }
                "04"->{
                    keyFuncList.add(
                        SmartMouseKeyFuncBean(
                            it,
                            R.mipmap.icon_smartmouse_screenshot,
                            R.string.str_smartmouse_screenshot,
                            R.mipmap.icon_smartmouse_tick
                        )
                    )
                }
                "0F"->{
                    // "0F" gets the none icon and the generic str_none label.
                    keyFuncList.add(
                        SmartMouseKeyFuncBean(
                            it,
                            R.mipmap.icon_smartmouse_none,
                            R.string.str_none,
                            R.mipmap.icon_smartmouse_tick
                        )
                    )
                }
            }
        }
    }
}
