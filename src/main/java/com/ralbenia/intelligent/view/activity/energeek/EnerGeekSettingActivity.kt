/*
 * Shows and edits the current device's settings: screen brightness, language, screen-off time,
 * name, firmware upgrade, restore and unbind. Changes go to EnerGeekSettingViewModel; device
 * replies arrive through onGetData, are matched by serial number and handed to the view model,
 * then come back as flows that initLiveData collects to refresh the rows. Each resume queries
 * version, state, brightness and language, and a version reply starts the server firmware check.
 * Popups are created on first use and reused; rename, unbind and restore use DeviceSettingManager
 * dialogs whose callbacks show and hide the loading dialog.
 */
package com.ralbenia.intelligent.view.activity.energeek

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.extension.setTriggerClick
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityEnerGeekSettingBinding
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.energeek.bean.GeekActionBean
import com.ralbenia.intelligent.view.activity.energeek.bean.GeekDeviceConfig
import com.ralbenia.intelligent.view.activity.energeek.viewmodel.EnerGeekSettingViewModel
import com.ralbenia.intelligent.view.activity.energeek.widget.CommonSIngleChoosePopWindow
import com.ralbenia.intelligent.view.activity.energeek.widget.ScreenBrightnessPopWindow
import com.ralbenia.intelligent.view.activity.headphones.bean.DbValueBean
import com.ralbenia.intelligent.view.manager.DeviceSettingManager
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.widget.CommonInformationView
import com.flyco.roundview.RoundTextView
import com.orhanobut.logger.Logger
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.parseHexInt

