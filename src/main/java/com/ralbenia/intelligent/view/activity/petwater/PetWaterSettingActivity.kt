/*
 * Drives the settings screen for a pet water dispenser reached over BLE, showing its model, name,
 * indicator light, interval minutes and unbind or delete action. The view model holds the device
 * record and the device values; LiveData observers copy each change into the views. Light and
 * interval edits go out through the view model, which returns false when a command can't be sent,
 * then a progress dialog and a timeout run until the matching LiveData reports back. The unbind or
 * delete request closes the screen on success and shows a toast on error.
 */
package com.ralbenia.intelligent.view.activity.petwater

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseBleActivity
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.button.SwitchButton
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.util.H5LinkUtil
import com.valvodex.model.home.HomeAllBean
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.PetWaterViewModel
import com.flyco.roundview.RoundRelativeLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Registers the screen with ARouter under this path so other modules can open it by string.
 */
@Route(path = "/control_center/activities/PetWaterSettingActivity", name = "宠物饮水机设置页面", extras = 2)
class PetWaterSettingActivity : BaseBleActivity(R.layout.activity_pet_setting) {
    /**
     * Scoped to this activity, so the device record and values survive configuration changes and
     * are shared with the BLE receiver built in initObserver.
     */
    private val viewModel by viewModels<PetWaterViewModel>()

    lateinit var toolBar4: ComToolBar
    lateinit var scrollView: ScrollView
    lateinit var offlineTipLayout: LinearLayout
    lateinit var offlineTipText: TextView
    lateinit var modelTextView: TextView
    lateinit var modifyNameLayout: RelativeLayout
    lateinit var nameTextView: TextView
    lateinit var editNameIcon: ImageView
    lateinit var lightingSettingLayout: RoundRelativeLayout
    lateinit var indicatorTitle: TextView
    lateinit var indicatorSwitch: com.base.baseus.widget.button.SwitchButton
    lateinit var pollingSettingLayout: RoundRelativeLayout
    lateinit var pollingTitle: TextView
    lateinit var pollingValue: TextView
    lateinit var pollingArrow: ImageView
    lateinit var productManualLayout: RelativeLayout
    lateinit var productManualArrow: ImageView
    lateinit var versionSettingLayout: RelativeLayout
    lateinit var versionValue: TextView
    lateinit var oveal: ImageView
    lateinit var version: ImageView
    lateinit var unbindingSettingLayout: RoundRelativeLayout
    lateinit var unbindSettingTitle: TextView
    lateinit var unbindArrow: ImageView

    /**
     * Does nothing while the view model has no device. A shared device (shared == 1) gets delete
     * wording and loses the rename row; nothing restores that row, so it stays hidden for the life
     * of the screen.
     */
    private fun updateDeviceInfo() {
        val currentDevice = viewModel.deviceDto
        currentDevice?.let {
            modelTextView.text = it.model
            nameTextView.text = it.name
            if (it.shared == 1) {
                unbindSettingTitle.text = getString(R.string.delete_device)
                modifyNameLayout.visibility = View.GONE
            }
        }
    }

    /**
     * The switch, light and interval LiveData are cast to Int, so each must carry an Int or the
     * observer throws.
     */
    override fun initData() {
        viewModel.getConnectStateLiveData().observe(this, { state: Int ->
            onWorkModeChanged(state)
        })
        viewModel.waterSwitchLiveData.observe(this, { status: Any ->
            onStatusChanged(status as Int)
        })
        viewModel.lightSwitchLiveData.observe(this, { sw: Any ->
            onLightingSettingsLoaded(sw as Int)
        })
        viewModel.intermittenceLiveData.observe(this, { min: Any ->
            onIntervalSettingsLoaded(min as Int)
        })
        // The passed dto is not used; the views are refilled from viewModel.deviceDto.
        viewModel.getDeviceDtoLiveData().observe(this, { dto: HomeAllBean.DevicesDTO? ->
            onDeviceChanged(dto)
        })
        // Unbind success and share-delete success below take the same path: view model cleanup,
        // dialog dismissed, screen closed.
        viewModel.controlRequest.deviceOperationResultProtected.observe(this, { data: Any? ->
            onUnbindResult(data)
        })
        viewModel.controlRequest.deviceOperationErrorProtected.observe(this, { msg: String ->
            onErrorMessage(msg)
        })
        viewModel.deviceShareRequest.shareResultDataProtected.observe(this, { data: Any? ->
            onDeviceDeleted(data)
        })
        viewModel.deviceShareRequest.shareErrorDataProtected.observe(this, { msg: String ->
            onDeleteError(msg)
        })
    }

