/*
 * Settings screen for a charging gun device, backed by a view model shared with the host activity.
 * Its observers form a chain: a connected state (2) requests the device version, the version
 * triggers a firmware-info request, and the firmware info is saved and checked for an update whose
 * flag drives the update marker. The rows open OTA, rename and help screens, and a confirmed
 * unbind or delete finishes the activity once the matching result arrives.
 */
package com.ralbenia.intelligent.view.activity.charging_gun.fragment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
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
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.setTriggerClick
import com.valvodex.ble.api.BleApi
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.charging_gun.viewmodel.ChargingGunSettingFragmentViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * View fields are lateinit and bound in onInitView, so they must not be touched before the base
 * fragment calls it.
 */
class ChargingGunSettingFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private lateinit var scrollView: ScrollView

    /** 离线提示界面 */
    private lateinit var offlineTipLayout: FrameLayout

    /** model */
    private lateinit var modelText: TextView

    /** modify name */
    private lateinit var modifyNameLayout: RelativeLayout
    private lateinit var nameText: TextView
    private lateinit var editNameIcon: ImageView

    /** help and feed */
    private lateinit var helpAndFeedLayout: RelativeLayout
    private lateinit var helpAndFeedText: TextView

    /** charging gun version */
    private lateinit var chargingGunVersionLayout: RelativeLayout
    private lateinit var versionText: TextView
    /**
     * Update marker on the version row; visible only while the view model's need-update value is
     * true.
     */
    private lateinit var overlayImage: ImageView
    private lateinit var versionArrow: ImageView

    /** unbinding */
    private lateinit var unbindSettingLayout: RelativeLayout
    private lateinit var unbindSettingText: TextView
    private lateinit var unbindArrow: ImageView

    /**
     * Scoped to the activity, so the same view model instance and its LiveData state are shared
     * with the activity and its other fragments.
     */
    private val viewModel by activityViewModels<ChargingGunSettingFragmentViewModel>()

    override fun getLayoutId(): Int = R.layout.fragment_charging_gun_setting

    override fun onInitView(savedInstanceState: Bundle?) {
        // 初始化 View
        scrollView = rootView.findViewById(R.id.scrollView)
        offlineTipLayout = rootView.findViewById(R.id.fl_offline_tip)
        modelText = rootView.findViewById(R.id.tv_model_charging_gun)
        modifyNameLayout = rootView.findViewById(R.id.rl_modify_name)
        nameText = rootView.findViewById(R.id.tv_name_charging_gun)
        editNameIcon = rootView.findViewById(R.id.iv_edit_name)
        helpAndFeedLayout = rootView.findViewById(R.id.rl_help_and_feed)
        helpAndFeedText = rootView.findViewById(R.id.tv_help_and_feed)
        chargingGunVersionLayout = rootView.findViewById(R.id.rl_charging_gun_version)
        versionText = rootView.findViewById(R.id.version)
        overlayImage = rootView.findViewById(R.id.iv_oveal)
        versionArrow = rootView.findViewById(R.id.rl_version_arrow)
        unbindSettingLayout = rootView.findViewById(R.id.rl_unbindind_setting)
        unbindSettingText = rootView.findViewById(R.id.tv_unbind_setting)
        unbindArrow = rootView.findViewById(R.id.iv_unbind_arrow)

        // The device may not be in the view model yet; updateDeviceInfo then returns early and
        // runs again through onDeviceChanged once setDeviceDto publishes it.
        updateDeviceInfo()
    }

    override fun lazyFetchData() {}

    override fun needRegisterEvent(): Boolean {
        return false
    }

    override fun getViewImp(): BaseView<Any>? {
        return null
    }

    /**
     * Observers are registered before the device is set, and every later step in the version and
     * firmware chain starts from these observers.
     */
    override fun onEvent() {
        observeLiveData()
        initListener()

        // The device comes from DeviceInfoModule's current device rather than from fragment
        // arguments.
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
    }

    private fun observeLiveData() {
        viewModel.getDeviceDtoLiveData().observe(this) {
            onDeviceChanged(it)
        }

        viewModel.getConnectStateLiveData().observe(this) {
            onConnectionChanged(it)
        }

        viewModel.getDeviceVersionWrap().liveData.observe(this) {
            onVersionInfoChanged(it)
        }

        viewModel.controlRequest.firmwareInfoData.observe(this) {
            onFirmwareChanged(it)
        }

        viewModel.getNeedUpdateWrap().liveData.observe(this) {
            onOvealChanged(it)
        }

        viewModel.controlRequest.deviceOperationResultProtected.observe(this) {
            onUnbindDone(it)
        }

        viewModel.controlRequest.deviceOperationErrorProtected.observe(this) {
            onUpdateError(it)
        }

        viewModel.deviceShareRequest.shareResultDataProtected.observe(this) {
            onResetDone()
        }

        viewModel.deviceShareRequest.shareErrorDataProtected.observe(this) {
            onRemoveError(it)
        }
    }

    private fun onDeviceChanged(deviceDto: HomeAllBean.DevicesDTO?) {
        updateDeviceInfo()
    }

    /**
     * Only a connected state requests the version, but the offline tip and version row are
     * refreshed for every state.
     */
    private fun onConnectionChanged(connectionState: Int) {
        // 2 = connected
        if (connectionState == 2) {
            viewModel.requestDeviceVersion()
        }
        updateOfflineVisibility()
    }

    /**
     * The passed string is not read; updateVersionViews takes the version from the wrap's current
     * value, and the firmware request then continues the chain.
     */
    private fun onVersionInfoChanged(version: String) {
        updateVersionViews()
        viewModel.requestFirmwareInfo()
    }

    /**
     * A null bean is passed on as is; the update check's outcome comes back through the
     * need-update wrap and onOvealChanged.
     */
    private fun onFirmwareChanged(bean: FirmwareInfoBean?) {
        viewModel.saveFirmwareInfo(bean)
        viewModel.checkFirmwareUpdate()
    }

    private fun onOvealChanged(show: Boolean) {
        updateVersionViews()
    }

    /**
     * Runs on the main dispatcher in lifecycleScope, so it is cancelled if the fragment's
     * lifecycle ends first; the view model is told of success before the dialog is dismissed and
     * the activity finished.
     */
    private fun onUnbindDone(toComplete: Any?) {
        lifecycleScope.launch(Dispatchers.Main) {
            viewModel.onUnBindSuccess()
            dismissDialog()
            activity?.finish()
        }
    }

    private fun onUpdateError(error: String) {
        dismissDialog()
        toastShow(error)
    }

    /**
     * Same completion path as onUnbindDone, reached through the share request's result rather than
     * the control request's.
     */
    private fun onResetDone() {
        lifecycleScope.launch(Dispatchers.Main) {
            viewModel.onUnBindSuccess()
            dismissDialog()
            activity?.finish()
        }
    }

    private fun onRemoveError(error: String) {
        dismissDialog()
        toastShow(error)
    }

    /**
     * Example: state 0 counts as offline, so the tip shows and the version row is hidden; only
     * state 2 reverses this.
     */
    private fun updateOfflineVisibility() {
        val isOffline = viewModel.connectState != 2
        offlineTipLayout.visibility = if (isOffline) View.VISIBLE else View.GONE
        chargingGunVersionLayout.visibility = if (isOffline) View.GONE else View.VISIBLE
    }

    private fun updateVersionViews() {
        versionText.text = viewModel.getDeviceVersionWrap().value
        overlayImage.visibility = if (viewModel.getNeedUpdateWrap().value == true) View.VISIBLE else View.GONE
    }

    /**
     * Nothing is restored for non-shared devices, so the delete label and hidden rename row apply
     * only to devices with shared == 1. The help row shows only when feedback is exactly 0, so a
     * null feedback hides it.
     */
    private fun updateDeviceInfo() {
        val deviceInfo = viewModel.deviceDto ?: return
        modelText.text = deviceInfo.model
        nameText.text = deviceInfo.name
        // shared devices can only be deleted, not renamed
        if (deviceInfo.shared == 1) {
            unbindSettingText.text = getString(R.string.delete_device)
            modifyNameLayout.visibility = View.GONE
        }
        helpAndFeedLayout.visibility = if (viewModel.deviceDto?.feedback == 0) View.VISIBLE else View.GONE
    }

    /**
     * With no update pending, the click only shows a toast. Without cached firmware info it does
     * nothing at all. Otherwise BLE auto-reconnect is turned off before the OTA screen opens.
     */
    private fun onVersionClick(view: View) {
        if (viewModel.getNeedUpdateWrap().value != true) {
            toastShow(R.string.cur_newest_version)
            return
        }
        val bean = viewModel.getCachedFirmwareInfo() ?: return

        val mBleApi: BleApi? = Ble.getApi()
        mBleApi?.setAutoReconnect(false)
        BuriedPointUtils.reportDeviceOta(viewModel.deviceDto?.model!!)

        // Opened with request code 1. The firmware bean, the shown version text and the wrap's
        // version string are passed on, and double_connect is true only when connectState is 2.
        ARouter.getInstance().build("/control_center/activities/ChargingGunVersionActivity").withSerializable("version_info_flag", bean)
            .withInt(
                "new_version_flag",
                if (viewModel.getNeedUpdateWrap().value == true) 4 else -1
            )
            .withString("current_version_flag", versionText.text.toString())
            .withString("ota_info", viewModel.getDeviceVersionWrap().value)
            .withBoolean("double_connect", viewModel.connectState == 2)
            .navigation(activity, 1)
    }

    /**
     * Opened with request code 2. The serial and model come from DeviceInfoModule's current
     * device, not from the view model, and may be null.
     */
    private fun onModifyNameClick(layout: RelativeLayout) {
        ARouter.getInstance().build("/my/activities/ModifyNicknameActivity")
            .withInt("modify_name", 1)
            .withString("device_name", nameText.text.toString())
            .withString("device_sn", DeviceInfoModule.getInstance().currentDevice?.sn)
            .withString("device_model", DeviceInfoModule.getInstance().currentDevice?.model)
            .navigation(activity, 2)
    }

    /**
     * Opens the help page with a URL built from the view model's device, which may be null here.
     */
    private fun onHelpClick(layout: RelativeLayout) {
        ARouter.getInstance().build("/my/activities/ServiceCenterActivity")
            .withString("p_webview_tit", getString(R.string.app_feedback))
            .withString(
                "p_webview_url",
                NetWorkApi.buildServiceUrl(viewModel.deviceDto)
            )
            .navigation()
    }

    private fun onUnbindClick(layout: RelativeLayout) {
        showDeleteConfirm()
    }

    /**
     * Unlike updateVersionViews, this reads the cached firmware bean's versionName and hides the
     * marker without checking the need-update value.
     */
    fun updateVersionText() {
        versionText.text = viewModel.getCachedFirmwareInfo()?.versionName
        overlayImage.visibility = View.GONE
    }

    /**
     * Only a device with shared == 1 gets the delete wording; a null device falls through to the
     * unbind wording.
     */
    private fun showDeleteConfirm() {
        val content: String =
            if (viewModel.deviceDto != null && viewModel.deviceDto!!.shared == 1) {
                resources.getString(R.string.str_delete_device)
            } else {
                resources.getString(R.string.str_unbind_device)
            }
        PopWindowUtils.showContentWithTwoBtns(activity,
            resources.getString(R.string.str_no),
            resources.getString(R.string.str_yes),
            content, object : ContentWithBtnPopWindow.TwoBtnClickListener {
                // Choosing the left button sends no request.
                override fun onLeftBtnClick() {

                }

                // The progress dialog stays up until one of the control or share result or error
                // observers dismisses it.
                override fun onRightBtnClick() {
                    showDialog()
                    viewModel.dispatchDeviceRequest()
                }

            })
    }

    /**
     * The version row uses a plain click listener, while the other three rows go through
     * setTriggerClick.
     */
    private fun initListener() {
        chargingGunVersionLayout.setOnClickListener { onVersionClick(it) }
        modifyNameLayout.setTriggerClick { onModifyNameClick(it) }
        helpAndFeedLayout.setTriggerClick { onHelpClick(it) }
        unbindSettingLayout.setTriggerClick { onUnbindClick(it) }
    }
}
