/*
 * Shows and manages the settings screen of a scent device: model and name, mode, FAQ and tutorial
 * pages, a buy entry, firmware version and unbinding. onInitView binds the views, then onEvent
 * wires the click handlers and LiveData observers, and only at its end registers the BLE receiver
 * and seeds the view model with the current device, so each observer is in place before the state
 * it watches starts to change. The click and observer handlers live in the companion object and
 * take the activity as a parameter, reaching its private views and viewModel through it. The
 * version row follows a chain: a loaded version name triggers a firmware request, and the firmware
 * info it returns is stored for the version screen. An OTA result triggers an update check, which
 * toggles the badge. A confirmed unbind shows a loading dialog that only the success or failure
 * observers dismiss.
 */
package com.ralbenia.intelligent.view.activity.scentmach

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.BuriedPointUtils
import com.base.baseus.utils.LanguageUtils
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.util.H5LinkUtil
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.ScentBleBroadcastReceiver
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.ScentSettingViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * ARouter route for this screen; other modules open it by this path.
 */
@Route(
    path = "/control_center/activities/ScentSettingActivity",
    name = "香薰模式页面",
    extras = 2
)
/**
 * No presenter view is supplied, since getView returns null; all state goes through
 * ScentSettingViewModel instead.
 */
class ScentSettingActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Activity-scoped view model; the companion handlers read it through the activity they are
     * passed.
     */
    private val viewModel: ScentSettingViewModel by viewModels()

    /**
     * Every lateinit view is assigned in onInitView; onEvent and the handlers use them, so reading
     * one before that throws UninitializedPropertyAccessException.
     */
    private lateinit var frameLayout: FrameLayout
    private lateinit var scrollView: ScrollView
    private lateinit var offlineTipText: TextView
    private lateinit var modelText: TextView

    private lateinit var modifyNameLayout: RelativeLayout
    private lateinit var nameText: TextView
    private lateinit var editNameIcon: ImageView

    private lateinit var scentModeLayout: RelativeLayout
    private lateinit var modeArrow: ImageView

    private lateinit var questionLayout: RelativeLayout
    private lateinit var questionArrow: ImageView

    private lateinit var courseLayout: RelativeLayout
    private lateinit var courseArrow: ImageView

    private lateinit var buyLayout: RelativeLayout
    private lateinit var buyArrow: ImageView

    /**
     * The version row's visibility is written both by updateOfflineState and by onVersionLoaded,
     * so whichever runs last wins.
     */
    private lateinit var versionLayout: RelativeLayout
    private lateinit var washingUnbindText: TextView
    private lateinit var versionText: TextView
    /**
     * Badge next to the version, shown or hidden only by the isUpdate observer.
     */
    private lateinit var ovealImage: ImageView
    private lateinit var versionArrow: ImageView

    private lateinit var unbindSettingLayout: RelativeLayout
    private lateinit var unbindSettingText: TextView
    private lateinit var unbindArrow: ImageView

    override fun getLayoutId(): Int = R.layout.activity_scent_setting

    override fun getView(): BaseView<Any>? = null

    /**
     * Clicks first, then observers, then initBleReceiver; the receiver and initial sync come last,
     * so the changes they trigger reach observers that are already attached.
     */
    override fun onEvent() {
        // Captured so that each lambda can hand the instance to the companion handlers.
        val activity = this
        
        // 返回按钮
        findViewById<View>(R.id.iv_left_icon).setTriggerClick { onBackClick(activity, it) }
        
        // 香薰模式
        scentModeLayout.setTriggerClick { onModeClick(scentModeLayout) }
        
        // 版本信息
        versionLayout.setTriggerClick { onVersionClick(activity, versionLayout) }
        
        // 解绑设置
        unbindSettingLayout.setTriggerClick { onUnbindSettingClick(activity, unbindSettingLayout) }
        
        // 修改名称
        modifyNameLayout.setTriggerClick { onModifyNameClick(activity, modifyNameLayout) }
        
        // 常见问题
        questionLayout.setTriggerClick { onQuestionClick(activity, questionLayout) }
        
        // 使用教程
        courseLayout.setTriggerClick { onCourseClick(activity, courseLayout) }

        // 观察状态变化
        viewModel.getDeviceDtoLiveData().observe(this) { onDeviceChanged(activity, it) }
        // The emitted status is not used; the handler re-reads the state through getConnectState.
        viewModel.getConnectStateLiveData().observe(this) { onModeStatusChanged(activity, it) }
        viewModel.getVersionNameLiveData().observe(this) { onVersionLoaded(activity, it) }
        // Firmware info from the control request is copied into the view model, where
        // onVersionClick later reads it.
        viewModel.controlRequest.firmwareInfoData.observe(this) { onFirmwareInfoChanged(activity, it) }
        viewModel.getFirmwareLiveData().observe(this) { onOtaFinished(activity, it) }
        viewModel.getIsUpdateLiveData().observe(this) { onOvealVisibilityChanged(activity, it) }
        // Results and errors from both the share request and the control request end the loading
        // dialog opened in showUnbindDialog.
        viewModel.deviceShareRequest.shareResultDataProtected.observe(this) { onUnbindDone(activity, it) }
        viewModel.deviceShareRequest.shareErrorDataProtected.observe(this) { onUnbindFailed(activity, it) }
        viewModel.controlRequest.deviceOperationResultProtected.observe(this) { onResetDone(activity, it) }
        viewModel.controlRequest.deviceOperationErrorProtected.observe(this) { onResetFailed(activity, it) }

        // 购买
        buyLayout.setTriggerClick { onBuyClick(buyLayout) }

        // 初始化蓝牙广播接收
        initBleReceiver()
    }

    /**
     * Binds every view field; the buy row is made visible only for Chinese, otherwise it keeps its
     * layout visibility.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        frameLayout = findViewById(R.id.fl)
        scrollView = findViewById(R.id.scrollView)
        offlineTipText = findViewById(R.id.tv_offline_tip)
        modelText = findViewById(R.id.tv_model_scent)
        modifyNameLayout = findViewById(R.id.rl_modify_name)
        nameText = findViewById(R.id.et_name_scent)
        editNameIcon = findViewById(R.id.iv_edit_name)
        scentModeLayout = findViewById(R.id.rl_scent_mode)
        modeArrow = findViewById(R.id.arrow)
        questionLayout = findViewById(R.id.rl_scent_question)
        questionArrow = findViewById(R.id.iv_question_arrow)
        courseLayout = findViewById(R.id.rl_scent_course)
        courseArrow = findViewById(R.id.iv_course_arrow)
        buyLayout = findViewById(R.id.rl_scent_buy)
        buyArrow = findViewById(R.id.iv_buy_arrow)
        versionLayout = findViewById(R.id.rl_scent_version)
        washingUnbindText = findViewById(R.id.tv_unbind_washing)
        versionText = findViewById(R.id.version)
        ovealImage = findViewById(R.id.iv_oveal)
        versionArrow = findViewById(R.id.rl_version_arrow)
        unbindSettingLayout = findViewById(R.id.rl_unbindind_setting)
        unbindSettingText = findViewById(R.id.tv_unbind_setting)
        unbindArrow = findViewById(R.id.iv_unbind_arrow)

        findViewById<TextView>(R.id.tv_tit).text = getString(R.string.str_scent_setting)
        
        if (LanguageUtils.isChinese()) {
            buyLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Registers a receiver bound to this activity and view model, then seeds the device, syncs the
     * connection state and sends the "BA01" command string as is.
     */
    private fun initBleReceiver() {
        ScentBleBroadcastReceiver(this, viewModel).register()
        
        // 初始化数据
        val currentDevice = DeviceInfoModule.getInstance().currentDevice
        // currentDevice may be null; setDevice receives it unchanged.
        viewModel.setDevice(currentDevice)
        viewModel.syncConnectState()
        viewModel.sendBleCommand("BA01")
    }

    /**
     * Only state 2 counts as connected. Example: state 1 gives a visible offline tip and a hidden
     * version row; state 2 gives the reverse.
     */
    private fun updateOfflineState() {
        val connectState = viewModel.getConnectState()
        val isConnected = connectState == 2
        
        offlineTipText.visibility = if (isConnected) View.GONE else View.VISIBLE
        versionLayout.visibility = if (isConnected) View.VISIBLE else View.GONE
    }

    /**
     * With a null device nothing is changed. For shared == 1 the row reads as delete and renaming
     * is hidden; there is no else branch, so a row hidden once stays hidden if the device later
     * changes.
     */
    private fun updateDeviceInfo() {
        val device = viewModel.getDevice()
        if (device != null) {
            modelText.text = device.model
            nameText.text = device.name

            // 如果是共享设备
            if (device.shared == 1) {
                unbindSettingText.text = getString(R.string.delete_device)
                modifyNameLayout.visibility = View.GONE
            }
        }
    }

    /**
     * The confirmation text uses the same shared == 1 test as updateDeviceInfo: delete for shared
     * devices, unbind otherwise.
     */
    private fun showUnbindDialog() {
        val device = viewModel.getDevice()
        val msg = if (device != null && device.shared == 1) {
            resources.getString(R.string.str_delete_device)
        } else {
            resources.getString(R.string.str_unbind_device)
        }

        PopWindowUtils.showContentWithTwoBtns(
            this,
            resources.getString(R.string.str_no),
            resources.getString(R.string.str_yes),
            msg,
            object : ContentWithBtnPopWindow.TwoBtnClickListener {
                // "No" does nothing here.
                override fun onLeftBtnClick() {}
                override fun onRightBtnClick() {
                    // The loading dialog is shown before the request; it is dismissed only by
                    // onUnbindDone, onUnbindFailed, onResetDone or onResetFailed.
                    showDialog()
                    viewModel.handleDeviceRequest()
                }
            }
        )
    }

    /**
     * Handlers that take the activity explicitly; their view parameters are not used in the code
     * here.
     */
    companion object {
        fun onBackClick(activity: ScentSettingActivity, view: View) {
            activity.finish()
        }

        fun onModeClick(view: RelativeLayout) {
            ARouter.getInstance().build("/control_center/activities/ScentModeActivity").navigation()
        }

        /**
         * Returns silently while no firmware info has been stored, so a tap before
         * onFirmwareInfoChanged has run does nothing.
         */
        fun onVersionClick(activity: ScentSettingActivity, view: RelativeLayout) {
            val versionInfo = activity.viewModel.getFirmwareInfo() ?: return
            // Auto-connect is turned off before the version screen opens.
            Ble.getInstance().setAutoConnect(false)
            BuriedPointUtils.reportDeviceOta("IPBM82-26")
            // Passes 4 as new_version_flag when updateFlag is set, else -1; the current version is
            // taken from the shown text, and the result comes back under request code 1.
            ARouter.getInstance().build("/control_center/activities/ScentVersionActivity")
                .withSerializable("version_info_flag", versionInfo)
                .withInt("new_version_flag", if (activity.viewModel.updateFlag) 4 else -1)
                .withString("current_version_flag", activity.versionText.text.toString())
                .withString("ota_info", activity.viewModel.versionName3)
                .navigation(activity, 1)
        }

        fun onUnbindSettingClick(activity: ScentSettingActivity, view: RelativeLayout) {
            activity.showUnbindDialog()
        }

        /**
         * Opens renaming with the shown name; sn and model are null when there is no current
         * device. Request code 2.
         */
        fun onModifyNameClick(activity: ScentSettingActivity, view: RelativeLayout) {
            ARouter.getInstance().build("/my/activities/ModifyNicknameActivity")
                .withInt("modify_name", 1)
                .withString("device_name", activity.nameText.text.toString())
                .withString("device_sn", DeviceInfoModule.getInstance().currentDevice?.sn)
                .withString("device_model", DeviceInfoModule.getInstance().currentDevice?.model)
                .navigation(activity, 2)
        }

        /**
         * The FAQ and tutorial rows open the same web view route with a different title and URL.
         */
        fun onQuestionClick(activity: ScentSettingActivity, view: RelativeLayout) {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", activity.getString(R.string.str_common_question))
                .withString("p_webview_url", H5LinkUtil.scentQuestionUrl())
                .navigation()
        }

        fun onCourseClick(activity: ScentSettingActivity, view: RelativeLayout) {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", activity.getString(R.string.str_use_course))
                .withString("p_webview_url", H5LinkUtil.scentUseCourseUrl())
                .navigation()
        }

        fun onBuyClick(view: RelativeLayout) {
            ARouter.getInstance().build("/control_center/activities/ScentBuyActivity").navigation()
        }

        /**
         * The emitted device is ignored; updateDeviceInfo re-reads it from the view model.
         */
        fun onDeviceChanged(activity: ScentSettingActivity, device: HomeAllBean.DevicesDTO?) {
            activity.updateDeviceInfo()
        }

        /**
         * On every connection change the offline UI is refreshed and featureSupport is called.
         */
        fun onModeStatusChanged(activity: ScentSettingActivity, status: Int?) {
            activity.updateOfflineState()
            activity.viewModel.featureSupport()
        }

        /**
         * A null version leaves the text empty. The row is made visible whatever the connection
         * state, and the firmware request is started from here.
         */
        fun onVersionLoaded(activity: ScentSettingActivity, version: String?) {
            activity.versionText.text = version
            activity.versionLayout.visibility = View.VISIBLE
            // 获取固件信息
            activity.viewModel.getFirmwareRequest()
        }

        /**
         * Stores the value even when it is null, which disables onVersionClick again.
         */
        fun onFirmwareInfoChanged(activity: ScentSettingActivity, info: FirmwareInfoBean?) {
            activity.viewModel.setFirmwareInfo(info)
        }

        /**
         * The info argument is not used; only the emission matters, and it triggers checkUpdate.
         */
        fun onOtaFinished(activity: ScentSettingActivity, info: FirmwareInfoBean?) {
            activity.viewModel.checkUpdate()
        }

        fun onOvealVisibilityChanged(activity: ScentSettingActivity, showOveal: Boolean) {
            activity.ovealImage.visibility = if (showOveal) View.VISIBLE else View.GONE
        }

        /**
         * Runs on the main dispatcher in lifecycleScope, so it is cancelled if the activity is
         * destroyed first; it dismisses the dialog before finishing.
         */
        fun onUnbindDone(activity: ScentSettingActivity, obj: Any?) {
            activity.lifecycleScope.launch(Dispatchers.Main) {
                activity.viewModel.onUnBindSuccess()
                activity.dismissDialog()
                activity.finish()
            }
        }

        /**
         * Closes the loading dialog and shows the error message as a toast; the screen stays open.
         */
        fun onUnbindFailed(activity: ScentSettingActivity, msg: String) {
            activity.dismissDialog()
            activity.toastShow(msg)
        }

        /**
         * Same success path as onUnbindDone, but fed by the control request's operation result.
         */
        fun onResetDone(activity: ScentSettingActivity, obj: Any?) {
            activity.lifecycleScope.launch(Dispatchers.Main) {
                activity.viewModel.onUnBindSuccess()
                activity.dismissDialog()
                activity.finish()
            }
        }

        /**
         * Same failure path as onUnbindFailed, but for the control request's operation error.
         */
        fun onResetFailed(activity: ScentSettingActivity, msg: String) {
            activity.dismissDialog()
            activity.toastShow(msg)
        }
    }
}
