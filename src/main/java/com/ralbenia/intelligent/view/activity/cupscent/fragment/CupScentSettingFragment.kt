/*
 * Shows and edits settings for the current device: model and name, a light switch, firmware
 * version with an update dot, feedback, buy and unbind entries. onEvent attaches LiveData
 * observers and click listeners, then hands the current device from DeviceInfoModule to the
 * activity-scoped view model. When the connection state reaches 2, the light and version queries
 * start a chain that ends in the update check and the version row. A change to the light switch
 * sends a command guarded by a timeout. The reply either keeps the new switch position or restores
 * the stored one. The unbind dialog dispatches a request, and either success observer closes the
 * activity.
 */
package com.ralbenia.intelligent.view.activity.cupscent.fragment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.BuriedPointUtils
import com.base.baseus.widget.button.SwitchButton
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.setTriggerClick
import com.valvodex.ble.manager.Ble
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.cupscent.model.CupScentSettingModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CupScentSettingFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Scoped to the host activity, so this state outlives the fragment's view and is shared with
     * anything else in that activity using the same model.
     */
    val viewModel: CupScentSettingModel by activityViewModels()

    lateinit var offlineTipLayout : FrameLayout
    lateinit var modelScentText : TextView
    lateinit var modifyNameLayout: RelativeLayout
    lateinit var nameScentText : TextView
    lateinit var scentLightingLayout : RelativeLayout
    lateinit var scentLightingSwitch : SwitchButton
    lateinit var helpAndFeedLayout : RelativeLayout
    lateinit var scentBuyLayout : RelativeLayout
    lateinit var scentVersionLayout : RelativeLayout
    lateinit var versionText : TextView
    lateinit var ovealImage : ImageView
    lateinit var unbindSettingLayout  :RelativeLayout
    lateinit var unbindSettingText : TextView
    /**
     * True only while setLightingChecked runs. The switch listener then sees a programmatic change
     * and sends no command back to the device.
     */
    private var settingLightFromDevice = false

    override fun getLayoutId(): Int = R.layout.fragment_cup_scent_setting

    override fun getViewImp(): BaseView<*>? = null

    override fun needRegisterEvent(): Boolean = false

    override fun onInitView(savedInstanceState: Bundle?) {
        initViews()
        // Fills the rows from whatever deviceDto the view model already holds. If it is still
        // null, nothing is touched until the device observer fires.
        updateDeviceInfo()
    }

    override fun lazyFetchData() {
    }

    /**
     * Observers and listeners are attached before setDeviceDto, so the device pushed in here
     * reaches updateDeviceInfo through the device observer.
     */
    override fun onEvent() {
        initLiveData()
        initListener()
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
    }

    private fun initViews(){
        offlineTipLayout = rootView.findViewById(R.id.fl_offline_tip)
        modelScentText = rootView.findViewById(R.id.tv_model_scent)
        modifyNameLayout = rootView.findViewById(R.id.rl_modify_name)
        nameScentText = rootView.findViewById(R.id.et_name_scent)
        scentLightingLayout = rootView.findViewById(R.id.rl_scent_lighting)
        scentLightingSwitch = rootView.findViewById(R.id.sb_scent_lighting)
        helpAndFeedLayout = rootView.findViewById(R.id.rl_help_and_feed)
        scentBuyLayout = rootView.findViewById(R.id.rl_scent_buy)
        scentVersionLayout = rootView.findViewById(R.id.rl_scent_version)
        versionText = rootView.findViewById(R.id.version)
        ovealImage = rootView.findViewById(R.id.iv_oveal)
        unbindSettingLayout = rootView.findViewById(R.id.rl_unbindind_setting)
        unbindSettingText = rootView.findViewById(R.id.tv_unbind_setting)
    }

    private fun initLiveData() {
        viewModel.getDeviceDtoLiveData().observe(this) {
            updateDeviceInfo()
        }
        // Only state 2 triggers the light and version queries, but visibility is refreshed on
        // every state change.
        viewModel.getConnectStateLiveData().observe(this) { state ->
            // 2 means the device is connected
            if (state == 2) {
                viewModel.queryLightState()
                viewModel.queryVersion()
            }
            updateVisibility()
        }
        // A state reported by the device is applied with the listener muted, so it is not echoed
        // back as a new command.
        viewModel.lightStateWrap.liveData.observe(this) {
            setLightingChecked(it)
        }
        // This is the reply to setLightOn. The timeout is cancelled first so its handler cannot
        // also fire and revert the switch a second time.
        viewModel.lightResultWrap.liveData.observe(this) { success ->
            viewModel.cancelTimeout()
            dismissDialog()
            if (success) {
                // On success the switch position becomes the stored light state. On failure the
                // switch goes back to the stored light state.
                viewModel.lightStateWrap.setValue(scentLightingSwitch.isChecked)
            } else {
                toastShow(getString(R.string.str_setting_erro))
                setLightingChecked(viewModel.lightStateWrap.get())
            }
        }
        // The update check runs as a chain: version, then fetchFirmwareInfo, then the
        // firmwareInfoData observer, which stores the info and calls checkUpdate, then
        // needUpdateWrap, which redraws the row.
        viewModel.versionWrap.liveData.observe(this) {
            updateVersionView()
            viewModel.fetchFirmwareInfo()
        }
        viewModel.controlRequest.firmwareInfoData.observe(this) {
            viewModel.setFirmwareInfo(it)
            viewModel.checkUpdate()
        }
        viewModel.needUpdateWrap.liveData.observe(this) {
            updateVersionView()
        }
        // The same close sequence runs here and in the share observer below. It calls
        // onUnBindSuccess, removes the progress dialog and finishes the host activity, all on the
        // main dispatcher.
        viewModel.controlRequest.deviceOperationResultProtected.observe(this) {
            lifecycleScope.launch(Dispatchers.Main) {
                viewModel.onUnBindSuccess()
                dismissDialog()
                activity?.finish()
            }
        }
        // Either error observer only removes the progress dialog and shows the message, so the
        // user stays on this screen.
        viewModel.controlRequest.deviceOperationErrorProtected.observe(this) {
            dismissDialog()
            toastShow(it)
        }
        viewModel.deviceShareRequest.shareResultDataProtected.observe(this) {
            lifecycleScope.launch(Dispatchers.Main) {
                viewModel.onUnBindSuccess()
                dismissDialog()
                activity?.finish()
            }
        }
        viewModel.deviceShareRequest.shareErrorDataProtected.observe(this) { msg ->
            dismissDialog()
            toastShow(msg)
        }
    }

    /**
     * Any state other than 2 shows the offline tip and hides the lighting and version rows.
     */
    private fun updateVisibility(){
        // 2 means the device is connected
        val isConnected = viewModel.connectState == 2
        offlineTipLayout.visibility = if (isConnected) View.GONE else View.VISIBLE
        scentLightingLayout.visibility = if (isConnected) View.VISIBLE else View.GONE
        scentVersionLayout.visibility = if (isConnected) View.VISIBLE else View.GONE
    }

    private fun updateVersionView(){
        versionText.text = viewModel.versionWrap.value
        // The update dot follows needUpdateWrap.data and is hidden whenever no update is flagged.
        ovealImage.visibility = if (viewModel.needUpdateWrap.data) View.VISIBLE else View.GONE
    }

    private fun updateDeviceInfo(){
        viewModel.deviceDto?.apply {
            modelScentText.text = model
            nameScentText.text = name
            // This branch only ever switches to the shared layout. Nothing here resets the button
            // text or restores the rename row for a device with another shared value.
            if (shared == 1){
                unbindSettingText.text = getString(R.string.delete_device)
                modifyNameLayout.visibility = View.GONE
            }
            // The help row is shown only when feedback is exactly 0.
            helpAndFeedLayout.visibility = if (viewModel.deviceDto?.feedback == 0 ) View.VISIBLE
            else View.GONE
        }
    }

    private fun showUnbindDialog() {
        // The right button reads "delete" for a shared device (shared == 1) and "unbind"
        // otherwise.
        val btnRight = if (viewModel.deviceDto?.shared == 1) resources.getString(R.string.str_delete_device) else resources.getString(R.string.str_unbind_device)
        PopWindowUtils.showContentWithTwoBtns(activity, resources.getString(R.string.str_no), resources.getString(R.string.str_yes), btnRight, object : ContentWithBtnPopWindow.TwoBtnClickListener {
            override fun onLeftBtnClick() {

            }

            // The progress dialog shown here is dismissed by one of the success or error observers
            // set up in initLiveData.
            override fun onRightBtnClick() {
                showDialog()
                viewModel.dispatchDeviceRequest()
            }
        })
    }

    private fun initListener(){
        scentVersionLayout.setOnClickListener {
            // With no update flagged, a toast is shown, and nothing happens if no firmware info is
            // stored. Before navigating, auto reconnect is turned off and the OTA report is sent.
            if (!viewModel.needUpdateWrap.data) {
                toastShow(R.string.cur_newest_version)
                return@setOnClickListener
            }
            val versionInfo = viewModel.getFirmwareInfo() ?: return@setOnClickListener
            Ble.getApi().setAutoReconnect(false)
            BuriedPointUtils.reportDeviceOta(viewModel.deviceDto?.model!!)
            ARouter.getInstance()
                .build("/control_center/activities/CupScentVersionActivity")
                .withSerializable("version_info_flag", versionInfo)
                .withInt("new_version_flag", if (viewModel.needUpdateWrap.data) 4 else -1)
                .withString("current_version_flag", versionText.text.toString())
                .withString("ota_info", viewModel.versionWrap.value)
                .withBoolean("double_connect", viewModel.connectState == 2)
                .navigation(activity, 1)
        }
        modifyNameLayout.setTriggerClick {
            ARouter.getInstance()
                .build("/my/activities/ModifyNicknameActivity")
                .withInt("modify_name", 1)
                .withString("device_name", nameScentText.text.toString())
                .withString("device_sn", DeviceInfoModule.getInstance().currentDevice?.sn)
                .withString("device_model", DeviceInfoModule.getInstance().currentDevice?.model)
                .navigation(activity, 2)
        }
        helpAndFeedLayout.setTriggerClick {
            ARouter.getInstance()
                .build("/my/activities/ServiceCenterActivity")
                .withString("p_webview_tit", getString(R.string.app_feedback))
                .withString("p_webview_url", NetWorkApi.buildServiceUrl(viewModel.deviceDto))
                .navigation()
        }
        unbindSettingLayout.setTriggerClick {
            showUnbindDialog()
        }
        scentBuyLayout.setTriggerClick {
            ARouter.getInstance().build("/control_center/activities/DoubleScentBuyActivity").navigation()
        }
        // Only changes made by the user get past the flag check and send a lighting command.
        scentLightingSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (settingLightFromDevice) return@setOnCheckedChangeListener
            sendLightingCommand(isChecked)
        }
    }

    /**
     * The timeout is registered before the command is sent. If no reply arrives, it shows the
     * error and restores the switch from lightStateWrap, as a failed result would.
     */
    private fun sendLightingCommand(isChecked: Boolean) {
        showDialog()
        viewModel.timeoutHandler {
            toastShow(getString(R.string.str_setting_erro))
            dismissDialog()
            setLightingChecked(viewModel.lightStateWrap.get())
        }
        viewModel.setLightOn(isChecked)
    }

    /**
     * Shows the version name from the stored firmware info and hides the update dot. If no info is
     * stored, the text is cleared.
     */
    fun updateFirmwareVersion(){
        versionText.text = viewModel.getFirmwareInfo()?.versionName
        ovealImage.visibility = View.GONE
    }

    /**
     * The finally block resets the flag even if setting the switch throws, so later user changes
     * still send commands.
     */
    fun setLightingChecked(isLightOn: Boolean){
        settingLightFromDevice = true
        try {
            scentLightingSwitch.isChecked = isLightOn
        } finally {
            settingLightFromDevice = false
        }
    }
}