@Route(path = "/control_center/activities/EnerGeekSettingActivity")
class EnerGeekSettingActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Null until onInitView binds it to the inflated root view, so every later use goes through a
     * safe call.
     */
    private var binding: ActivityEnerGeekSettingBinding? = null
    private val viewModel: EnerGeekSettingViewModel by viewModels()

    /**
     * Created in onInitView after initDeviceData; firmware lookup and the rename, unbind and
     * restore dialogs all go through it.
     */
    private var deviceSettingManager: DeviceSettingManager? = null

    private var languagePopWindow: CommonSIngleChoosePopWindow? = null
    private var brightnessPopWindow: ScreenBrightnessPopWindow? = null
    private var screenOffTimePopWindow: CommonSIngleChoosePopWindow? = null

    /**
     * Last brightness the device reported; it seeds the brightness popup when the row is tapped.
     */
    private var brightness = 0
    /**
     * Starts at 1 before the device answers; later set from the device's language reply, falling
     * back to 0 if the value is missing.
     */
    private var languageIndex = 1
    /**
     * Set only when a firmware lookup succeeds; onUpgradeClicked uses it to choose between a toast
     * and opening the upgrade screen.
     */
    private var hasNewFirmware = false
    /**
     * Stored from every firmware lookup, even a failed one; the upgrade screen receives it and
     * onActivityResult reads its versionName.
     */
    private var firmwareInfo: FirmwareInfoBean? = null

    private val tag = "EnerGeekSettingActivity"

    override fun getView(): BaseView<Any>? = null

    override fun getLayoutId(): Int = R.layout.activity_ener_geek_setting

    override fun onInitView(savedInstanceState: Bundle?) {
        // Binding must exist before initView and onEvent touch any row.
        binding = ActivityEnerGeekSettingBinding.bind(findViewById(R.id.root_view))
        // The view model needs the device before initView reads its name and model, and before the
        // receiver is registered with it.
        initDeviceData()
        deviceSettingManager = DeviceSettingManager(this)
        initView()
    }

    override fun onEvent() {
        initLiveData()
        binding?.apply {
            imBack.setTriggerClick { onBackClicked(it) }
            lyScreenBrightness.setTriggerClick { onBrightnessClicked(it) }
            lyScreenLanguage.setTriggerClick { onLanguageClicked(it) }
            lyScreenOff.setTriggerClick { onScreenOffTimeClicked(it) }
            lyDeviceName.setTriggerClick { onDeviceNameClicked(it) }
            lyDeviceModel.setTriggerClick { onNoOpClicked(it) }
            lyFirmwareUpdate.setTriggerClick { onUpgradeClicked(it) }
            tvRestore.setTriggerClick { onResetClicked(it) }
            tvUnbind.setTriggerClick { onShareClicked(it) }
        }
    }

    /**
     * 初始化数据
     */
    private fun initDeviceData(){
        // Every later command and every serial-number match in onGetData rely on this device
        // record.
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)

        CommBleBroadcastReceiver(
            this, viewModel
        ).register()
    }

    /**
     * 初始化数据
     */
    private fun initView(){
        viewModel.deviceDto?.let { deviceDto ->
            binding?.apply {
                lyDeviceName.setRightTextValue(deviceDto.name)
                lyDeviceModel.setRightTextValue(deviceDto.model)
            }
        }
    }

    /**
     * 检查固件版本
     */
    fun checkFirmwareVersion(){
        viewModel.deviceDto?.let { deviceDto ->
            deviceSettingManager?.getFirmware(deviceDto.model){ isOk, data ->
                firmwareInfo = data
                if (isOk) {
                    // Compares the version the device reported with the server's versionName; only
                    // a result of -1 marks new firmware and shows the marker on the upgrade row.
                    hasNewFirmware = viewModel.compareVersions(viewModel.deviceVersion.value,firmwareInfo?.versionName) == -1
                    binding?.lyFirmwareUpdate?.setImageOvealVisible(hasNewFirmware)
                }
            }
        }
    }

    /**
     * 监听ViewModel数据流
     */
    private fun initLiveData(){
        // Each collector runs in its own coroutine so one flow cannot block the others; all three
        // stop when the activity's lifecycle ends.
        lifecycleScope.launch {
            viewModel.deviceConfig.collect {
                Logger.d(tag + " mGeekDeviceConfig it = " + it.toString())
                it?.let { geekDeviceConfig ->
                    geekDeviceConfig.screensaverInfo?.let { screensaverInfoBean ->
                        binding?.lyScreenOff?.setRightTextValue(viewModel.getSaveTimeName(screensaverInfoBean.screenOffTime))
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModel.generalSettings.collect {
                it?.let { actionBean ->
                    Logger.d("$tag mGeneralSettings it = $actionBean")
                    // Codes other than the four below are ignored.
                    actionBean.code?.let { code ->
                        when (code) {
                            // 03=屏幕亮度
                            "03" -> handleBrightnessAction(actionBean)
                            "0D" -> handleResetAction(actionBean)
                            "0B" -> handleSyncAction(actionBean)
                            // 13=屏幕语言
                            "13" -> handleLanguageAction(actionBean)
                        }
                    }
                }
            }
        }

        lifecycleScope.launch {
            // A reported version shows the upgrade row, stores the version on the shared current
            // device, and only then runs the firmware check, which compares against this value.
            viewModel.deviceVersion.collect {
                it?.let { deviceVersion ->
                    binding?.lyFirmwareUpdate?.visibility = View.VISIBLE
                    binding?.lyFirmwareUpdate?.setRightTextValue(deviceVersion)
                    DeviceInfoModule.getInstance().currentDevice.softVersion = deviceVersion
                    checkFirmwareVersion()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so values refresh after returning from the upgrade screen or
        // another app.
        viewModel.sendVersionQuery()
        viewModel.requestState()
        viewModel.sendRawCommand("03")
        viewModel.sendRawCommand("13")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the upgrade navigation in onUpgradeClicked; any returned data
        // closes this screen, and the new version text is set first only when the success flag is
        // true.
        if (data != null && requestCode == 1) {
            if (data.getBooleanExtra("is_ungrade_success_flag", false)) {
                firmwareInfo?.let {
                    binding?.lyFirmwareUpdate?.setRightTextValue("V" + it.versionName)
                }
            }
            finish()
        }
    }

    /**
     * 接收返回的数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetData(bean: DistributionNetBean) {
        // Replies for other devices are dropped by comparing serial numbers; nothing is forwarded
        // before a device is set.
        viewModel.deviceDto?.let {
            if (bean.sn == it.sn) {
                viewModel.onReceiveData(bean.data)
            }
        }
    }

    private fun finishActivity() {
        // Used only after a successful unbind, so the caller receives RESULT_OK.
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun onBackClicked(view: ImageView) {
        finish()
    }

    private fun onBrightnessClicked(view: CommonInformationView) {
        showBrightnessPopup(brightness)
    }

    private fun onLanguageClicked(view: CommonInformationView) {
        showLanguagePopup(languageIndex)
    }

    private fun onScreenOffTimeClicked(view: CommonInformationView) {
        showScreenOffTimePopup()
    }

    private fun onDeviceNameClicked(view: CommonInformationView) {
        renameDevice()
    }

    private fun onNoOpClicked(view: CommonInformationView) {
        // 无操作
    }

    private fun onUpgradeClicked(view: CommonInformationView) {
        // With no firmware info yet, such as before the first lookup, the tap does nothing.
        firmwareInfo?.let {
            if (!hasNewFirmware) {
                toastShow(R.string.cur_newest_version)
                return
            }

            ARouter.getInstance()
                .build("/control_center/activities/headphones/CommonUpgradeActivity")
                .withSerializable("version_info_flag", it)
                .navigation(this, 1)
        }
    }

    private fun onResetClicked(view: RoundTextView) {
        confirmReset()
    }

    private fun onShareClicked(view: RoundTextView) {
        shareDevice()
    }

    private fun onBrightnessSelected(progress: Int) {
        viewModel.setBrightness(progress)
    }

    private fun onLanguageSelected(item: DbValueBean) {
        // The popup is dismissed right after sending, without waiting for the device's reply.
        viewModel.setLanguage(item.value)
        languagePopWindow?.dismiss()
    }

    private fun onScreenOffTimeSelected(item: DbValueBean) {
        viewModel.setSaveTime(item.value)
        screenOffTimePopWindow?.dismiss()
    }

    private fun handleBrightnessAction(actionBean: GeekActionBean) {
        // An action of "01" is treated as an acknowledgement: it closes the loading dialog, and
        // any value other than "01" shows the failure toast. Other actions carry the current
        // brightness.
        if (actionBean.action == "01") {
            dismissDialog()
            if (actionBean.value != "01") {
                toastShow(getString(R.string.gesture_setting_fail))
            }
        } else {
            // A missing value falls back to 0, shown as "0%"; the open popup is also updated to
            // match.
            brightness = actionBean.value?.parseHexInt() ?: 0
            brightnessPopWindow?.applyBrightness(brightness)
            binding?.lyScreenBrightness?.setRightTextValue("$brightness%")
        }
    }

    private fun handleLanguageAction(actionBean: GeekActionBean) {
        if (actionBean.action == "01") {
            dismissDialog()
            if (actionBean.value != "01") {
                toastShow(getString(R.string.gesture_setting_fail))
            }
        } else {
            // The popup selection and the row text follow the device's index, so a later tap opens
            // the popup on this choice.
            languageIndex = actionBean.value?.parseHexInt() ?: 0
            languagePopWindow?.setSelected(languageIndex)
            binding?.lyScreenLanguage?.setRightTextValue(viewModel.getLanguageName(languageIndex))
        }
    }

    /**
     * Only the acknowledgement matters here; other actions for this code are ignored.
     */
    private fun handleResetAction(actionBean: GeekActionBean) {
        if (actionBean.action == "01") {
            dismissDialog()
            if (actionBean.value != "01") {
                toastShow(getString(R.string.gesture_setting_fail))
            }
        }
    }

    private fun handleSyncAction(actionBean: GeekActionBean) {
        if (actionBean.action == "01") {
            dismissDialog()
            if (actionBean.value != "01") {
                toastShow(getString(R.string.gesture_setting_fail))
            } else {
                // After a successful acknowledgement the version is queried again, which in turn
                // reruns the firmware check.
                viewModel.sendVersionQuery()
            }
        }
    }

    fun showLanguagePopup(type: Int) {
        // Built once with the view model's options; later calls only reset the selection and title
        // before showing.
        if (languagePopWindow == null) {
            languagePopWindow = CommonSIngleChoosePopWindow(
                this@EnerGeekSettingActivity,
                viewModel.getLanguageOptions()
            ) { clickData -> onLanguageSelected(clickData) }
        }
        languagePopWindow?.setSelected(type)
        val title = getString(R.string.str_select_language)
        languagePopWindow?.setPopTitle(title)
        languagePopWindow?.showPopup()
    }

    fun showBrightnessPopup(progress: Int) {
        if (brightnessPopWindow == null) {
            brightnessPopWindow = ScreenBrightnessPopWindow(this) { value -> onBrightnessSelected(value) }
        }
        // The popup always opens on the last brightness the device reported, not the last value
        // the user dragged to.
        brightnessPopWindow?.applyBrightness(progress)
        brightnessPopWindow?.showPopup()
    }

    fun showScreenOffTimePopup() {
        if (screenOffTimePopWindow == null) {
            screenOffTimePopWindow = CommonSIngleChoosePopWindow(
                this@EnerGeekSettingActivity,
                viewModel.getSaveTimeOptions()
            ) { clickData -> onScreenOffTimeSelected(clickData) }
        }
        // Reads the flow's current value directly, so the selection reflects the latest config at
        // tap time.
        val currentDeviceConfig = viewModel.deviceConfig.value as GeekDeviceConfig?
        val currentSelect = currentDeviceConfig?.screensaverInfo?.screenOffTime ?: -1L
        screenOffTimePopWindow?.setSelected(currentSelect.toInt())
        val title = getString(R.string.str_screen_off_time)
        screenOffTimePopWindow?.setPopTitle(title)
        screenOffTimePopWindow?.showPopup()
    }

    private fun renameDevice() {
        viewModel.deviceDto?.let {
            // The current row text is passed as the starting name; on success the row shows the
            // message returned by the callback.
            val rightTextValue = binding?.lyDeviceName?.getRightTextValue()
            deviceSettingManager?.showRenameDialog(rightTextValue, it.model,it.sn,object : DeviceSettingManager.SettingCallback{
                override fun onConfirmClick() {
                    showDialog()
                }

                override fun onSuccess(msg: String) {
                    binding?.lyDeviceName?.setRightTextValue(msg)
                    dismissDialog()
                }

                override fun onFail(msg: String) {
                    dismissDialog()
                    toastShow(msg)
                }
            })
        }
    }

    fun shareDevice() {
       viewModel.deviceDto?.let {
           // shareId is passed as text; on success the activity closes with RESULT_OK through
           // finishActivity.
           deviceSettingManager?.showRemoveOrUnbindDialog(it.shared,it.model,it.sn,it.shareId.toString(),object : DeviceSettingManager.SettingCallback{
               override fun onConfirmClick() {
                   showDialog()
               }

               override fun onSuccess(msg: String) {
                   dismissDialog()
                   finishActivity()
               }

               override fun onFail(msg: String) {
                   dismissDialog()
                   toastShow(msg)
               }

           })

       }

    }

    private fun confirmReset() {
        viewModel.deviceDto?.let {
            // The loading dialog is shown before performReset runs; it is closed when a "0D"
            // acknowledgement reaches handleResetAction.
            deviceSettingManager?.showRestoreDefaultDialog {
                showDialog()
                performReset()
            }
        }
    }

    private fun performReset() {
        // The only step taken after the restore confirmation; its result arrives through the view
        // model flows, not through a return value.
        viewModel.requestDisplayState()
    }
}