    override fun initListener() {
        // Opens the rename screen for a result with the shown name; sn and model come from the
        // global current device and may be null.
        modifyNameLayout.setTriggerClick {
            ARouter.getInstance().build("/my/activities/ModifyNicknameActivity")
                .withInt("modify_name", 1)
                .withString("device_name", nameTextView.text.toString())
                .withString("device_sn", DeviceInfoModule.getInstance().currentDevice?.sn)
                .withString("device_model", DeviceInfoModule.getInstance().currentDevice?.model)
                .navigation(this, 2)
        }

        // Replaced by bindLightingSwitch once the light value arrives; both listeners end in
        // setLightingEnabled.
        indicatorSwitch.setOnCheckedChangeListener { button, isChecked ->
            onLightingToggle(button, isChecked)
        }

        versionSettingLayout.setTriggerClick {
            toastShow(getString(R.string.cur_newest_version))
        }

        unbindingSettingLayout.setTriggerClick {
            showUnbindDialog()
        }

        // The picker opens only while the row is enabled, which updateIntervalState ties to the
        // water switch.
        pollingSettingLayout.setTriggerClick {
            showIntervalPicker()
        }

        productManualLayout.setTriggerClick {
            // The viewer URL is the manual base plus the device's des field.
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", getString(R.string.product_manual))
                .withString("p_webview_url", H5LinkUtil.manualPdfViewerUrl() + viewModel.deviceDto?.des)
                .navigation()
        }
    }

    override fun initObserver() {
        // Seeds the view model with the globally selected device before the BLE receiver, which is
        // handed the same view model, starts feeding it.
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        CommBleBroadcastReceiver(this, viewModel).register()
        viewModel.queryMode()
    }

    override fun initView(savedInstanceState: Bundle?) {
        toolBar4 = findViewById(R.id.toolbar)
        scrollView = findViewById(R.id.scrollView)
        offlineTipLayout = findViewById(R.id.ll_offline_tip)
        offlineTipText = findViewById(R.id.tv_offline_tip)
        modelTextView = findViewById(R.id.tv_model_pet)
        modifyNameLayout = findViewById(R.id.rl_modify_name)
        nameTextView = findViewById(R.id.et_name_pet)
        editNameIcon = findViewById(R.id.iv_edit_name)
        lightingSettingLayout = findViewById(R.id.rl_pet_lighting)
        indicatorTitle = findViewById(R.id.tv_indicator_pet_tit)
        indicatorSwitch = findViewById(R.id.sb_pet_lighting)
        pollingSettingLayout = findViewById(R.id.rl_pet_interval)
        pollingTitle = findViewById(R.id.tv_pet_interval_tit)
        pollingValue = findViewById(R.id.tv_pet_interval_value)
        pollingArrow = findViewById(R.id.arrow_pet_interval)
        productManualLayout = findViewById(R.id.rl_pet_instruction)
        productManualArrow = findViewById(R.id.arrow)
        versionSettingLayout = findViewById(R.id.rl_pet_version)
        versionValue = findViewById(R.id.version)
        oveal = findViewById(R.id.iv_oveal)
        version = findViewById(R.id.rl_version_arrow)
        unbindingSettingLayout = findViewById(R.id.rl_unbindind_setting)
        unbindSettingTitle = findViewById(R.id.tv_unbind_setting)
        unbindArrow = findViewById(R.id.iv_unbind_arrow)

        toolBar4.let {
            it.setTitleText(getString(R.string.my_setting))
        }
    }

