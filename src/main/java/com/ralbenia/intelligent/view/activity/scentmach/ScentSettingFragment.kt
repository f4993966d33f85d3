/*
 * Shows and edits the settings of the current scent device: model and name, online state, firmware
 * version, help pages, and unbinding or deleting the device. onInitView binds the views, then
 * onEvent wires click handlers and LiveData observers on a view model shared with the host
 * activity, and finally loads the current device from DeviceInfoModule. Firmware data moves
 * through a chain of observers that ends in refreshing the version row. Unbinding goes through a
 * confirm dialog and ends in a toast on error or in finishing the activity on success.
 */
package com.ralbenia.intelligent.view.activity.scentmach

import android.os.Bundle
import android.view.View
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
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.util.H5LinkUtil
import com.valvodex.ble.manager.Ble
import com.valvodex.model.event.UpdateDeviceEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.ScentSettingViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ScentSettingFragment :
    BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Scoped to the host activity, so device and firmware state lives in one instance shared with
     * the activity and survives recreation of this fragment.
     */
    private val viewModel: ScentSettingViewModel by activityViewModels()

    override fun getLayoutId(): Int = R.layout.fragment_scent_setting
    override fun getViewImp(): BaseView<Any>? = null
    /**
     * Every view field below is assigned in onInitView; reading one before it runs throws
     * UninitializedPropertyAccessException, so onEvent and the refresh helpers depend on
     * onInitView running first.
     */
    lateinit var offlineTip: TextView
    lateinit var modelScent: TextView
    lateinit var modifyNameLayout: RelativeLayout
    lateinit var nameScent: TextView
    lateinit var scentModeLayout: RelativeLayout
    lateinit var scentModeArrow: ImageView
    lateinit var questionLayout: RelativeLayout
    lateinit var helpAndFeedLayout: RelativeLayout
    lateinit var productSpecLayout: RelativeLayout
    lateinit var productSpecArrow: ImageView
    lateinit var courseLayout: RelativeLayout
    lateinit var courseArrow: ImageView
    lateinit var buyLayout: RelativeLayout
    lateinit var buyArrow: ImageView
    lateinit var versionLayout: RelativeLayout
    lateinit var unbindWashingText: TextView
    lateinit var versionText: TextView
    lateinit var ovealIcon: ImageView
    lateinit var versionArrow: ImageView
    lateinit var unbindSettingLayout: RelativeLayout
    lateinit var unbindSettingText: TextView
    lateinit var unbindArrow: ImageView

    /**
     * onUpdateParam only receives UpdateDeviceEvent while this fragment is registered with
     * EventBus.
     */
    override fun needRegisterEvent(): Boolean = true

    override fun onInitView(savedInstanceState: Bundle?) {
        offlineTip = rootView.findViewById(R.id.tv_offline_tip)
        modelScent = rootView.findViewById(R.id.tv_model_scent)
        modifyNameLayout = rootView.findViewById(R.id.rl_modify_name)
        nameScent = rootView.findViewById(R.id.et_name_scent)
        scentModeLayout = rootView.findViewById(R.id.rl_scent_mode)
        scentModeArrow = rootView.findViewById(R.id.arrow)
        questionLayout = rootView.findViewById(R.id.rl_scent_question)
        helpAndFeedLayout = rootView.findViewById(R.id.rl_help_and_feed)
        productSpecLayout = rootView.findViewById(R.id.rl_product_specification)
        productSpecArrow = rootView.findViewById(R.id.iv_product_specification_arrow)
        courseLayout = rootView.findViewById(R.id.rl_scent_course)
        courseArrow = rootView.findViewById(R.id.iv_course_arrow)
        buyLayout = rootView.findViewById(R.id.rl_scent_buy)
        buyArrow = rootView.findViewById(R.id.iv_buy_arrow)
        versionLayout = rootView.findViewById(R.id.rl_scent_version)
        unbindWashingText = rootView.findViewById(R.id.tv_unbind_washing)
        versionText = rootView.findViewById(R.id.version)
        ovealIcon = rootView.findViewById(R.id.iv_oveal)
        versionArrow = rootView.findViewById(R.id.rl_version_arrow)
        unbindSettingLayout = rootView.findViewById(R.id.rl_unbindind_setting)
        unbindSettingText = rootView.findViewById(R.id.tv_unbind_setting)
        unbindArrow = rootView.findViewById(R.id.iv_unbind_arrow)
    }

    override fun onEvent() {
        // The emitted value is ignored; visibility is recomputed from getConnectState.
        viewModel.getConnectStateLiveData().observe(this) { updateOnlineState() }

        scentModeLayout.setTriggerClick {
            ARouter.getInstance().build("/control_center/activities/ScentModeActivity").navigation()
        }

        versionLayout.setTriggerClick {
            // A null result returns early, so the row does nothing until the firmwareInfoData
            // observer below has stored firmware info.
            val versionInfo = viewModel.getFirmwareInfo() ?: return@setTriggerClick
            Ble.getInstance().setAutoConnect(false)
            BuriedPointUtils.reportDeviceOta("IPBM82-26")
            // Sends 4 when updateFlag is set and -1 otherwise, plus the displayed version text,
            // which refreshVersionInfo keeps equal to versionName3. The screen opens for a result
            // with request code 1 on the host activity, and the rename screen below uses code 2,
            // so the two results can be told apart.
            ARouter.getInstance().build("/control_center/activities/ScentVersionActivity")
                .withSerializable("version_info_flag", versionInfo)
                .withInt("new_version_flag", if (viewModel.updateFlag) 4 else -1)
                .withString("current_version_flag", versionText.text.toString())
                .withString("ota_info", viewModel.versionName3)
                .navigation(activity, 1)
        }

        modifyNameLayout.setTriggerClick {
            // With no current device in DeviceInfoModule, both the serial and model extras are
            // null.
            ARouter.getInstance().build("/my/activities/ModifyNicknameActivity")
                .withInt("modify_name", 1)
                .withString("device_name", nameScent.text.toString())
                .withString("device_sn", DeviceInfoModule.getInstance().currentDevice?.sn)
                .withString("device_model", DeviceInfoModule.getInstance().currentDevice?.model)
                .navigation(activity, 2)
        }

        scentModeLayout.setTriggerClick {
            ARouter.getInstance().build("/control_center/activities/ScentModeActivity").navigation()
        }

        questionLayout.setTriggerClick {
            // The question, course and manual rows each open the shared WebView screen with a
            // title and a URL from H5LinkUtil.
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", getString(R.string.str_common_question))
                .withString("p_webview_url", H5LinkUtil.scentQuestionUrl())
                .navigation()
        }

        courseLayout.setTriggerClick {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", getString(R.string.str_use_course))
                .withString("p_webview_url", H5LinkUtil.scentUseCourseUrl())
                .navigation()
        }

        productSpecLayout.setTriggerClick {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", getString(R.string.product_manual))
                .withString("p_webview_url", H5LinkUtil.manualPdfViewerUrl() + viewModel.getDevice()?.des ?: "")
                .navigation()
        }

        helpAndFeedLayout.setOnClickListener {
            ARouter.getInstance().build("/my/activities/ServiceCenterActivity")
                .withString("p_webview_tit", getString(R.string.app_feedback))
                .withString("p_webview_url", NetWorkApi.buildServiceUrl(viewModel.getDevice()))
                .navigation()
        }

        unbindSettingLayout.setTriggerClick {
            showUnbindDialog()
        }

        viewModel.getDeviceDtoLiveData().observe(this) { updateDeviceInfo() }
        // A new version name updates the row and requests firmware info. The response observed
        // next is stored, storing it emits on getFirmwareLiveData, which runs checkUpdate, and the
        // update result refreshes the row again so the badge follows updateFlag.
        viewModel.getVersionNameLiveData().observe(this) {
            refreshVersionInfo()
            viewModel.getFirmwareRequest()
        }
        viewModel.controlRequest.firmwareInfoData.observe(this) { firmware ->
            viewModel.setFirmwareInfo(firmware)
        }
        viewModel.getFirmwareLiveData().observe(this) { viewModel.checkUpdate() }
        viewModel.getIsUpdateLiveData().observe(this) { refreshVersionInfo() }

        // Either unbind path ends the same way on success: the view model's success handling runs,
        // the loading dialog from showUnbindDialog is dismissed and the host activity finishes.
        // lifecycleScope cancels the coroutine if the fragment is destroyed first.
        viewModel.deviceShareRequest.shareResultDataProtected.observe(this) {
            lifecycleScope.launch(Dispatchers.Main) {
                viewModel.onUnBindSuccess()
                dismissDialog()
                activity?.finish()
            }
        }
        // On failure the loading dialog closes and the message is shown, leaving the screen open
        // for another attempt.
        viewModel.deviceShareRequest.shareErrorDataProtected.observe(this) { msg ->
            dismissDialog()
            toastShow(msg)
        }
        viewModel.controlRequest.deviceOperationResultProtected.observe(this) {
            lifecycleScope.launch(Dispatchers.Main) {
                viewModel.onUnBindSuccess()
                dismissDialog()
                activity?.finish()
            }
        }
        viewModel.controlRequest.deviceOperationErrorProtected.observe(this) { msg ->
            dismissDialog()
            toastShow(msg)
        }

        buyLayout.setTriggerClick {
            ARouter.getInstance().build("/control_center/activities/DoubleScentBuyActivity").navigation()
        }

        // Runs last, after every observer above is registered, so those observers see the device
        // and connection state it sets.
        loadDeviceState()
    }

    private fun loadDeviceState() {
        // A null current device is passed on as is; updateDeviceInfo then returns early and leaves
        // the views unchanged.
        viewModel.setDevice(DeviceInfoModule.getInstance().currentDevice)
        viewModel.syncConnectState()
        refreshVersionInfo()
    }

    private fun updateOnlineState() {
        val connectState = viewModel.getConnectState()
        // state 2 means the device is online
        val isOnline = connectState == 2
        // Going offline hides the version row, so firmware navigation can only be reached while
        // connected.
        offlineTip.visibility = if (isOnline) View.GONE else View.VISIBLE
        versionLayout.visibility = if (isOnline) View.VISIBLE else View.GONE
    }

    private fun updateDeviceInfo() {
        val device = viewModel.getDevice() ?: return
        modelScent.text = device.model
        nameScent.text = device.name

        // A shared device (shared == 1) gets the delete wording and loses the rename row; nothing
        // here restores them if a later device has another value.
        if (device.shared == 1) {
            unbindSettingText.text = getString(R.string.delete_device)
            modifyNameLayout.visibility = View.GONE
        }

        // The manual row needs a non-empty des, which the manual link appends to the viewer URL.
        // Help and feedback show only when feedback is exactly 0, so a value of 1 hides them.
        productSpecLayout.visibility =
            if (!device.des.isNullOrEmpty()) View.VISIBLE else View.GONE
        helpAndFeedLayout.visibility =
            if (device.feedback == 0) View.VISIBLE else View.GONE
    }

    private fun refreshVersionInfo() {
        // Reads versionName3 and updateFlag directly, so any observer can call it; the badge shows
        // only while updateFlag is true.
        versionText.text = viewModel.versionName3
        ovealIcon.visibility =
            if (viewModel.updateFlag) View.VISIBLE else View.GONE
    }

    private fun showUnbindDialog() {
        val device = viewModel.getDevice()
        val message =
            if (device?.shared == 1) {
                resources.getString(R.string.str_delete_device)
            } else {
                resources.getString(R.string.str_unbind_device)
            }

        PopWindowUtils.showContentWithTwoBtns(
            activity,
            resources.getString(R.string.str_no),
            resources.getString(R.string.str_yes),
            message,
            object : ContentWithBtnPopWindow.TwoBtnClickListener {
                // Declining sends no request.
                override fun onLeftBtnClick() = Unit

                override fun onRightBtnClick() {
                    // Opens the loading dialog before the request so the result observers in
                    // onEvent have a dialog to dismiss, on success or on error.
                    showDialog()
                    viewModel.handleDeviceRequest()
                }
            }
        )
    }

    /**
     * Nothing is fetched lazily; loading starts from loadDeviceState at the end of onEvent.
     */
    override fun lazyFetchData() = Unit

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateParam(event: UpdateDeviceEvent) {
        // Delivered on the main thread. An event with a null newDevicesDTO is ignored; otherwise
        // its device replaces the one in the view model.
        event.newDevicesDTO?.let {
            viewModel.setDevice(it)
        }
    }
}
