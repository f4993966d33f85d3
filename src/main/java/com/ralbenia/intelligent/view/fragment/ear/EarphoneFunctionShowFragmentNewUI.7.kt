package com.ralbenia.intelligent.view.fragment.ear

import android.text.TextUtils
import android.util.Log
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.lazy.LazyFragment
import com.base.baseus.utils.getMainHandler
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.FragmentEarphoneFunctionShowNewBinding
import com.ralbenia.intelligent.utils.SupportDeviceUtils
import com.ralbenia.intelligent.view.callback.IEarFunctionShowCallBack
import com.ralbenia.intelligent.view.dialog.CallFindDialog1
import com.ralbenia.intelligent.view.fragment.ear.bean.SpatialSoundHolder
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.WallpaperModel
import com.orhanobut.logger.Logger

/**
 * Earphone function page. Device pushes arrive through ResultHandle, and the call-find dialog
 * reports button clicks here.
 */
class EarphoneFunctionShowFragmentNewUI  :
    LazyFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(),
    IEarFunctionShowCallBack.IUiCallBack, CallFindDialog1.BtnClickListener {
    /**
     * DEV_VERSION is a key prefix, and the device sn is appended to it for each earphone.
     */
    companion object {
        /**
         * 固件版本
         */
        const val  DEV_VERSION = "dev_version"
    }
    private lateinit var viewBindings :FragmentEarphoneFunctionShowNewBinding



    private val setting:Setting = Setting()



    private val spatialSoundHolder by lazy { SpatialSoundHolder() }





    private lateinit var callFindDialog:CallFindDialog1
   private val query : Query = Query()


    var batteryHolder :BatteryHolder? = null


    private val tag:String = "EarphoneFunctionShowFragmentNewUI"


    private var showMovie: Boolean = false


    private var isSpatialEnabled: Boolean = false


    private var mVersionNum: String? = null


    private var mVersionStr: String? = null


    // 空间音效设置的超时任务，收到设备回复后移除
    private val refreshTask: Runnable = Runnable { dismissDialog() }



    /**
     * 设备推送回调
     */
    inner class ResultHandle {
        //设备断开蓝牙连接
        fun onDevicesDisconnect(sn: String) {
            //根据sn区分是否是当前连接的设备
            Debug.logDebug("onDevicesDisconnect= $sn")
            Logger.d("$tag === onDevicesDisconnect sn = $sn")

            // Only the current device counts, and only while no unbind is in progress.
            if (sn==device?.sn&&!DeviceInfoModule.getInstance().isUnbind) {
                getEarViewModel().setConnectState(false)
                //设备断开连接
                //去掉电量显示
                when (batteryHolder) {
                   is BatteryHolder.Type0->{
                       (batteryHolder as BatteryHolder.Type0).setMain(-1)

                    }
                  is   BatteryHolder.Type1->{
                      (batteryHolder as BatteryHolder.Type1).setMain(-1)

                    }
                  is   BatteryHolder.Type2->{
                      (batteryHolder as BatteryHolder.Type2).setMain(-1)

                    }
                    else -> {}
                }
                // The disconnected state is shown as "0-0", after the main level is set to -1.
                updateBattery("0-0")
            }

        }

        //设备连接上蓝牙连接
        fun onDeviceConnect(sn: String) {
            // Pushes from other devices are ignored, so push receiving is only enabled for this
            // device.
            if(sn==device?.sn){
            Logger.d("$tag === onDeviceConnect sn = $sn")
            //使能推送数据接收
            enablePushReceive()
            Debug.logDebug("onDeviceConnect= $sn")}
        }

        /**
         * 获取设备电量回调
         */
        fun onBatteryGet(batteryValue: String, sn: String) {
            Debug.logDebug("onBatteryGet= $batteryValue")
            updateBattery(batteryValue)
        }


        fun onSpatialSoundData(data: String) {
            Debug.logDebug("onGetSpatialSoundData= $data")
            // Replies shorter than 6 characters are dropped before parsing.
            if(data.length < 6){
                return
            }
            val mode = getPanoramicViewModelOf().parseSoundType(data)

            getSpatialSoundManager().bindVisibility(viewBindings, spatialSoundHolder.apply { setEnable(true) })

            //更新名字
            viewBindings.spitialSoundClose.text=getPanoramicViewModelOf().getModeName(activity,mode,device?.model,device?.sn)


            // The selector refresh is posted 100 ms after the visibility and name update, instead
            // of running in the same pass.
            getMainHandler().postDelayed(
                {
                    refreshSpatialSound(mode)
                },100)


        }

        /**
         * 查询当前版本号回调
         */
        fun onLatestVersion(versionInfo: String) {
            // Version strings shorter than 14 characters are ignored, and functions stay disabled.
            if (!TextUtils.isEmpty(versionInfo)&&versionInfo.length>=14) {
              getPresenterCallback()?.setFunctionEnabled(true)
                if (getNoiseReducePopWindow().isShowing()){
                    getNoiseReducePopWindow().setVersionNum(versionInfo)
                }
                if (isSpatialEnabled) {
                    // Reset at once, so the firmware check below runs only once for each time the
                    // flag is set.
                    isSpatialEnabled = false
                    mVersionNum = getEarViewModel().parseVersionNum(versionInfo).toString()
                    mVersionStr = getEarViewModel().formatVersionStr(mVersionNum).toString().trim()
                    val number = mVersionStr?.replace(".", "")
                    Log.d(
                        tag,
                        "获取到最新版本号mVersionNum=$mVersionNum" +
                                " mVersionStr=$mVersionStr ,number = $number"
                    )
                    //传入版本号查看是否有最新包
                    checkFirmwareVersion(mVersionNum)
                    // Supported W04 devices return here and skip the Bass 1+ item logic and the
                    // saved version.
                    if (SupportDeviceUtils.isBowieW04Supported(device?.model, mVersionStr)) {
                        Logger.d("$tag === 获取到最新版本号 请求喜马拉雅url")
                        requestProductPropertyOf();
                        return;
                    }
                    if (device?.model == "Valvodex Bass 1+") {
                        if (SupportDeviceUtils.isBass1PlusVersionSupported(
                                device?.model,
                                number
                            )
                        ) {
                            // refreshItems runs only when showMovie changes, with 3 items when
                            // supported and 2 when not.
                            if (!showMovie) {
                                //显示3个item
                                showMovie = true;
                               viewBindings.spatialSoundSelector.refreshItems()
                            } else {
                                Log.d(tag, "获取到最新版本号 已经显示3个item--------")
                            }
                        } else {
                            if (showMovie) {
                                showMovie = false;
                                viewBindings.spatialSoundSelector.refreshItems()
                            } else {
                                Log.d(tag, "获取到最新版本号 已经显示2个item--------")
                            }
                        }
                        //存储版本号信息
                        MMKVUtils.putString(DEV_VERSION + device?.sn, number)
                    }
                }


            }
        }


        fun onSpatialSoundSettingBack(data: String) {
            Debug.logDebug("onSpatialSoundSettingBack= $data")
            // Each reply cancels the timeout task, so the dialog is not dismissed again after the
            // device has answered.
            dismissDialog()
            getMainHandler().removeCallbacks(refreshTask)
            // Only an "AA4301" reply applies the pending selection kept in spatialSoundHolder.
            // Every other reply is handled only while isSetting is true.
            if (data.startsWith("AA4301")) {
                spatialSoundHolder.getTmpSelect()
                    ?.also {
                        viewBindings.spatialSoundSelector.setSelect(it)
                        viewBindings.spitialSoundClose.setText(getPanoramicViewModelOf().getModeName(activity, getSpatialSoundManager().getModeAt(it), device?.model, device?.sn))
                    }
            } else {
                 // Cleared on the first reply, so a later push without a new setting request shows
                 // no toast.
                 if (isSetting) {
                    isSetting = false
                    if (data.startsWith("AA4300")) {
                        PopWindowUtils.showSetFieldPopWindow(requireContext())
                        sendCommandResult("BA43", "00")
                    } else if (data.startsWith("AA4302")) {
                        toastShow(getString(R.string.str_canot_setting_tip, getString(R.string.str_lhdc)))
                        sendCommandResult("BA43", "0A")
                    } else if (data.length >= 6 && data.substring(4, 6) == "0A") {
                        toastShow(
                            getString(
                                R.string.str_canot_setting_tip,
                                getString(R.string.str_lhdc)
                            )
                        )
                        sendCommandResult("BA43", "0A")
                    }
                    else if (data.length >= 6 && data.substring(4, 6) == "0B") {
                        toastShow(
                            getString(
                                R.string.str_canot_setting_tip,
                                getString(R.string.str_ldac)
                            )
                        )
                        sendCommandResult("BA43", "0B")
                    }else if (data.length >= 6 && data.substring(4, 6) == "0C") {
                        toastShow(R.string.double_connect_can_set)
                        sendCommandResult("BA43", "0C")
                    }else if (data.length >= 6 && data.substring(4, 6) == "0D") {
                        toastShow(R.string.str_unable_set_on_call)
                        sendCommandResult("BA43", "0D")
                    }
                }
            }
        }

        fun onTimeQueryBack(data: String) {
            Debug.logDebug("onTimeQueryBack = $data")
            // A reply ending in "01" triggers a time sync for the current device. Nothing happens
            // when device is null.
            if (data.endsWith("01")) {
                device?.also {
                    WallpaperModel.syncTime(it)
                }
            }
        }
    }





}