    /**
     * Wording follows the same shared == 1 rule as updateDeviceInfo; "No" does nothing.
     */
    private fun showUnbindDialog() {
        val currentDevice = viewModel.deviceDto
        val text2 = if (currentDevice?.shared == 1) resources.getString(R.string.str_delete_device) else resources.getString(R.string.str_unbind_device)
        PopWindowUtils.showContentWithTwoBtns(this,
            resources.getString(R.string.str_no),
            resources.getString(R.string.str_yes),
            text2, object : ContentWithBtnPopWindow.TwoBtnClickListener {
                override fun onLeftBtnClick() {}
                // The dialog shown here is closed by the success or error observers in initData.
                override fun onRightBtnClick() {
                    showDialog()
                    viewModel.dispatchDeviceRequest()
                }
            })
    }

    /**
     * Only connectState 2 counts as connected; e.g. any other value shows the offline tip and
     * hides the light, interval and version rows.
     */
    fun updateOnlineState() {
        val connectState = viewModel.connectState
        val isConnected = (connectState == 2)
        // 更新视图可见性
        offlineTipLayout.visibility = if (isConnected) View.GONE else View.VISIBLE
        lightingSettingLayout.visibility = if (isConnected) View.VISIBLE else View.GONE
        pollingSettingLayout.visibility = if (isConnected) View.VISIBLE else View.GONE
        versionSettingLayout.visibility = if (isConnected) View.VISIBLE else View.GONE
    }

    fun updateIntervalValue() {
        // Renders e.g. 5 as "5min". Cancelling the timeout stops the failure toast that
        // onIntervalSelected armed.
        pollingValue.text = "${viewModel.getIntermittenceTime()}min"
        viewModel.cancelTimeout()
    }

    /**
     * Rebinding calls setChecked with no real listener, so showing the device's value never echoes
     * a command back; light value 1 means checked.
     */
    fun bindLightingSwitch() {
        // 回显状态时先去掉监听，避免触发下发
        indicatorSwitch.setOnCheckedChangeListener { button, isChecked -> }
        indicatorSwitch.setChecked(viewModel.getLightSwitch() == 1)
        indicatorSwitch.setOnCheckedChangeListener { button, isChecked ->
            onLightingSwitched(button, isChecked)
        }
        // Ends the wait started in setLightingEnabled, so the timeout callback can't report a
        // failure after the value arrived.
        viewModel.cancelTimeout()
        dismissDialog()
    }

    fun showIntervalPicker() {
        val pickerViewBuilder = OptionsPickerBuilder(
            this
        ) { options1, options2, options3, v ->
            onIntervalSelected(
                options1,
                options2,
                options3,
                v
            )
        }
        pickerViewBuilder.setCancelText(ContextCompatUtils.getString2(R.string.str_cancel))//取消按钮文字
            .setSubmitText(ContextCompatUtils.getString2(R.string.str_sure))//确定按钮文字
            .setTitleBgColor(ContextCompatUtils.getColor(R.color.transparent))
            .setTextColorCenter(ContextCompatUtils.getColor(R.color.c_111113))
            .setTextColorOut(
                ContextCompatUtils.getColor(R.color.c_B6B6B7)
            )
            .setBgColor(ContextCompatUtils.getColor(R.color.c_ffffff))
        val pvOptions = pickerViewBuilder.build<String>()
        val listMin: MutableList<String> = ArrayList()
        // Offers 1 to 15 as strings, so picker index 0 shows "1".
        for (i in 1..15) {
            listMin.add("$i")
        }
        pvOptions.setPicker(listMin)
        pvOptions.show()
    }

