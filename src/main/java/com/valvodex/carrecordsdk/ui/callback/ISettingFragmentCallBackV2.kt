/*
 * Extends the setting contract with G-sensor sensitivity, a quality label lookup and string-to-int
 * conversion.
 */
package com.valvodex.carrecordsdk.ui.callback

import com.valvodex.carrecordsdk.bean.BottomListItemBean

interface ISettingFragmentCallBackV2:ISettingFragmentCallBack {

    /**
     * Turns a string setting value into the Int form that the setters accept.
     */
    fun stringToInt(value: String): Int

    /**
     * 设置G-sensor灵敏度
     */
    fun setSensor(selectSensor: Int,uiNotifyListener: OnUiNotifyListener)

    /**
     * 获取G-sensor灵敏度的展示内容
     */
    fun getSensorContent(curSensor: Int): String

    /**
     * 获取G-sensor灵敏度的列表内容
     */
    fun getSensorList(curSensor: Int): List<BottomListItemBean>

    /**
     * 获取当前分辨率
     */
    fun getQualityValue(qualityType: Int): String

}
