/*
 * Settings contract for SettingSecondActivity. It covers volume, speed unit, display, indicator
 * light, language, recording, G-sensor, screen-off time, GMT and time sync, plus unbinding and
 * command-support queries. Most settings come as a triad: a list getter that builds
 * BottomListItemBean options from the current value, a value getter that returns display text, and
 * a setter that reports through OnUiNotifyListener.
 */
package com.valvodex.carrecordsdk.ui.callback

import android.content.Context
import com.valvodex.carrecordsdk.bean.BottomListItemBean
import com.valvodex.carrecordsdk.popwindow.bottom.BottomListPopWindow
import com.valvodex.carrecordsdk.ui.SettingSecondActivity

interface ISettingSecondActivityCallBack {

    /**
     * 显示底部dialog
     */
    fun showBottomDialog(context: Context, title: String, data: List<BottomListItemBean>, listener: BottomListPopWindow.OnCloseListener)

    /**
     * Same signature as ICarRecordSettingIndex.unBindDevice.
     */
    fun unBindDevice(context: Context, sn: String, model:String)

    /**
     * The support answer arrives through uiNotifyListener, not as a return value.
     */
    fun queryCmdSupport(cmdOption: String, uiNotifyListener: OnUiNotifyListener)

    /**
     * Returns its decision directly, unlike the listener-based queries.
     */
    fun isAccessOta(curDeviceVersion:String):Boolean

    /**
     * 存储动态语言接口中语言code
     */
    fun setDynamicSupportLanguageCode(languageCode: Int)

    //音量
    fun setVolumeValue(volumeType: Int, uiNotifyListener: OnUiNotifyListener)
    /**
     * Unlike the speed-unit and light list getters, the volume getters also take a Context.
     */
    fun getVolumeTypeList(context: Context, volumeType:Int): MutableList<BottomListItemBean>
    fun getVolumeValue(context: Context, volumeType: Int): String

    //单位
    fun setSpeedUnitValue(speedUnitType: Int, uiNotifyListener: OnUiNotifyListener)

    fun getSpeedUnitTypeList(speedUnitType:Int): MutableList<BottomListItemBean>

    fun getSpeedUnitValue(speedUnitType: Int): String

    //显示设置
    fun setScreenShowTypeValue(screenShowType: Int, uiNotifyListener: OnUiNotifyListener)
    fun getScreenShowTypeList(context: Context, screenShowType:Int): MutableList<BottomListItemBean>
    fun getScreenShowTypeValue(context: Context, screenShowType: Int): String

    //指示灯
    fun setLightValue(lightType: Int, uiNotifyListener: OnUiNotifyListener)
    fun getLightTypeList(lightType: Int): MutableList<BottomListItemBean>

    fun getLightValue(lightType: Int): String

    //语言
    fun setLanguage(curValue: Int, uiNotifyListener: OnUiNotifyListener)
    /**
     * Takes an Int here, whereas ISettingFragmentCallBack.getLanguageValue takes a String.
     */
    fun getLanguageValue(curValue: Int):String
    fun getLanguage(curValue: Int): List<BottomListItemBean>

    //录像设置
    fun getTimeLapseValue(context: Context,curType: Int): String

    fun getTimeLapse(context: Context, curValue: Int): List<BottomListItemBean>

    /**
     * Value getters like this one return display text for an int type code, and the list getter
     * beside it builds the options.
     */
    fun getCyclicRecordValue(curType:Int): String
    fun getCyclicRecordInterval(curValue:Int):List<BottomListItemBean>
    fun getQualityValue(qualityType:Int):String
    fun getSeparationRate(curType: Int): List<BottomListItemBean>

    fun setQuality(curValue: Int, uiNotifyListener: OnUiNotifyListener)

    fun setTimeLapse(curValue: Int, uiNotifyListener: OnUiNotifyListener)

    fun setCyclicRecordInterval(curValue: Int,uiNotifyListener: OnUiNotifyListener)

    //保护
    /**
     * 设置G-sensor灵敏度
     */
    fun setSensorValue(curSensorValue: Int, uiNotifyListener: OnUiNotifyListener)

    fun getSensorValueList(curSensorValue: Int): MutableList<BottomListItemBean>

    /**
     * 获取G-sensor灵敏度的展示内容
     */
    fun getSensorValue(sensorType: Int): String

    //系统
    /**
     * 设置当前息屏时间
     */
    fun setRestScreenTime(curValue: Int, uiNotifyListener: OnUiNotifyListener)
    fun getRestScreenTime(curValue: Int): List<BottomListItemBean>

    fun getRestScreenValue(curType:Int): String

    fun setGmt(curValue: Int,uiNotifyListener:OnUiNotifyListener)
    fun getGmt(curValue: Int): List<BottomListItemBean>
    /**
     * Takes the GMT value as a string, while getGmt and setGmt use an Int.
     */
    fun getGmtValue(curValue:String): String

    /**
     * The sync outcome is reported through uiNotifyListener, and gmtZone is passed as a string.
     */
    fun asyncTime(uiNotifyListener: OnUiNotifyListener, gmtZone:String)


    /**
     * Receives the concrete SettingSecondActivity plus an int tag, which ties the dialog to that
     * screen.
     */
    fun showPublicDialog(title:String, tag:Int, activity: SettingSecondActivity)

    //将获取的数值转化成int
    fun stringToInt(value:String): Int

}
