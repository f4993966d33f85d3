/*
 * Implements ISettingSecondActivityCallBack for SettingSecondActivity: it turns device setting
 * codes into labelled option lists for a bottom picker, maps a stored code back to its display
 * label, and sends a chosen code to the device through RequestManager. Most list builders pair
 * with a matching ...Value lookup that walks the same enum and compares the same key field, and
 * the matching set method sends that key and reports the outcome through an OnUiNotifyListener.
 * Every request carries the one httpTag. The only mutable state is supportLanguageCodeList, which
 * setDynamicSupportLanguageCode grows and getLanguage reads, so codes must be added before the
 * language list is built. Confirmation dialogs route their positive button to storage formatting,
 * factory restore or the unbind path.
 */
package com.valvodex.carrecordsdk.ui.presenter

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.SdkInfoModule
import com.valvodex.carrecordsdk.SdkManager
import com.valvodex.carrecordsdk.base.BaseActivity
import com.valvodex.carrecordsdk.bean.BaseRspData
import com.valvodex.carrecordsdk.bean.BaseValueRspData
import com.valvodex.carrecordsdk.bean.BottomListItemBean
import com.valvodex.carrecordsdk.bean.FirmwareInfoBean
import com.valvodex.carrecordsdk.manager.RequestManager
import com.valvodex.carrecordsdk.net.http.HttpUtils
import com.valvodex.carrecordsdk.popwindow.ValvoDexNewUIPopWindow
import com.valvodex.carrecordsdk.popwindow.PopWindowPar
import com.valvodex.carrecordsdk.popwindow.PopWindowType
import com.valvodex.carrecordsdk.popwindow.bottom.BottomListPopWindow
import com.valvodex.carrecordsdk.receive.NetWorkReceiverManager
import com.valvodex.carrecordsdk.ui.SettingSecondActivity
import com.valvodex.carrecordsdk.ui.callback.ISettingSecondActivityCallBack
import com.valvodex.carrecordsdk.ui.callback.OnUiNotifyListener
import com.valvodex.carrecordsdk.ui.constant.CycleRecordTime
import com.valvodex.carrecordsdk.ui.constant.GmtEnum
import com.valvodex.carrecordsdk.ui.constant.LanguageEnum
import com.valvodex.carrecordsdk.ui.constant.LightSourceFrequencyEnum
import com.valvodex.carrecordsdk.ui.constant.MovieRate
import com.valvodex.carrecordsdk.ui.constant.RestingScreenTime
import com.valvodex.carrecordsdk.ui.constant.ScreenShowEnum
import com.valvodex.carrecordsdk.ui.constant.SensorEnum
import com.valvodex.carrecordsdk.ui.constant.SpeedUnitEnum
import com.valvodex.carrecordsdk.ui.constant.TimeLapseRecordingEnum
import com.valvodex.carrecordsdk.ui.constant.VolumeEnum
import com.valvodex.carrecordsdk.utils.CarUtils
import com.valvodex.carrecordsdk.utils.SdkGsonUtils
import com.valvodex.carrecordsdk.utils.SdkMMKVUtils
import org.greenrobot.eventbus.EventBus

class SettingSecondActivityPresenter : ISettingSecondActivityCallBack {