    /**
     * The light switch and the interval row are enabled and drawn dark only while the water switch
     * is 1; any other value grays both titles and disables them. The light row itself stays
     * enabled, only its switch is blocked.
     */
    fun updateIntervalState() {
        indicatorTitle.setTextColor(
            ContextCompatUtils.getColor(
                if (viewModel.getWaterSwitch() == 1) R.color.c_111113 else R.color.c_999999
            )
        )
        pollingTitle.setTextColor(
            ContextCompatUtils.getColor(
                if (viewModel.getWaterSwitch() == 1) R.color.c_111113 else R.color.c_999999
            )
        )
        indicatorSwitch.isEnabled = viewModel.getWaterSwitch() == 1
        pollingSettingLayout.isEnabled = viewModel.getWaterSwitch() == 1
    }

    /**
     * A false return means the command was not sent: the error toast shows at once and no dialog
     * or timeout is started. On true, if no light value comes back before the timeout,
     * onSwitchFailed reports the failure.
     */
    fun setLightingEnabled(isEnabled: Boolean) {
        if (viewModel.sendLightSwitch(isEnabled)) {
            showDialog()
            viewModel.timeoutHandler { onSwitchFailed(this@PetWaterSettingActivity) }
        } else {
            toastShow(getString(R.string.str_setting_erro))
        }
    }

    /**
     * The passed state is ignored; viewModel.connectState decides. A full batch query runs each
     * time a connected state is observed, then visibility is refreshed.
     */
    private fun onWorkModeChanged(state: Int) {
        if (viewModel.connectState == 2) {
            viewModel.batchRequest()
        }
        updateOnlineState()
    }

    private fun onStatusChanged(status: Int) {
        updateIntervalState()
    }

    /**
     * bindLightingSwitch already dismisses the dialog, so the second dismiss here is a repeat.
     */
    private fun onLightingSettingsLoaded(sw: Int) {
        bindLightingSwitch()
        dismissDialog()
    }

    private fun onIntervalSettingsLoaded(min: Int) {
        updateIntervalValue()
        dismissDialog()
    }

    private fun onDeviceChanged(dto: HomeAllBean.DevicesDTO?) {
        updateDeviceInfo()
    }

    private fun onUnbindResult(data: Any?) {
        // Runs on the main dispatcher so view model cleanup, dialog dismissal and finish happen in
        // that order on the UI thread.
        lifecycleScope.launch(Dispatchers.Main) {
            viewModel.onUnBindSuccess()
            dismissDialog()
            finish()
        }
    }

    private fun onErrorMessage(msg: String) {
        dismissDialog()
        toastShow(msg)
    }

    private fun onDeviceDeleted(data: Any?) {
        lifecycleScope.launch(Dispatchers.Main) {
            viewModel.onUnBindSuccess()
            dismissDialog()
            finish()
        }
    }

    private fun onDeleteError(msg: String) {
        dismissDialog()
        toastShow(msg)
    }

    private fun onLightingToggle(button: android.widget.CompoundButton?, isChecked: Boolean) {
        setLightingEnabled(isChecked)
    }

    private fun onLightingSwitched(button: android.widget.CompoundButton?, isChecked: Boolean) {
        setLightingEnabled(isChecked)
    }

    /**
     * Called from the timeout; takes the activity explicitly and shows the same error as an unsent
     * command.
     */
    private fun onSwitchFailed(activity: PetWaterSettingActivity) {
        activity.toastShow(activity.getString(R.string.str_setting_erro))
        activity.dismissDialog()
    }

    /**
     * Only options1 matters, since setPicker was given one list; e.g. picking "15" at index 14
     * sends 15 minutes.
     */
    private fun onIntervalSelected(
        options1: Int,
        options2: Int,
        options3: Int,
        v: View?
    ) {
        // 选项从 0 开始，对应 1 分钟起
        if (viewModel.sendIntermittenceMinute(options1 + 1)) {
            showDialog()
            // On timeout the dialog closes with an error; a matching interval update reaching
            // updateIntervalValue cancels this first.
            viewModel.timeoutHandler { onIntervalFailed(this@PetWaterSettingActivity) }
        } else {
            toastShow(getString(R.string.str_setting_erro))
        }
    }

    private fun onIntervalFailed(activity: PetWaterSettingActivity) {
        activity.toastShow(activity.getString(R.string.str_setting_erro))
        activity.dismissDialog()
    }
}
