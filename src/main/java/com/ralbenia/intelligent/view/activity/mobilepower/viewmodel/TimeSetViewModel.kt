/*
 * Builds the list of durations offered on a time-setting screen: one of two fixed five-value
 * presets, picked by type, with the caller's custom duration added as a sixth entry. The entry at
 * chooseIndex is the one marked selected.
 */
package com.ralbenia.intelligent.view.activity.mobilepower.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.ralbenia.intelligent.view.activity.mobilepower.bean.TimeData
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2

class TimeSetViewModel(stateHandle: SavedStateHandle) : BleViewModelV2(stateHandle) {
    /**
     * 构建展示的时间选项，type=1 时为 30/60/90/120/180 加自定义时长，其余为 5/10/20/30/60 加自定义时长
     * @param type 模式
     * @param chooseIndex 选中的index
     * @param defineTime 自定义时长
     * @return [MutableList<TimeData>]
     */
    fun buildTimeOptions(
        type: Int,
        chooseIndex: Int,
        defineTime: Int
    ): MutableList<TimeData> {
        // Index 5 is always the custom duration, so chooseIndex 5 selects it. An index outside
        // 0..5, such as -1, leaves every entry unselected.
        val timeDataMap = mutableListOf<TimeData>()
        if (type == 1) {
            val list = listOf<Int>(30, 60, 90, 120, 180, defineTime)
            list.forEachIndexed { index, it ->
                val select = if (index == chooseIndex) {
                    true
                } else {
                    false
                }

                timeDataMap.add(TimeData(it, select))
            }
        } else {
            val list = listOf<Int>(5, 10, 20, 30, 60, defineTime)
            list.forEachIndexed { index, it ->
                val select = if (index == chooseIndex) {
                    true
                } else {
                    false
                }
                timeDataMap.add(TimeData(it, select))
            }
        }

        return timeDataMap
    }

    /**
     * BLE data that arrives is ignored by this view model.
     */
    override fun onBleDataReceived(data: String) {

    }
}