    /**
     * Language types that getLanguage lets into the picker; it starts with 0 through 9 and is only
     * ever appended to, so a duplicate add is harmless because it is read with contains.
     */
    private val supportLanguageCodeList = mutableListOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9)
    /**
     * Passed as the last argument of every RequestManager call here, so all requests from this
     * presenter share one tag.
     */
    private val httpTag = "setting_second_activity"

    private fun notifyHomeFragmentDeleteDataBySn(activity: SettingSecondActivity, sn: String, model: String) {
    }

    /**
     * Returns at once if the activity is finishing. Otherwise it shows the progress dialog, and
     * each of the three callback paths dismisses it. On success it also posts the plain String
     * event to the default EventBus, so only subscribers taking a String receive it. If resources
     * is null, the toast text falls back to "".
     */
    internal fun requestCleanSd(activity: SettingSecondActivity) {
        if (activity.isFinishing) {
            return
        }
        activity.showDialog()
        RequestManager.formatStorage(1, object : HttpUtils.HttpCallBack<BaseRspData> {
            override fun onSuccess(response: BaseRspData) {
                activity.dismissDialog()
                val result =activity.resources?.getString(R.string.str_format_success) ?: ""
                activity.toastShow(result)
                EventBus.getDefault().post("clean_sd_refresh_data_event")
            }

            override fun onFail(msg: String) {
                activity.dismissDialog()
                val result =activity.resources?.getString(R.string.str_format_failed) ?: ""
                activity.toastShow(result)
            }

            override fun timeOut() {
                activity.dismissDialog()
            }

        }, httpTag)
    }

    /**
     * Same guard and dialog handling as requestCleanSd. A successful restore only dismisses the
     * dialog with no toast, while a failure shows the gesture_setting_fail text.
     */
    internal fun requestRestore(activity: SettingSecondActivity) {
        if (activity.isFinishing) {
            return
        }
        activity.showDialog()
        RequestManager.restoreFactorySettings(object : HttpUtils.HttpCallBack<BaseRspData> {
            override fun onSuccess(response: BaseRspData) {
                activity.dismissDialog()
            }

            override fun onFail(msg: String) {
                activity.dismissDialog()
                val result =activity.resources?.getString(R.string.gesture_setting_fail) ?: ""
                activity.toastShow(result)
            }

            override fun timeOut() {
                activity.dismissDialog()
            }

        }, httpTag)
    }

    private fun unBind(activity: SettingSecondActivity, sn: String, model: String) {
        activity.showDialog()
    }

    private fun unBindRequest(context: Context, sn: String, model: String) {
        if (context is SettingSecondActivity) {
        }
    }


    /**
     * Maps the Boolean result of syncDeviceTime onto the listener: true becomes onSuccess(true),
     * and false becomes onFail with an empty message.
     */
    override fun asyncTime(uiNotifyListener: OnUiNotifyListener, gmtZone: String) {
        NetWorkReceiverManager().syncDeviceTime(gmtZone) {
            if (it) {
                uiNotifyListener.onSuccess(true)
            } else {
                uiNotifyListener.onFail("")
            }
        }
    }

    /**
     * Each item shows content, is checked when curValue equals recordTimeIndex, and carries
     * recordTimeIndex as its value. If curValue matches no entry, no item is checked. Any
     * exception yields an empty list instead of propagating.
     */
    override fun getCyclicRecordInterval(curValue: Int): List<BottomListItemBean> {
        return try {
            val bottomList = java.util.ArrayList<BottomListItemBean>()
            CycleRecordTime.values().forEach {
                bottomList.add(BottomListItemBean(it.content, curValue == it.recordTimeIndex, it.recordTimeIndex))
            }
            bottomList
        } catch (e: Exception) {
            ArrayList()
        }
    }

    /**
     * The return inside forEach is a non-local return from this function, because forEach is
     * inline, so the first entry whose recordTimeIndex equals curType supplies the label. An
     * unmatched code or an exception gives "".
     */
    override fun getCyclicRecordValue(curType: Int): String {
        try {
            CycleRecordTime.values().forEach {
                if (curType == it.recordTimeIndex) {
                    return it.content
                }
            }
        } catch (e: Exception) {
            return ""
        }
        return ""
    }

    /**
     * Items carry the enum tag as their value and are checked when it equals curValue.
     */
    override fun getGmt(curValue: Int): List<BottomListItemBean> {
        val bottomList = ArrayList<BottomListItemBean>()
        GmtEnum.values().forEach {
            bottomList.add(BottomListItemBean(it.gmt, curValue == it.tag, it.tag))
        }
        return bottomList
    }

    /**
     * The match compares the tag's decimal text with curValue, so "8" finds tag 8 but "08" or " 8"
     * finds nothing and returns "". When several entries match, the first one wins.
     */
    override fun getGmtValue(curValue: String): String {
        val gmtTypes = GmtEnum.values().filter {
            it.tag.toString() == curValue
        }
        return if (gmtTypes.isNotEmpty()) {
            gmtTypes[0].gmt
        } else {
            ""
        }
    }

    /**
     * Only enum entries whose languageType is in supportLanguageCodeList are listed. The checked
     * flag and the item value both use the entry's position in LanguageEnum.values(), not its
     * languageType. For example, an entry at position 3 is checked when curValue is 3 and carries
     * 3. Any exception gives an empty list.
     */
    override fun getLanguage(curValue: Int): MutableList<BottomListItemBean> {
        return try {
            val bottomList = ArrayList<BottomListItemBean>()
            val tempList = LanguageEnum.values()
            var index = 0
            while (index < tempList.size) {
                if (supportLanguageCodeList.contains(tempList[index].languageType)) {
                    bottomList.add(BottomListItemBean(tempList[index].languageStr, curValue == index, index))
                }
                index++
            }
            bottomList
        } catch (e: Exception) {
            ArrayList()
        }
    }

    /**
     * Unlike getLanguage, this looks up by languageType rather than by position, and it ignores
     * supportLanguageCodeList. It returns the first match, or "" when nothing matches or an
     * exception occurs.
     */
    override fun getLanguageValue(curValue: Int): String {
        try {
            val languageList = LanguageEnum.values()
            var index = 0
            while (index < languageList.size) {
                if (languageList[index].languageType == curValue) {
                    return languageList[index].languageStr
                }
                index++
            }
        } catch (e: Exception) {
            return ""
        }
        return ""
    }

    /**
     * The key is the enum ordinal, so reordering LightSourceFrequencyEnum changes the values
     * offered to setLightValue and the labels getLightValue returns.
     */
    override fun getLightTypeList(lightType: Int): MutableList<BottomListItemBean> {
        val bottomList = ArrayList<BottomListItemBean>()
        LightSourceFrequencyEnum.values().forEach {
            bottomList.add(BottomListItemBean(it.value, lightType == it.ordinal, it.ordinal))
        }
        return bottomList
    }

    override fun getLightValue(lightType: Int): String {
        LightSourceFrequencyEnum.values().forEach {
            if (lightType == it.ordinal) {
                return it.value
            }
        }
        return ""
    }

    /**
     * Looks up the label by tag, the same key getSeparationRate puts on its items. An unknown tag
     * gives "".
     */
    override fun getQualityValue(qualityType: Int): String {
        MovieRate.values().forEach {
            if (qualityType == it.tag) {
                return it.rate
            }
        }
        return ""
    }

    /**
     * Same shape as getCyclicRecordInterval, keyed on restScreenTime. Unlike the other builders,
     * it logs the exception message before returning an empty list.
     */
    override fun getRestScreenTime(curValue: Int): MutableList<BottomListItemBean> {
        return try {
            val bottomList = ArrayList<BottomListItemBean>()
            RestingScreenTime.values().forEach {
                bottomList.add(BottomListItemBean(it.content, curValue == it.restScreenTime, it.restScreenTime))
            }
            bottomList
        } catch (e: Exception) {
            Log.e("getRestScreenTime_exception", e.message ?: "")
            ArrayList()
        }
    }

    override fun getRestScreenValue(curType: Int): String {
        try {
            RestingScreenTime.values().forEach {
                if (curType == it.restScreenTime) {
                    return it.content
                }
            }
        } catch (e: Exception) {
            return ""
        }
        return ""
    }

    /**
     * Labels come from the arr_screen_show_type string array at the same index as the enum entry,
     * so that array must have at least as many items as ScreenShowEnum has entries, or get throws
     * because nothing catches it here. If resources is null, every label is "".
     */
    override fun getScreenShowTypeList(context: Context, screenShowType: Int): MutableList<BottomListItemBean> {
        val bottomList = ArrayList<BottomListItemBean>()
        val showModelArray = ScreenShowEnum.values()
        val arrayShowValue = context.resources?.getStringArray(R.array.arr_screen_show_type)
        for (index in showModelArray.indices) {
            bottomList.add(BottomListItemBean(arrayShowValue?.get(index) ?: "", screenShowType == showModelArray[index].ordinal, showModelArray[index].ordinal))
        }
        return bottomList
    }

    /**
     * Finds the ordinal's position and reads the label from the string array at that position,
     * with the same array length requirement as getScreenShowTypeList.
     */
    override fun getScreenShowTypeValue(context: Context, screenShowType: Int): String {
        val showModelArray = ScreenShowEnum.values()
        val arrayShowValue = context.resources?.getStringArray(R.array.arr_screen_show_type)
        for (index in showModelArray.indices) {
            if (screenShowType == showModelArray[index].ordinal) {
                return arrayShowValue?.get(index) ?: ""
            }
        }
        return ""
    }

    /**
     * Matches on sensorValue, the same key getSensorValueList puts on its items. No match or an
     * exception gives "".
     */
    override fun getSensorValue(sensorType: Int): String {
        try {
            SensorEnum.values().forEach {
                if (sensorType == it.sensorValue) {
                    return it.sensorStr
                }
            }
        } catch (e: Exception) {
            return ""
        }
        return ""
    }

    override fun getSensorValueList(curSensorValue: Int): MutableList<BottomListItemBean> {
        return try {
            val bottomList = ArrayList<BottomListItemBean>()
            SensorEnum.values().forEach {
                bottomList.add(BottomListItemBean(it.sensorStr, curSensorValue == it.sensorValue, it.sensorValue))
            }
            bottomList
        } catch (e: Exception) {
            ArrayList()
        }
    }

    /**
     * Tags 2 and 3 are offered only when the matching CarUtils check on the current device name
     * passes, while every other tag is always offered. For example, when both checks are false the
     * list holds every rate except tags 2 and 3, and if curType was 2 no item is checked. A null
     * device name is checked as "".
     */
    override fun getSeparationRate(curType: Int): MutableList<BottomListItemBean> {
        val deviceName = SdkInfoModule.getInstance().deviceName ?: ""
        val videoSupportList = ArrayList<BottomListItemBean>()
        MovieRate.values().forEach {
            when (it.tag) {
                2 -> {
                    if (CarUtils.isBsCm033Or034Check(deviceName)) {
                        videoSupportList.add(BottomListItemBean(it.rate, curType == it.tag, it.tag))
                    }
                }

                3 -> {
                    if (CarUtils.isKnownCarModel(deviceName)) {
                        videoSupportList.add(BottomListItemBean(it.rate, curType == it.tag, it.tag))
                    }
                }

                else -> {
                    videoSupportList.add(BottomListItemBean(it.rate, curType == it.tag, it.tag))
                }
            }
        }
        return videoSupportList
    }

    /**
     * Keyed on the enum ordinal, like the light list, so the order of SpeedUnitEnum decides the
     * codes.
     */
    override fun getSpeedUnitTypeList(speedUnitType: Int): MutableList<BottomListItemBean> {
        val bottomList = ArrayList<BottomListItemBean>()
        SpeedUnitEnum.values().forEach {
            bottomList.add(BottomListItemBean(it.value, speedUnitType == it.ordinal, it.ordinal))
        }
        return bottomList
    }

    override fun getSpeedUnitValue(speedUnitType: Int): String {
        SpeedUnitEnum.values().forEach {
            if (speedUnitType == it.ordinal) {
                return it.value
            }
        }
        return ""
    }

    /**
     * timeIndex 0 is labelled with the time_off string. Any other entry is labelled with its
     * timeLapse followed directly by the str_time_hours text, with no separator.
     */
    override fun getTimeLapse(context: Context, curValue: Int): MutableList<BottomListItemBean> {
        val bottomList = ArrayList<BottomListItemBean>()
        TimeLapseRecordingEnum.values().forEach {
            val isChecked = if (curValue == it.timeIndex) true else false
            if (it.timeIndex == 0) {
                val timeOff = context.resources?.getString(R.string.time_off)
                bottomList.add(BottomListItemBean(timeOff.toString(), isChecked, it.timeIndex))
            } else {
                val timeValue = context.resources?.getString(R.string.str_time_hours)
                bottomList.add(BottomListItemBean("${it.timeLapse}${timeValue}", isChecked, it.timeIndex))
            }
        }
        return bottomList
    }

    /**
     * The when is evaluated inside the loop, and its 0 branch is tested first, so curType 0
     * returns the off label on the first iteration whatever that entry is. Any other curType
     * returns the label of the first entry whose timeIndex equals it. An empty enum, or no match,
     * gives "".
     */
    override fun getTimeLapseValue(context: Context, curType: Int): String {
        TimeLapseRecordingEnum.values().forEach {
            when (curType) {
                0 -> {
                    return context.resources?.getString(R.string.time_off).toString()
                }

                it.timeIndex -> {
                    return "${it.timeLapse}${context.resources?.getString(R.string.str_time_hours)}"
                }
            }
        }
        return ""
    }

    /**
     * The label is taken from arr_volume_value by position, while the checked flag and the item
     * value use the entry's volume field. The array must therefore be at least as long as
     * VolumeEnum.
     */
    override fun getVolumeTypeList(context: Context, volumeType: Int): MutableList<BottomListItemBean> {
        val bottomList = ArrayList<BottomListItemBean>()
        val volumeModelArray = VolumeEnum.values()
        val arrayVolumeValue = context.resources?.getStringArray(R.array.arr_volume_value)
        for (index in volumeModelArray.indices) {
            bottomList.add(BottomListItemBean(arrayVolumeValue?.get(index) ?: "", volumeType == volumeModelArray[index].volume, volumeModelArray[index].volume))
        }
        return bottomList
    }

    /**
     * Finds the first entry whose volume equals volumeType and returns the array label at that
     * entry's position.
     */
    override fun getVolumeValue(context: Context, volumeType: Int): String {
        val volumeModelArray = VolumeEnum.values()
        val arrayVolumeValue = context.resources?.getStringArray(R.array.arr_volume_value)
        for (index in volumeModelArray.indices) {
            if (volumeType == volumeModelArray[index].volume) {
                return arrayVolumeValue?.get(index) ?: ""
            }
        }
        return ""
    }

    /**
     * Reads the cached firmware JSON stored under the OTA key for the current device name. A
     * stored entry that parses gives the result of CarUtils.isNewerVersion, with the device
     * version first and the server version second. A parse that yields null gives false.
     */
    override fun isAccessOta(curDeviceVersion: String): Boolean {
        Log.e("car_record_log", "car record ota device version = ${curDeviceVersion}")
        val otaInfoStr = SdkMMKVUtils.getString(SdkManager.getOtaInfoKey(SdkInfoModule.getInstance().deviceName))
        if (TextUtils.isEmpty(otaInfoStr)) {
            //没有 ota 信息说明当前是最新版本
            return false
        }
        val firmwareInfo = SdkGsonUtils.fromJson(otaInfoStr, FirmwareInfoBean::class.java) as FirmwareInfoBean?
        if (firmwareInfo != null) {
            Log.e("car_record_log", "car record ota server version = ${firmwareInfo.versionName}")
            return CarUtils.isNewerVersion(curDeviceVersion, firmwareInfo.versionName)
        } else {
            return false
        }
    }

    /**
     * Sends cmdOption through setParamValue and forwards the whole response object to the
     * listener. This callback overrides only onSuccess and onFail.
     */
    override fun queryCmdSupport(cmdOption: String, uiNotifyListener: OnUiNotifyListener) {
        RequestManager.setParamValue(cmdOption,
            object : HttpUtils.HttpCallBack<BaseValueRspData> {
                override fun onSuccess(response: BaseValueRspData) {
                    uiNotifyListener.onSuccess(response)
                }

                override fun onFail(msg: String) {
                    uiNotifyListener.onFail(msg)
                }
            }, httpTag
        )
    }

    /**
     * On success the listener receives the requested curValue rather than the response, so the
     * caller can display the new choice without another query. Most set methods below follow this
     * pattern, but setLanguage and setQuality pass the response object instead.
     */
    override fun setCyclicRecordInterval(curValue: Int, uiNotifyListener: OnUiNotifyListener) {
        RequestManager.setTime(curValue, object : HttpUtils.HttpCallBack<BaseRspData> {
            override fun onSuccess(response: BaseRspData) {
                uiNotifyListener.onSuccess(curValue)
            }

            override fun onFail(msg: String) {
                uiNotifyListener.onFail(msg)
            }

            override fun timeOut() {
                uiNotifyListener.onTimeOut()
            }

        }, httpTag)
    }

    /**
     * Affects only later getLanguage calls. Lists that were already built do not change.
     */
    override fun setDynamicSupportLanguageCode(languageCode: Int) {
        supportLanguageCodeList.add(languageCode)
    }

    override fun setGmt(curValue: Int, uiNotifyListener: OnUiNotifyListener) {
        RequestManager.setGmtType(curValue, object : HttpUtils.HttpCallBack<BaseRspData> {
            override fun onSuccess(response: BaseRspData) {
                uiNotifyListener.onSuccess(curValue)
            }

            override fun onFail(msg: String) {
                uiNotifyListener.onFail(msg)
            }

            override fun timeOut() {
                uiNotifyListener.onTimeOut()
            }
        }, httpTag)
    }

    /**
     * Unlike the neighbouring setters, success hands the listener the BaseRspData response, not
     * the requested code.
     */
    override fun setLanguage(curValue: Int, uiNotifyListener: OnUiNotifyListener) {
        RequestManager.setLanguage(curValue, object : HttpUtils.HttpCallBack<BaseRspData> {
            override fun onSuccess(response: BaseRspData) {
                uiNotifyListener.onSuccess(response)
            }

            override fun onFail(msg: String) {
                uiNotifyListener.onFail(msg)
            }

            override fun timeOut() {
                uiNotifyListener.onTimeOut()
            }

        }, httpTag)
    }

    override fun setLightValue(lightType: Int, uiNotifyListener: OnUiNotifyListener) {
        RequestManager.setLightType(lightType, object : HttpUtils.HttpCallBack<BaseRspData> {
            override fun onSuccess(response: BaseRspData) {
                uiNotifyListener.onSuccess(lightType)
            }

            override fun onFail(msg: String) {
                uiNotifyListener.onFail(msg)
            }

            override fun timeOut() {
                uiNotifyListener.onTimeOut()
            }

        }, httpTag)
    }

    /**
     * Like setLanguage, success forwards the response object, so the listener must handle both an
     * Int and a response, depending on which setter called it.
     */
    override fun setQuality(qualityValue: Int, uiNotifyListener: OnUiNotifyListener) {
        RequestManager.setVideoQuality(qualityValue, object : HttpUtils.HttpCallBack<BaseRspData> {
            override fun onSuccess(response: BaseRspData) {
                uiNotifyListener.onSuccess(response)
            }

            override fun onFail(msg: String) {
                uiNotifyListener.onFail(msg)
            }

            override fun timeOut() {
                uiNotifyListener.onTimeOut()
            }

        }, httpTag)
    }

    override fun setRestScreenTime(curValue: Int, uiNotifyListener: OnUiNotifyListener) {
        RequestManager.setDelayTime(curValue, object : HttpUtils.HttpCallBack<BaseRspData> {
            override fun onSuccess(response: BaseRspData) {
                uiNotifyListener.onSuccess(curValue)
            }

            override fun onFail(msg: String) {
                uiNotifyListener.onFail(msg)
            }

            override fun timeOut() {
                uiNotifyListener.onTimeOut()
            }

        }, httpTag)
    }

    override fun setScreenShowTypeValue(screenShowType: Int, uiNotifyListener: OnUiNotifyListener) {
        RequestManager.setScreenShowType(screenShowType, object : HttpUtils.HttpCallBack<BaseRspData> {
            override fun onSuccess(response: BaseRspData) {
                uiNotifyListener.onSuccess(screenShowType)
            }

            override fun onFail(msg: String) {
                uiNotifyListener.onFail(msg)
            }

            override fun timeOut() {
                uiNotifyListener.onTimeOut()
            }

        }, httpTag)
    }

    override fun setSensorValue(curSensorValue: Int, uiNotifyListener: OnUiNotifyListener) {
    }

    override fun setSpeedUnitValue(speedUnitType: Int, uiNotifyListener: OnUiNotifyListener) {
        RequestManager.setSpeedUnit(speedUnitType, object : HttpUtils.HttpCallBack<BaseRspData> {
            override fun onSuccess(response: BaseRspData) {
                uiNotifyListener.onSuccess(speedUnitType)
            }

            override fun onFail(msg: String) {
                uiNotifyListener.onFail(msg)
            }

            override fun timeOut() {
                uiNotifyListener.onTimeOut()
            }

        }, httpTag)
    }

    /**
     * The chosen time-lapse code is sent through setScreenTimeout, and on success the listener
     * receives curValue.
     */
    override fun setTimeLapse(curValue: Int, uiNotifyListener: OnUiNotifyListener) {
        RequestManager.setScreenTimeout(curValue, object : HttpUtils.HttpCallBack<BaseRspData> {
            override fun onSuccess(response: BaseRspData) {
                uiNotifyListener.onSuccess(curValue)
            }

            override fun onFail(msg: String) {
                uiNotifyListener.onFail(msg)
            }

            override fun timeOut() {
                uiNotifyListener.onTimeOut()
            }

        }, httpTag)
    }

    override fun setVolumeValue(volumeType: Int, uiNotifyListener: OnUiNotifyListener) {
        RequestManager.setVolume(volumeType, object : HttpUtils.HttpCallBack<BaseRspData> {
            override fun onSuccess(response: BaseRspData) {
                uiNotifyListener.onSuccess(volumeType)
            }

            override fun onFail(msg: String) {
                uiNotifyListener.onFail(msg)
            }

            override fun timeOut() {
                uiNotifyListener.onTimeOut()
            }

        }, httpTag)
    }

    /**
     * A new BottomListPopWindow is built on every call. The context must be a BaseActivity: the
     * nullable cast throws ClassCastException for any other non-null context, and that happens
     * after the popup is already shown. pushDialog then receives the popup.
     */
    override fun showBottomDialog(
        context: Context,
        title: String,
        data: List<BottomListItemBean>,
        listener: BottomListPopWindow.OnCloseListener
    ) {
        val popWindow = BottomListPopWindow(context, data)
        popWindow.setDialogTitle(title)
        popWindow.setOnCloseListener(listener)
        if (!popWindow.isShow) {
            popWindow.show()
        }
        (context as BaseActivity<*, *>?)?.pushDialog(popWindow)
    }

    /**
     * Shows a centred confirm dialog with an empty body. The cancel button only dismisses it.
     */
    override fun showPublicDialog(
        title: String,
        tag: Int,
        activity: SettingSecondActivity
    ) {
        if (activity.isFinishing) {
            return
        }
        ValvoDexNewUIPopWindow(
            activity,
            PopWindowType.FullContentBtnPopWindow(
                title,
                "",
                activity.resources?.getString(R.string.str_cancel),
                activity.resources?.getString(R.string.str_sure),
                { baseLazyPopupWindow ->
                    baseLazyPopupWindow.dismiss()
                },
                { baseLazyPopupWindow ->
                    baseLazyPopupWindow.dismiss()
                    // The confirm button dismisses first and then acts on tag: 1 starts
                    // requestCleanSd and 2 starts requestRestore. Any other tag just closes the
                    // dialog. Both requests check isFinishing again, because time passes while the
                    // dialog is open.
                    if (tag == 1) {
                        requestCleanSd(activity)
                    } else if (tag == 2) {
                        requestRestore(activity)
                    }
                },
                PopWindowPar(Gravity.CENTER, false, false),
                null
            )
        ).showPopup()
    }

    /**
     * Returns -1 for null or empty text and for anything toInt rejects. For example, "12" gives
     * 12, while "abc" and "1.5" give -1. A real "-1" gives the same result as a failed parse.
     */
    override fun stringToInt(value: String): Int {
        if (TextUtils.isEmpty(value)) {
            return -1
        }
        try {
            return value.toInt()
        } catch (e: Exception) {
            return -1
        }
    }

    /**
     * Same dialog layout as showPublicDialog. Here the resources are read without a null fallback,
     * and the labels use the unbind title.
     */
    override fun unBindDevice(context: Context, sn: String, model: String) {
        ValvoDexNewUIPopWindow(
            context,
            PopWindowType.FullContentBtnPopWindow(
                context.resources.getString(R.string.str_unbind_device),
                "",
                context.resources.getString(R.string.str_cancel),
                context.resources.getString(R.string.str_sure),
                { baseLazyPopupWindow ->
                    baseLazyPopupWindow.dismiss()
                },
                { baseLazyPopupWindow ->
                    unBindRequest(context, sn, model)
                    // Unlike showPublicDialog, the request runs before the dismiss, so
                    // unBindRequest sees the dialog still open.
                    baseLazyPopupWindow.dismiss()
                },
                PopWindowPar(Gravity.CENTER, false, false),
                null
            )
        ).showPopup()
    }
}
