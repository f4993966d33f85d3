/*
 * Shows and edits the settings of one receptacle device. onInitView binds the views, then onEvent
 * attaches observers on the activity-scoped ReceptaclesViewModel and wires the click handlers.
 * Commands such as child lock, unbind or delete, and status requests go through the view model.
 * Replies come back as LiveData updates that refresh texts, the switch state, row visibility and
 * the update overlay. EventBus events trigger online checks, wifi-state updates and data
 * refreshes, and other pages open through ARouter with extras or request codes.
 */
package com.ralbenia.intelligent.view.fragment.receptacles

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.activityViewModels
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.lazy.LazyFragment
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.DateTimeUtil
import com.base.baseus.widget.bar.ComToolBar
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.mqtt.bean.EnergySavingModeDto
import com.base.module_common.mqtt.bean.LightNotDisturbDto
import com.valvodex.model.control.VoiceControlDto
import com.valvodex.model.event.CheckDeviceMqttEvent
import com.valvodex.model.event.MqttOnlineEvent
import com.valvodex.model.event.RecepSettingRefreshEvent
import com.blankj.utilcode.util.GsonUtils
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.ReceptaclesViewModel
import com.flyco.roundview.RoundTextView
import com.hjq.toast.ToastUtils
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.Serializable
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// Settings page for a smart receptacle.
class ReceptaclesSettingFragment : LazyFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Obtained with activityViewModels, so this fragment shares one view model instance with its
     * host activity. The cached energySavingMode, lightNotDisturb and statusFlag live there and
     * are read when the detail pages open.
     */
    private val viewModel: ReceptaclesViewModel by activityViewModels()

    /**
     * Every view reference is assigned in onInitView. Because they are lateinit, reading any of
     * them before that throws UninitializedPropertyAccessException.
     */
    lateinit var toolBar: ComToolBar
    lateinit var offlineBgView: View
    lateinit var offlineTextView: TextView
    lateinit var offlineGroup: Group
    lateinit var modelTitleView: RoundTextView
    lateinit var modelTextView: TextView
    lateinit var nameTitleView: RoundTextView
    lateinit var lineView: View
    lateinit var nameTextView: TextView
    lateinit var nameGroup: Group
    lateinit var lockTitleView: RoundTextView
    lateinit var lockSubTextView: TextView
    lateinit var lockSwitch: CheckBox
    lateinit var energySaveTitleView: RoundTextView
    lateinit var energySaveArrowView: ImageView
    lateinit var energySaveSubTextView: TextView
    lateinit var energySaveTextView: TextView
    lateinit var cueLightTitleView: RoundTextView
    lateinit var cueLightArrowView: ImageView
    lateinit var cueLightSubTextView: TextView
    lateinit var cueLightTimeTextView: TextView
    lateinit var thirdServeTitleView: RoundTextView
    lateinit var thirdServeArrowView: ImageView
    lateinit var thirdServeSubTextView: TextView
    lateinit var thirdServeGroup: Group
    lateinit var pairWifiTitleView: RoundTextView
    lateinit var pairWifiTextView: TextView
    lateinit var helpFeedbackTitleView: RoundTextView
    lateinit var productManualTitleView: RoundTextView
    lateinit var versionTitleView: RoundTextView
    lateinit var versionTextView: TextView
    /**
     * Visible only while viewModel.canUpdate is true, marking the version row.
     */
    lateinit var overlayView: ImageView
    lateinit var unbindTitleView: RoundTextView

    /**
     * Visible when the device is online and hidden when it is offline, the reverse of
     * offlineGroup.
     */
    lateinit var onlineModuleGroup: Group


    override fun getLayoutId(): Int {
        return R.layout.fragment_receptacles_setting
    }

    /**
     * Left empty: data is requested by refreshData when the online status turns true or a refresh
     * event arrives.
     */
    override fun lazyFetchData() {}

    /**
     * Returns null, so the page works through the view model rather than through a BaseView.
     */
    override fun getViewImp(): BaseView<*>? {
        return null
    }

    fun initData() {

    }

    override fun needRegisterEvent(): Boolean {
        return true
    }

    override fun onEvent() {

        // Observers push LiveData values into the views found in onInitView. The click handlers
        // below read the same view-model fields directly, at the moment of the click.
        observeViewModel()

        // Back closes the whole host activity, not just this fragment.
        toolBar.setOnBackClickListener {
            activity?.finish()
        }

        // Open nickname editing for the current device.
        nameTitleView.setOnClickListener {
            // Request code 2 identifies the result. The current name, serial number and model go
            // as extras; serial number and model are null when there is no current device.
            ARouter.getInstance()
                .build("/my/activities/ModifyNicknameActivity")
                .withInt("modify_name", 1)
                .withString("device_name", nameTextView.text.toString())
                .withString("device_sn", DeviceInfoModule.getInstance().currentDevice?.sn)
                .withString("device_model", DeviceInfoModule.getInstance().currentDevice?.model)
                .navigation(activity, 2)
        }

        // Toggle child lock; show a failure toast if no reply arrives in time.
        lockSwitch.setOnTouchListener { v: View, event: MotionEvent ->
            when (event.action) {
                // Only the finger-up is acted on. It sends the opposite of the current checked
                // state, e.g. an unchecked box sends true. The box itself does not change until a
                // setChildLock or reqChildLock reply arrives.
                MotionEvent.ACTION_UP -> {
                    showDialog()
                    viewModel.sendChildLock(!lockSwitch.isChecked)
                    // If no reply comes before the view model's timeout, the dialog is dismissed
                    // and the failure toast shows only while the page is visible. A reply cancels
                    // this timeout in the setChildLock observer.
                    viewModel.timeOutHandle {
                        runWhenOnline {
                            ToastUtils.show(R.string.gesture_setting_fail)
                        }

                        dismissDialog()
                    }
                }
            }
            // Returning true consumes every touch, including down and move, so the CheckBox never
            // toggles itself.
            true
        }

        // Navigate to energy save mode with online state and config dto.
        energySaveTitleView.setOnClickListener {
            // Passes the cached energy-saving dto and the current online flag, with request code
            // 3.
            ARouter.getInstance()
                .build("/control_center/activities/RecepEnergySaveActivity")
                .withSerializable(
                    "p_energy_save_dto",
                    if (viewModel.energySavingMode != null) viewModel.energySavingMode as Serializable else null
                )
                .withBoolean("p_is_online", viewModel.mqttOnlineStatus.get())
                .navigation(activity, 3)
        }

        // Navigate to cue light dnd mode with online state and config dto.
        cueLightTitleView.setOnClickListener {
            // Same pattern with request code 4, passing the DND dto cached by updateLightDndState.
            ARouter.getInstance()
                .build("/control_center/activities/RecepCueLightDNDActivity")
                .withSerializable(
                    "p_cue_light_dnd_dto",
                    if (viewModel.lightNotDisturb != null) viewModel.lightNotDisturb as Serializable else null
                )
                .withBoolean("p_is_online", viewModel.mqttOnlineStatus.get())
                .navigation(activity, 4)
        }

        // Route to third-party service page.
        thirdServeTitleView.setOnClickListener {
            ARouter.getInstance().build("/control_center/activities/ThirdServeListActivity").navigation()
        }

        // Route to pair wifi page when device is available.
        pairWifiTitleView.setOnClickListener {
            // Does nothing until a current device exists. Otherwise the device's model, product
            // name and serial number are copied into DeviceInfoModule's fields, as blank strings
            // when null, before navigating with the BLE state.
            if (DeviceInfoModule.getInstance().currentDevice == null) {
                return@setOnClickListener
            }
            DeviceInfoModule.getInstance()
                .deviceModel = DeviceInfoModule.getInstance().currentDevice?.model ?: ""
            DeviceInfoModule.getInstance()
                .deviceName = DeviceInfoModule.getInstance().currentDevice?.prodName ?: ""
            DeviceInfoModule.getInstance()
                .currentOperateSn = DeviceInfoModule.getInstance().currentDevice?.sn ?: ""
            ARouter.getInstance()
                .build("/control_center/activities/wifi/mqtt_equipment/WifiMqttShareToDeviceActivity")
                .withBoolean("p_is_connect_ble", viewModel.bleConnected.get())
                .withBoolean("check_wifi", true)
                .navigation()
        }

        // Route to feedback webview.
        helpFeedbackTitleView.setOnClickListener {
            // The URL is built from the current device dto. This row is hidden whenever that dto's
            // feedback value is non-zero.
            ARouter.getInstance()
                .build("/my/activities/ServiceCenterActivity")
                .withString("p_webview_tit", getString(R.string.app_feedback))
                .withString("p_webview_url", NetWorkApi.buildServiceUrl(viewModel.deviceDto.get()))
                .navigation()
        }


        versionTitleView.setOnClickListener {
            // checkFirmwareUpdate recomputes canUpdate whenever hardwareVersion or firmwareInfo
            // changes. When it is false, only a toast is shown.
            if (viewModel.canUpdate.get()) {
                ARouter.getInstance()
                    .build("/control_center/activities/ReceptaclesUpggradeActivity")
                    .withSerializable("version_info_flag", viewModel.firmwareInfo.get())
                    .withString("current_version_flag", viewModel.hardwareVersion.get())
                    .navigation()
            } else {
                ToastUtils.show(R.string.is_newest_version)
            }
        }

        // Ask before unbinding or deleting the device.
        unbindTitleView.setOnClickListener {
            showUnbindDialog()
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        toolBar = rootView.findViewById(R.id.toolbar)
        offlineBgView = rootView.findViewById(R.id.view_offline_bg)
        offlineTextView = rootView.findViewById(R.id.tv_offline)
        offlineGroup = rootView.findViewById(R.id.gp_offline)
        modelTitleView = rootView.findViewById(R.id.tv_model_tit)
        modelTextView = rootView.findViewById(R.id.tv_model)
        nameTitleView = rootView.findViewById(R.id.tv_name_tit)
        lineView = rootView.findViewById(R.id.view_line)
        nameTextView = rootView.findViewById(R.id.tv_name)
        nameGroup = rootView.findViewById(R.id.gp_name)
        lockTitleView = rootView.findViewById(R.id.tv_lock_tit)
        lockSubTextView = rootView.findViewById(R.id.tv_lock_tit_sub)
        lockSwitch = rootView.findViewById(R.id.sb_lock)
        energySaveTitleView = rootView.findViewById(R.id.tv_energy_save_tit)
        energySaveArrowView = rootView.findViewById(R.id.iv_energy_save_arrow)
        energySaveSubTextView = rootView.findViewById(R.id.tv_energy_save_tit_sub)
        energySaveTextView = rootView.findViewById(R.id.tv_energy_save)
        cueLightTitleView = rootView.findViewById(R.id.tv_cue_light_tit)
        cueLightArrowView = rootView.findViewById(R.id.iv_cue_light_arrow)
        cueLightSubTextView = rootView.findViewById(R.id.tv_cue_light_tit_sub)
        cueLightTimeTextView = rootView.findViewById(R.id.tv_cue_light_time)
        thirdServeTitleView = rootView.findViewById(R.id.tv_third_serve_tit)
        thirdServeArrowView = rootView.findViewById(R.id.iv_third_serve_arrow)
        thirdServeSubTextView = rootView.findViewById(R.id.tv_third_serve_tit_sub)
        thirdServeGroup = rootView.findViewById(R.id.gp_third_serve)
        pairWifiTitleView = rootView.findViewById(R.id.tv_pair_wifi_tit)
        pairWifiTextView = rootView.findViewById(R.id.tv_pair_wifi)
        helpFeedbackTitleView = rootView.findViewById(R.id.tv_help_feekback_tit)
        productManualTitleView = rootView.findViewById(R.id.tv_product_manual_tit)
        versionTitleView = rootView.findViewById(R.id.tv_version_tit)
        versionTextView = rootView.findViewById(R.id.tv_version)
        overlayView = rootView.findViewById(R.id.oveal)
        unbindTitleView = rootView.findViewById(R.id.tv_unbind_tit)
        onlineModuleGroup = rootView.findViewById(R.id.gp_online_module)

        // The third-party row is shown only when the voice-control JSON parses and reports
        // support. If parsing yields null, the group keeps its layout visibility; a parse
        // exception is only logged.
        try {
            val voiceControlDto = GsonUtils.fromJson(
                viewModel.deviceDto.get().voiceControlJson,
                VoiceControlDto::class.java
            )
            if (voiceControlDto != null) {
                thirdServeGroup.visibility =
                    if (voiceControlDto.isSupportVoiceControl()) View.VISIBLE else View.GONE
            }
        } catch (e: Exception) {
            Logger.d(e.toString())
        }
    }

    override fun onResume() {
        super.onResume()
        // Read again on every resume, so a name changed on the pairing page appears on return.
        // Shown blank when there is no device or no params.
        val name = DeviceInfoModule.getInstance().currentDevice?.params?.wifiName
        pairWifiTextView.text = name ?: ""
    }

    // Bind viewModel state to the page.
    private fun observeViewModel() {
        viewModel.deviceDto.liveData().observe(this) {
            modelTextView.text = it.model ?: ""
            nameTextView.text = it.name ?: ""
            // Shared devices (shared == 1) hide the name row, give the model row dp6 bottom
            // corners, and relabel unbind as delete.
            if (it.shared == 1) {
                nameGroup.visibility = View.GONE
                modelTitleView.delegate.setCornerRadius_BL(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp6))
                modelTitleView.delegate.setCornerRadius_BR(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp6))
                unbindTitleView.text = getString(R.string.delete_device)
            }
            // Any non-zero feedback value hides the help and feedback row; zero shows it.
            if (it.feedback != 0) {
                helpFeedbackTitleView.visibility = View.GONE
            } else {
                helpFeedbackTitleView.visibility = View.VISIBLE
            }
        }
        // Each change to online also calls refreshData, which requests online status and firmware
        // info.
        viewModel.mqttOnlineStatus.liveData().observe(this) {
            offlineGroup.visibility = if (!it) View.VISIBLE else View.GONE
            onlineModuleGroup.visibility = if (!it) View.GONE else View.VISIBLE
            // Refresh data once the device is online
            if (it) {
                this@ReceptaclesSettingFragment.refreshData()
            }
        }
        // Reply to a status query: it only sets the switch, with no dialog or toast involved.
        viewModel.reqChildLock.liveData().observe(this) {
            lockSwitch.isChecked = it
        }
        // A set reply dismisses the dialog and cancels the timeout armed on touch. -1 means
        // failure. Any other value sets the switch, checked only for 1: 0 unchecks silently, while
        // 1 checks it and shows the child-lock tip when visible.
        viewModel.setChildLock.liveData().observe(this) {
            dismissDialog()
            viewModel.cancelTimeOut()
            when (it) {
                -1 -> runWhenOnline {
                    ToastUtils.show(R.string.gesture_setting_fail)
                }
                else -> {
                    val locked = it == 1
                    lockSwitch.isChecked = locked
                    if (locked) {
                        runWhenOnline {
                            ToastUtils.show(R.string.child_lock_tips)
                        }
                    }
                }
            }
        }
        // Query and set replies are handled the same way: both update the text and cache the dto
        // passed to the energy-save page.
        viewModel.reqEnergySave.liveData().observe(this) {
            bindEnergySaveText(it)
            viewModel.energySavingMode = it
        }
        viewModel.setEnergySave.liveData().observe(this) {
            bindEnergySaveText(it)
            viewModel.energySavingMode = it
        }
        //Light DND refresh data
        viewModel.reqLightDndMode.liveData().observe(this) {
            // Only the text is updated here. Caching into viewModel.lightNotDisturb happens for
            // set replies, through updateLightDndState.
            bindLightDndText(it)
        }
        //Light DND refresh data
        viewModel.setLightDndMode.liveData().observe(this) {
            bindLightDndText(it)
            updateLightDndState(it)
        }
        viewModel.hardwareVersion.liveData().observe(this) {
            // The version gets a V prefix, e.g. 1.0.3 is shown as V1.0.3.
            versionTextView.text = "V$it"
            // checkout firmware update state
            viewModel.checkFirmwareUpdate()
        }

        // observeFirmwareInfo receives this fragment as lifecycle owner. Each firmwareInfo change
        // re-runs the update check, just as a version change does.
        viewModel.observeFirmwareInfo(this)
        viewModel.firmwareInfo.liveData().observe(this) {
            viewModel.checkFirmwareUpdate()
        }
        viewModel.canUpdate.liveData().observe(this) {
            overlayView.visibility = if (it) View.VISIBLE else View.GONE
        }
        // A successful operation calls unbindDevice, closes the dialog opened from
        // showUnbindDialog and finishes the activity. The error observers below only close the
        // dialog and show a toast.
        viewModel.controlRequest.deviceOperationResultProtected.observe(this) {
            viewModel.unbindDevice()
            dismissDialog()
            activity?.finish()
        }

        viewModel.controlRequest.deviceOperationErrorProtected.observe(this) {
            dismissDialog()
            toastShow(it)
        }

        viewModel.deviceShareRequest.shareErrorDataProtected.observe(this) {
            dismissDialog()
            toastShow(it)
        }

        // The share path ends the same way as a successful device operation.
        viewModel.deviceShareRequest.shareResultDataProtected.observe(this) {
            viewModel.unbindDevice()
            dismissDialog()
            activity?.finish()
        }
    }

    //Update state and refresh UI for DND settings
    private fun updateLightDndState(result: LightNotDisturbDto) {
        // Caches the dto for the cue light page. statusFlag is written only when DND is open: true
        // for 00:00 to 00:00, false otherwise. A false or null isOpen leaves the previous flag as
        // it was.
        viewModel.lightNotDisturb = result
        result.apply {
            if (this.isOpen == true) {
                viewModel.statusFlag = (this.startTime == "00:00" && this.endTime == "00:00")
            }
        }
    }

    //Whether DND is set for the whole day
    private fun isAllDayDnd(result: LightNotDisturbDto): Boolean {
        // A start and end both equal to 00:00 count as whole-day DND.
        return result.startTime == "00:00" && result.endTime == "00:00"
    }

    //Update the indicator light time display
    fun bindLightDndText(it: LightNotDisturbDto) {
        // Shows off unless every field is filled and isOpen is true. If
        // DateTimeUtil.isTimeAfter(start, end) returns true, the end time gets the tomorrow
        // prefix, e.g. 22:00-<tomorrow>07:00; otherwise the text is plain, e.g. 08:00-12:00.
        if (it.isAllNotEmpty() && it.isOpen == true) {
            if (isAllDayDnd(it)) {
                cueLightTimeTextView.text = getString(R.string.recep_allday)
            } else {
                var timeStr = "${it.startTime}-${it.endTime}"
                if (DateTimeUtil.isTimeAfter(it.startTime, it.endTime))
                    timeStr = ("${it.startTime}-${getString(R.string.recep_tomorrow)}${it.endTime}")
                cueLightTimeTextView.text = timeStr
            }
        } else {
            cueLightTimeTextView.text = getString(R.string.time_off)
        }
    }

    //Energy Saving Mode
    fun bindEnergySaveText(it: EnergySavingModeDto) {
        // Follows the same rule as bindLightDndText: power and minutes fill energy_save_info only
        // when every field is set and isOpen is true; otherwise the text reads off.
        if (it.isAllNotEmpty() && it.isOpen == true) {
            energySaveTextView.text =
                java.lang.String.format(
                    getString(R.string.energy_save_info),
                    it.power,
                    it.minutes
                )

        } else {
            energySaveTextView.text = getString(R.string.time_off)
        }
    }

    //Refresh device data
    fun refreshData() {
        // Called on each change to online and on every refresh event.
        viewModel.sendRequestOnlineStatus()
        viewModel.requestFirmwareInfo()
    }

    //Confirm unbinding or deleting the device
    fun showUnbindDialog() {
        // The label follows the share state: shared == 1 offers delete, anything else offers
        // unbind.
        val right = if (viewModel.deviceDto.get().shared == 1)
            resources.getString(R.string.str_delete_device)
        else resources.getString(R.string.str_unbind_device)
        PopWindowUtils.showContentWithTwoBtns(
            activity,
            resources.getString(R.string.str_no),
            resources.getString(R.string.str_yes),
            right,
            object : ContentWithBtnPopWindow.TwoBtnClickListener {
                override fun onLeftBtnClick() {

                }

                override fun onRightBtnClick() {
                    // dealDeviceByShareState reports back through the controlRequest or
                    // deviceShareRequest observers, which dismiss this dialog.
                    showDialog()
                    viewModel.dealDeviceByShareState()
                }
            })
    }

    //Query device online status
    @Subscribe
    fun onSubscribeCheckMqttStatus(bean: CheckDeviceMqttEvent) {
        // Only a true isCheck starts a query. After 800 ms on a background scheduler the online
        // flag is read; all statuses are requested only if it is true by then.
        if (bean.isCheck) {
            viewModel.querySessionOnlineStatus()
            try {
                Observable.timer(800, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(Schedulers.io())
                    .subscribe {
                        if (viewModel.mqttOnlineStatus.get()) {
                            viewModel.requestAllStatus()
                        }
                    }

            } catch (e: Exception) {

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeOnlineChange(mqttOnlineEvent: MqttOnlineEvent) {
        // Runs on the main thread for each online-change event and only delegates to
        // updateWifiConnectState.
        viewModel.updateWifiConnectState()
    }

    // Refresh page data when a refresh event arrives.
    @SuppressLint("CheckResult")
    @Subscribe
    fun onSubscribeRefreshPage(bean: RecepSettingRefreshEvent) {
        if (bean.isRefresh) {
            if (viewModel.mqttOnlineStatus.get()) {
            }
        }
        // refreshData runs for every refresh event, whatever isRefresh or the online status is.
        refreshData()
    }

    /**
     * Runs block only while the fragment is visible. When hidden, block is skipped, not deferred,
     * so toasts from late replies or timeouts are dropped.
     */
    fun runWhenOnline(block: () -> Unit) {
        if (isFragmentVisible) {
            block()
        }
    }

}
