/*
 * Setting-screen contract that pairs getters with setters. Each getter builds a BottomListItemBean
 * option list from the current value. Each setter takes a chosen int value and reports the outcome
 * through OnUiNotifyListener. showBottomDialog shows such a list under a title and reports closing
 * through BottomListPopWindow.OnCloseListener.
 */
package com.valvodex.carrecordsdk.ui.callback

import android.content.Context
import com.valvodex.carrecordsdk.bean.BottomListItemBean
import com.valvodex.carrecordsdk.popwindow.bottom.BottomListPopWindow

interface ISettingFragmentCallBack {

    /**
     * Converts a stored string value to display text, as getGmtValue does for time zones.
     */
    fun getLanguageValue(curValue:String): String

    /**
     * 阶段延时
     */
    fun getTimeLapse(curValue: Int): List<BottomListItemBean>

    /**
     * 分割速率
     */
    fun getSeparationRate(curType: Int): List<BottomListItemBean>

    /**
     * 设置分割速率
     */
    fun setQuality(curValue: Int, uiNotifyListener: OnUiNotifyListener)

    /**
     * 显示底部dialog
     */
    fun showBottomDialog(context: Context, title:String, data: List<BottomListItemBean>, listener: BottomListPopWindow.OnCloseListener)

    /**
     * 设置时间延时录像
     */
    fun setTimeLapse(curValue: Int, uiNotifyListener: OnUiNotifyListener)

    /**
     * 设置当前语言
     */
    fun setLanguage(curValue: Int, uiNotifyListener: OnUiNotifyListener)

    /**
     * 获取当前语言对应内容
     */
    fun getLanguage(curValue: Int): List<BottomListItemBean>

    /**
     * 获取当前息屏时间对应内容
     */
    fun getRestScreenTime(curValue: Int): List<BottomListItemBean>

    /**
     * 设置当前息屏时间
     */
    fun setRestScreenTime(curValue: Int, uiNotifyListener: OnUiNotifyListener)

    /**
     * 获取当前GMT时间对应内容
     */
    fun getGmt(curValue: Int): List<BottomListItemBean>
    fun getGmtValue(curValue:String): String
    /**
     * 设置当前GMT时间
     */
    fun setGmt(curValue: Int,uiNotifyListener:OnUiNotifyListener)

    /**
     * Follows the same list-getter and listener-setter pattern as the other settings, here for the
     * cyclic recording interval.
     */
    fun getCyclicRecordInterval(curValue:Int):List<BottomListItemBean>
    fun setCyclicRecordInterval(curValue: Int,uiNotifyListener: OnUiNotifyListener)

}
