/*
 * Shows and drives a fridge's settings screen, which covers model, name, firmware version,
 * temperature unit, child lock, factory restore and unbind/delete. It registers observers on
 * LiveData exposed by two activity-scoped view models and refreshes the bound views from them.
 * Each device command shows a loading dialog, sends the request through settingViewModel and
 * starts a 6-second timer. A result observer then calls cancelTimeout, or the timer dismisses the
 * dialog and reports the device as unresponsive. Connection state 2 counts as online; any other
 * value hides the controllable rows behind an offline label.
 */
package com.ralbenia.intelligent.view.activity.fridge.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.base.module_common.extension.setTriggerClick
import com.valvodex.ble.manager.Ble
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.FragmentFridgeSettingBinding
import com.ralbenia.intelligent.view.activity.fridge.viewmodel.FridgeMainFragmentViewModel
import com.ralbenia.intelligent.view.activity.fridge.viewmodel.FridgeSettingFragmentViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.lxj.xpopup.core.BasePopupView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * 冰箱设置
 */
class FridgeSettingFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Scoped to the host activity, so this fragment and its siblings share the same instance and
     * its device state.
     */
    private val settingViewModel: FridgeSettingFragmentViewModel by activityViewModels()
    /**
     * Used here only to publish the chosen temperature symbol through getTempUnitChange, where
     * other screens of the same activity can read it.
     */
    private val viewModel: FridgeMainFragmentViewModel by activityViewModels()
    var binding: FragmentFridgeSettingBinding? = null
    /**
     * Holds the device's current unit code as a decimal string, parsed by Integer.parseInt to
     * preselect the option in the unit popup; "01" gives 1.
     */
    var tempValue = "00" //温度设置
    /**
     * Remembers the type picked in the unit popup until the device replies, then 0 publishes ℃ and
     * any other value publishes ℉.
     */
    var tempUnit = 0     //温度单位

    /**
     * Holds only the most recent timer; startTimeout replaces the reference each time it runs.
     */
    var mTimeoutDisposable: Disposable? = null  //超时处理

    private fun startTimeout() {
        // The timer fires on the main thread because its subscriber touches the dialog and shows a
        // toast.
        mTimeoutDisposable = Observable.timer(6000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                dismissDialog()
                toastShow(R.string.str_device_unresponsive)
            }
    }

    override fun onDestroy() {
        // Stops a pending timer so it cannot touch UI after the fragment is gone.
        mTimeoutDisposable?.dispose()
        super.onDestroy()
    }

    private fun cancelTimeout() {
        // Dismisses the dialog even when no timer is pending, so it also ends loading states that
        // never started one.
        dismissDialog()
        mTimeoutDisposable?.let {
            if (!it.isDisposed)
                it.dispose()
        }
    }

    private fun initLiveData() {

        settingViewModel.getDeviceDtoLiveData().observe(this) {
            updateDeviceInfo()
        }

        settingViewModel.getConnectStateLiveData().observe(this) {
            // A change to state 2 re-sends the initial queries each time it happens, and then the
            // offline label and rows are refreshed for every state.
            if (it == 2) {
                settingViewModel.sendInitialQueries()
            }
            updateOfflineState()
        }

        settingViewModel.deviceVersionData.liveData().observe(this) {
            // The version is shown first, and then the model lookup is triggered from the same
            // event.
            updateVersionInfo()
            settingViewModel.fetchDeviceModel()
        }

        settingViewModel.controlRequest.firmwareInfoData.observe(this) {
            // The firmware info is stored before checkFirmwareUpdate runs, and getFirmwareInfo
            // later returns it for the OTA screen.
            settingViewModel.saveFirmwareInfo(it)
            settingViewModel.checkFirmwareUpdate()
        }

        settingViewModel.needUpdateData.liveData().observe(this) {
            updateVersionInfo()
        }

        //设备解绑回调
        settingViewModel.controlRequest.deviceOperationResultProtected.observe(this) {
            // Runs in the fragment's lifecycle scope on Main; after the unbind-success handling it
            // closes the host activity.
            lifecycleScope.launch(Dispatchers.Main) {
                settingViewModel.onUnBindSuccess()
                dismissDialog()
                activity?.finish()
            }
        }

        //设备解绑失败
        settingViewModel.controlRequest.deviceOperationErrorProtected.observe(this) {
            dismissDialog()
            toastShow(it)
        }

        //共享设备删除回调
        settingViewModel.deviceShareRequest.shareResultDataProtected.observe(this) {
            lifecycleScope.launch(Dispatchers.Main) {
                settingViewModel.onUnBindSuccess()
                dismissDialog()
                //关闭页面
                activity?.finish()
            }
        }
        //共享设备删除失败
        settingViewModel.deviceShareRequest.shareErrorDataProtected.observe(this) {
            dismissDialog()
            toastShow(it)
        }

        //温度开关返回结果
        settingViewModel.tempUnitData.liveData().observe(this) {
            // The key is the text shown for the unit and the value is its code, which is kept for
            // the next popup.
            binding?.tvTempUnit?.text = it.key
            tempValue = it.value
        }

        //温度开关结果
        settingViewModel.tempUnitSetData.liveData().observe(this) {
            // Every reply ends the loading state; the symbol is published only on success, using
            // the tempUnit recorded when the command was sent.
            cancelTimeout()
            if (it) {
                if (tempUnit == 0) {
                    //C
                    viewModel.getTempUnitChange().set("℃")
                } else {
                    //F
                    viewModel.getTempUnitChange().set("℉")
                }
            } else toastShow(R.string.gesture_setting_fail)
        }

        //儿童锁返回的结果
        settingViewModel.lockStateData.liveData().observe(this) {
            // Re-enables the switch that was disabled on touch; "00" unchecks it and any other
            // code checks it.
            binding?.sbLock?.isEnabled = true
            binding?.sbLock?.isChecked = it != "00"
        }

        //儿童锁结果
        settingViewModel.lockSetData.liveData().observe(this) {
            cancelTimeout()
            // The tip depends only on the switch's current checked state, so it can appear
            // alongside the failure toast.
            if (binding?.sbLock?.isChecked == false) {
                toastShow(R.string.str_child_lock_tips)
            }
            if (!it) {
                toastShow(R.string.gesture_setting_fail)
            }
        }

        //冰箱开关机回调
        settingViewModel.deviceStateData.liveData().observe(this) {
            // A true value means the fridge is switched on and the controls become usable.
            setControlsEnabled(it)
        }

        //在线离线返回
        settingViewModel.existErrorData.liveData().observe(this) {
            // True means the device reports an error: the rows are hidden and the offline label
            // shows the error text instead of the offline text.
            setOnlineVisibility(!it)
            if (it) {
                binding?.tvOffline?.text = context?.resources?.getString(R.string.device_error) ?: ""
            }
        }

        //设置项是否下发成功
        settingViewModel.restoreData.liveData().observe(this) {
            // Ends the loading started by confirmRestore; only a failure produces a toast.
            cancelTimeout()
            if (!it) toastShow(R.string.gesture_setting_fail)
        }
    }

    /**
     * 更新设备信息
     */
    private fun updateDeviceInfo() {
        // Nothing in this block runs until a device has been set.
        settingViewModel.deviceDto?.let {
            binding?.tvModel?.text = it.model
            binding?.name?.text = it.name
            //分享设备
            if (it.shared == 1) {
                // A shared device (shared == 1) is removed rather than unbound, and its name row
                // is hidden so it cannot be renamed.
                binding?.unbindDevice?.text = getString(R.string.delete_device)
                binding?.rlName?.visibility = View.GONE
            }

            binding?.rlHelpAndFeed?.visibility =
                if (settingViewModel.deviceDto?.feedback == 0) View.VISIBLE else View.GONE
        }

        // Runs even without a device, reading whatever unit data the view model holds.
        binding?.tvTempUnit?.text = settingViewModel.tempUnitData.data.key
        tempValue = settingViewModel.tempUnitData.data.value
    }

    /**
     * 更新版本信息
     */
    private fun updateVersionInfo() {
        //有没有升级
        binding?.ivOval?.visibility = if (settingViewModel.needUpdateData.data) View.VISIBLE else View.GONE
        // The red dot shows exactly when needUpdateData is true, beside the reported version
        // string.
        binding?.tvVersion?.text = settingViewModel.deviceVersionData.data
    }

    /**
     *更新离线状态
     */
    private fun updateOfflineState() {
        // Only state 2 counts as online; any other value shows the offline text and hides the
        // rows.
        val isOnline = settingViewModel.connectState == 2
        if (!isOnline) {
            binding?.tvOffline?.text = context?.resources?.getString(R.string.nrg_offline)?:""
        }
        setOnlineVisibility(isOnline)
    }

    override fun getLayoutId(): Int = R.layout.fragment_fridge_setting

    override fun getViewImp(): BaseView<Any>? = null

    override fun lazyFetchData() {}

    override fun onInitView(savedInstanceState: Bundle?) {
        // Binding must exist before the observers are registered, because each one writes through
        // it.
        binding = FragmentFridgeSettingBinding.bind(rootView)
        initLiveData()
        // Observers are registered first, so updates that follow setting the device reach them.
        settingViewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)

        //设置冰箱开关机状态
        setControlsEnabled(settingViewModel.deviceStateData.data)
    }

    override fun onEvent() {
        binding?.versionRl?.setOnClickListener {
            // Without a pending update the tap only shows a toast, so every path past this check
            // passes 4 as new_version_flag.
            if (!settingViewModel.needUpdateData.data) {
                toastShow(R.string.cur_newest_version)
                return@setOnClickListener
            }
            settingViewModel.getFirmwareInfo()?.let {
                // BLE auto-connect is turned off before the OTA screen opens; it is never turned
                // back on anywhere in this fragment.
                Ble.getInstance().setAutoConnect(false)
                BuriedPointUtils.reportDeviceOta(settingViewModel.deviceDto?.model ?: "")
                ARouter.getInstance()
                    .build("/control_center/activities/FridgeVersionActivity")
                    .withSerializable("version_info_flag", it)
                    .withInt(
                        "new_version_flag",
                        if (settingViewModel.needUpdateData.data) 4 else -1
                    )
                    .withString("current_version_flag", binding?.tvVersion?.text.toString())
                    .withString("ota_info", settingViewModel.deviceVersionData.data)
                    .withBoolean(
                        "double_connect",
                        settingViewModel.connectState == 2
                    )
                    .navigation(activity, 1)
            }

        }
        // Opens the nickname editor with request code 2, passing the displayed name and the
        // current device's sn and model.
        binding?.rlName?.setTriggerClick {
            ARouter.getInstance().build("/my/activities/ModifyNicknameActivity")
                .withInt("modify_name", 1)
                .withString("device_name", binding?.name?.text.toString())
                .withString("device_sn", DeviceInfoModule.getInstance().currentDevice?.sn)
                .withString("device_model", DeviceInfoModule.getInstance().currentDevice?.model)
                .navigation(activity, 2)

        }
        binding?.rlHelpAndFeed?.setTriggerClick {
            ARouter.getInstance().build("/my/activities/ServiceCenterActivity")
                .withString("p_webview_tit", getString(R.string.app_feedback))
                .withString("p_webview_url", NetWorkApi.buildServiceUrl(settingViewModel.deviceDto))
                .navigation()
        }
        binding?.rlUnbind?.setTriggerClick {
            showUnbindDialog()
        }
        binding?.rlRestoreFactory?.setOnClickListener {
            showRestoreDialog()
        }
        binding?.rlTempUnitSwitch?.setOnClickListener {

            context?.let {
                // Options are built around the current code, which is also passed as the
                // preselected value.
                val datas = settingViewModel.buildTempUnitOptions(Integer.parseInt(tempValue))
                settingViewModel.showOptionsPopup(
                    it,
                    context?.resources?.getString(R.string.str_temp_switch) ?: "",
                    datas, { itemBean ->
                        showDialog()
                        // The picked type is sent as two uppercase hex digits, e.g. 1 becomes "01"
                        // and 10 becomes "0A".
                        val unit = String.format("%02X", itemBean.type)
                        settingViewModel.sendTempUnit(unit)
                        // Recorded before the reply arrives so the tempUnitSetData observer can
                        // choose the symbol.
                        tempUnit = itemBean.type
                        startTimeout()
                    }, Integer.parseInt(tempValue)
                )
            }
        }
        // Returning true consumes every touch, so the switch never flips itself; on press it is
        // disabled and the opposite state is requested (unchecked sends true). Its checked state
        // changes only when lockStateData reports back.
        binding?.sbLock?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                binding?.sbLock?.isEnabled = false
                showDialog()
                startTimeout()
                settingViewModel.sendLockCommand(binding?.sbLock?.isChecked == false)
            }
            true
        }
    }

    /**
     * 显示重置确认dialog
     */
    private fun showRestoreDialog() {
        // Empty strings stand in for the texts when the fragment has no context.
        val title = context?.resources?.getString(R.string.cancel_restore_tit)?:""
        val cancel = context?.resources?.getString(R.string.str_cancel)?:""
        val confirm = context?.resources?.getString(R.string.str_sure)?:""
        ValvoDexNewUIPopWindow(
            requireContext(), PopWindowType.FullContentBtnPopWindow(
                title,
                "",
                cancel,
                confirm,
                { popup -> dismissPopup(popup) },
                { popup -> confirmRestore(popup) },
                PopWindowPar(Gravity.CENTER,false,false)
            )
        ).showPopWindow()
    }

    /**
     * The popup closes before loading starts; the reply arrives through restoreData, or the
     * 6-second timer ends the wait.
     */
    private fun confirmRestore(mPopup: BasePopupView) {
        mPopup.dismiss()
        showDialog()
        //初始化数据下发
        settingViewModel.sendStatusQuery()
        startTimeout()
    }

    /**
     * 显示解绑dialog
     */
    private fun showUnbindDialog() {
        // The title matches the row text that updateDeviceInfo chose for shared and owned devices.
        val title = if (settingViewModel.deviceDto?.shared == 1)
            context?.resources?.getString(R.string.str_delete_device)?: ""
        else context?.resources?.getString(R.string.str_unbind_device)?:""
        val confirm = context?.resources?.getString(R.string.str_sure)?:""
        val cancel = context?.resources?.getString(R.string.str_cancel)?:""
        ValvoDexNewUIPopWindow(
            requireContext(), PopWindowType.FullContentBtnPopWindow(
                title,
                "",
                cancel,
                confirm,
                { popup -> dismissPopup(popup) },
                { popup -> confirmUnbind(popup) },
                PopWindowPar(Gravity.CENTER,false,false)
            )
        ).showPopWindow()
    }

    private fun confirmUnbind(mPopup: BasePopupView) {
        // No timer is started here, so the dialog stays up until one of the unbind or delete
        // result observers dismisses it.
        showDialog()
        //解绑设备
        settingViewModel.dispatchDeviceRequest()
        mPopup.dismiss()
    }

    companion object {
        /**
         * Needs no fragment state, so both confirmation popups use it as their cancel action.
         */
        private fun dismissPopup(mPopup: BasePopupView) {
            mPopup.dismiss()
        }
    }


    /**
     * 设置可控的内容
     * @param isOpenDevice:设否是开机状态
     */
    fun setControlsEnabled(isOpenDevice: Boolean) {
        // Enabled rows use c_333638 and disabled rows use c_b6b8c0. Lock, temperature unit,
        // restore and version are switched together, while name, feedback and unbind stay
        // untouched.
        val tvColor = resources.getColor(if (isOpenDevice) R.color.c_333638 else R.color.c_b6b8c0)
        binding?.tvLock?.setTextColor(tvColor)
        binding?.sbLock?.isEnabled = isOpenDevice
        getContext()?.resources?.getColor(if (isOpenDevice) R.color.c_333638 else R.color.c_b6b8c0)?.let {
            binding?.tvTempTitle?.setTextColor(it)
        }

        getContext()?.resources?.getColor(if (isOpenDevice) R.color.c_333638 else R.color.c_b6b8c0)?.let {
            binding?.tvTempUnit?.setTextColor(it)
        }
        binding?.rlTempUnitSwitch?.isEnabled = isOpenDevice

        getContext()?.resources?.getColor(if (isOpenDevice) R.color.c_333638 else R.color.c_b6b8c0)?.let {
            binding?.tvRestoreFactory?.setTextColor(it)
        }
        binding?.rlRestoreFactory?.isEnabled = isOpenDevice

        getContext()?.resources?.getColor(if (isOpenDevice) R.color.c_333638 else R.color.c_b6b8c0)?.let {
            binding?.tvVersionTitle?.setTextColor(it)
            binding?.tvVersion?.setTextColor(it)
        }
        binding?.versionRl?.isEnabled = isOpenDevice
    }

    /**
     * 设置是否可以操作
     */
    fun setOnlineVisibility(isOnlineNormal: Boolean) {
        // The offline label is visible exactly when the four device-control rows are hidden.
        binding?.tvOffline?.visibility = if (isOnlineNormal) View.GONE else View.VISIBLE
        binding?.versionRl?.visibility = if (isOnlineNormal) View.VISIBLE else View.GONE
        binding?.rlLock?.visibility = if (isOnlineNormal) View.VISIBLE else View.GONE
        binding?.rlTempUnitSwitch?.visibility = if (isOnlineNormal) View.VISIBLE else View.GONE
        binding?.rlRestoreFactory?.visibility = if (isOnlineNormal) View.VISIBLE else View.GONE
    }

    /**
     * 显示固件信息中的版本号，并隐藏新版本标识
     */
    fun updateUpgradeVersion() {
        // Shows the stored firmware's versionName and clears the update dot without rechecking
        // needUpdateData.
        binding?.tvVersion?.text = settingViewModel.getFirmwareInfo()?.versionName
        binding?.ivOval?.visibility = View.GONE
    }

    override fun needRegisterEvent(): Boolean = false
}
