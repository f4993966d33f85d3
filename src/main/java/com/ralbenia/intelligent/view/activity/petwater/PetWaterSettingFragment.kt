/*
 * Runs the settings screen for a pet water device, using a PetWaterViewModel that it shares with
 * the host activity. User actions call a viewModel send method, which returns whether the command
 * went out. On success the screen shows a progress dialog and arms a timeout. The device's reply
 * then comes back through a LiveData observer, which refreshes the view, cancels the timeout and
 * closes the dialog. The lateinit views bound in initViews must be assigned before the listeners
 * in initListener or the observers in initData2 touch them. Unbinding follows the same pattern: a
 * confirm popup starts the request, and a success observer closes the host activity.
 */
package com.ralbenia.intelligent.view.activity.petwater

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseBleFragment
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.widget.button.SwitchButton
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.util.H5LinkUtil
import com.valvodex.model.event.UpdateDeviceEvent
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.PetWaterViewModel
import com.flyco.roundview.RoundRelativeLayout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The layout id passed to BaseBleFragment is the view whose children initViews looks up through
 * rootView.
 */
class PetWaterSettingFragment : BaseBleFragment(R.layout.fragment_pet_setting) {

    /**
     * activityViewModels returns the activity-scoped instance, so connect state, device data and
     * timeouts are shared with the host activity rather than owned by this fragment.
     */
    private val viewModel: PetWaterViewModel by activityViewModels()

    lateinit var scrollView: ScrollView
    lateinit var offlineTipLayout: LinearLayout
    lateinit var offlineTipText: TextView
    lateinit var modelText: TextView
    lateinit var modifyNameLayout: RelativeLayout
    lateinit var petNameText: TextView
    lateinit var editNameIcon: ImageView
    lateinit var petLightingLayout: RoundRelativeLayout
    lateinit var indicatorTitleText: TextView
    lateinit var lightingSwitch: SwitchButton
    lateinit var petIntervalLayout: RoundRelativeLayout
    lateinit var intervalTitleText: TextView
    lateinit var intervalValueText: TextView
    lateinit var intervalArrow: ImageView
    lateinit var helpAndFeedLayout: RoundRelativeLayout
    lateinit var instructionLayout: RelativeLayout
    lateinit var arrow: ImageView
    lateinit var petVersionLayout: RelativeLayout
    lateinit var versionText: TextView
    lateinit var overlayImage: ImageView
    lateinit var versionArrow: ImageView
    lateinit var unbindSettingLayout: RoundRelativeLayout
    lateinit var unbindSettingText: TextView
    lateinit var unbindArrow: ImageView

    override fun initViews(savedInstanceState: Bundle?) {
        scrollView = rootView.findViewById(R.id.scrollView)
        offlineTipLayout = rootView.findViewById(R.id.ll_offline_tip)
        offlineTipText = rootView.findViewById(R.id.tv_offline_tip)
        modelText = rootView.findViewById(R.id.tv_model_pet)
        modifyNameLayout = rootView.findViewById(R.id.rl_modify_name)
        petNameText = rootView.findViewById(R.id.et_name_pet)
        editNameIcon = rootView.findViewById(R.id.iv_edit_name)
        petLightingLayout = rootView.findViewById(R.id.rl_pet_lighting)
        indicatorTitleText = rootView.findViewById(R.id.tv_indicator_pet_tit)
        lightingSwitch = rootView.findViewById(R.id.sb_pet_lighting)
        petIntervalLayout = rootView.findViewById(R.id.rl_pet_interval)
        intervalTitleText = rootView.findViewById(R.id.tv_pet_interval_tit)
        intervalValueText = rootView.findViewById(R.id.tv_pet_interval_value)
        intervalArrow = rootView.findViewById(R.id.arrow_pet_interval)
        helpAndFeedLayout = rootView.findViewById(R.id.rl_help_and_feed)
        instructionLayout = rootView.findViewById(R.id.rl_pet_instruction)
        arrow = rootView.findViewById(R.id.arrow)
        petVersionLayout = rootView.findViewById(R.id.rl_pet_version)
        versionText = rootView.findViewById(R.id.version)
        overlayImage = rootView.findViewById(R.id.iv_oveal)
        versionArrow = rootView.findViewById(R.id.rl_version_arrow)
        unbindSettingLayout = rootView.findViewById(R.id.rl_unbindind_setting)
        unbindSettingText = rootView.findViewById(R.id.tv_unbind_setting)
        unbindArrow = rootView.findViewById(R.id.iv_unbind_arrow)
    }

    override fun initListener() {
        // The rename screen is opened for a result with request code 2, carrying the displayed
        // name plus the current device's sn and model.
        modifyNameLayout.setTriggerClick {
            ARouter.getInstance().build("/my/activities/ModifyNicknameActivity")
                .withInt("modify_name", 1)
                .withString("device_name", petNameText.text.toString())
                .withString("device_sn", DeviceInfoModule.getInstance().currentDevice?.sn)
                .withString("device_model", DeviceInfoModule.getInstance().currentDevice?.model)
                .navigation(activity, 2)
        }
        // When sendLightSwitch returns false, the switch keeps its new position and only an error
        // toast appears. When it returns true, the timeout shows the same toast and closes the
        // dialog unless lightSwitchLiveData fires first and bindSwitches cancels it.
        lightingSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (viewModel.sendLightSwitch(isChecked)) {
                showDialog()
                viewModel.timeoutHandler { toastShow(getString(R.string.str_setting_erro)); dismissDialog() }
            } else {
                toastShow(getString(R.string.str_setting_erro))
            }
        }
        // No version check happens here; the row only shows the "newest version" toast.
        petVersionLayout.setTriggerClick {
            toastShow(getString(R.string.cur_newest_version))
        }
        unbindSettingLayout.setTriggerClick {
            showUnbindConfirm()
        }
        petIntervalLayout.setTriggerClick {
            showIntervalPicker()
        }
        instructionLayout.setTriggerClick {
            // The manual URL is the viewer base URL with deviceDto.des appended; updateDeviceInfo
            // hides this row when des is null or empty.
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", getString(R.string.product_manual))
                .withString("p_webview_url", H5LinkUtil.manualPdfViewerUrl() + viewModel.deviceDto?.des)
                .navigation()
        }
        helpAndFeedLayout.setOnClickListener {
            ARouter.getInstance().build("/my/activities/ServiceCenterActivity")
                .withString("p_webview_tit", getString(R.string.app_feedback))
                .withString("p_webview_url", NetWorkApi.buildServiceUrl(viewModel.deviceDto))
                .navigation()
        }
    }

    /**
     * Each observer is tied to this fragment's lifecycle and maps one ViewModel stream to one UI
     * refresh. The light and interval observers also close any progress dialog left open by a
     * send.
     */
    override fun initData2() {
        viewModel.getConnectStateLiveData().observe(this) { updateVisibility() }
        viewModel.lightSwitchLiveData.observe(this) { bindSwitches(); dismissDialog() }
        viewModel.waterSwitchLiveData.observe(this) { updateIndicatorColors() }
        viewModel.intermittenceLiveData.observe(this) { updateIntervalText(); dismissDialog() }
        viewModel.getDeviceDtoLiveData().observe(this) { updateDeviceInfo() }
        // Shared-device deletion and owned-device unbinding report success on different streams,
        // but both end the same way: onUnBindSuccess, dismiss the dialog, then finish the host
        // activity.
        viewModel.deviceShareRequest.shareResultDataProtected.observe(this) { lifecycleScope.launch(Dispatchers.Main) { viewModel.onUnBindSuccess(); dismissDialog(); activity?.finish() } }
        // On either error stream the dialog opened by showUnbindConfirm is closed and the error
        // message is toasted, leaving the screen open.
        viewModel.deviceShareRequest.shareErrorDataProtected.observe(this) { dismissDialog(); toastShow(it) }
        viewModel.controlRequest.deviceOperationResultProtected.observe(this) { lifecycleScope.launch(Dispatchers.Main) { viewModel.onUnBindSuccess(); dismissDialog(); activity?.finish() } }
        viewModel.controlRequest.deviceOperationErrorProtected.observe(this) { dismissDialog(); toastShow(it) }
    }

    override fun initObserver() {}

    /**
     * EventBus calls this on the main thread; an event with a null newDevicesDTO is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateParam(event: UpdateDeviceEvent) {
        event.newDevicesDTO?.let { viewModel.setDeviceDto(it) }
    }

    private fun updateVisibility() {
        // Only connect state 2 counts as connected. Any other value shows the offline tip and
        // hides the lighting, interval and version rows.
        val isConnected = viewModel.connectState == 2
        offlineTipLayout.visibility = if (isConnected) View.GONE else View.VISIBLE
        petLightingLayout.visibility = if (isConnected) View.VISIBLE else View.GONE
        petIntervalLayout.visibility = if (isConnected) View.VISIBLE else View.GONE
        petVersionLayout.visibility = if (isConnected) View.VISIBLE else View.GONE
    }

    private fun updateDeviceInfo() {
        val dto = viewModel.deviceDto ?: return
        modelText.text = dto.model
        petNameText.text = dto.name
        // A shared device (shared == 1) turns the unbind row into a delete row and hides renaming.
        if (dto.shared == 1) {
            unbindSettingText.text = getString(R.string.delete_device)
            modifyNameLayout.visibility = View.GONE
        }
        instructionLayout.visibility = if (dto.des.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Help and feedback appears only when feedback is 0; any other value hides it.
        helpAndFeedLayout.visibility = if (dto.feedback == 0) View.VISIBLE else View.GONE
    }

    private fun updateIntervalText() {
        // An interval of 5 is shown as "5min". An interval update is treated as the device's
        // reply, so the pending timeout is cancelled.
        intervalValueText.text = "${viewModel.getIntermittenceTime()}min"
        viewModel.cancelTimeout()
    }

    private fun bindSwitches() {
        // Detach the listener while syncing the checked state so no command is sent back to the device
        lightingSwitch.setOnCheckedChangeListener { _, _ -> }
        // A light switch value of 1 means checked; any other value leaves the switch unchecked.
        lightingSwitch.isChecked = viewModel.getLightSwitch() == 1
        // This re-attaches the same send-and-timeout handler that initListener installs, so user
        // taps keep working after a sync.
        lightingSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (viewModel.sendLightSwitch(isChecked)) {
                showDialog()
                viewModel.timeoutHandler { toastShow(getString(R.string.str_setting_erro)); dismissDialog() }
            } else {
                toastShow(getString(R.string.str_setting_erro))
            }
        }
        // The sync counts as the device's answer, so the timeout armed by a light command is
        // cancelled.
        viewModel.cancelTimeout()
        dismissDialog()
    }

    private fun updateIndicatorColors() {
        // Only a water switch value of 1 counts as enabled. Otherwise both titles turn grey
        // (c_999999) and the light switch and interval row are disabled.
        val enabled = viewModel.getWaterSwitch() == 1
        indicatorTitleText.setTextColor(ContextCompatUtils.getColor(if (enabled) R.color.c_111113 else R.color.c_999999))
        intervalTitleText.setTextColor(ContextCompatUtils.getColor(if (enabled) R.color.c_111113 else R.color.c_999999))
        lightingSwitch.isEnabled = enabled
        petIntervalLayout.isEnabled = enabled
    }

    private fun showIntervalPicker() {
        val build = OptionsPickerBuilder(activity) { op1, _, _, _ ->
            if (viewModel.sendIntermittenceMinute(op1 + 1)) {
                showDialog()
                viewModel.timeoutHandler { toastShow(getString(R.string.str_setting_erro)); dismissDialog() }
            } else {
                toastShow(getString(R.string.str_setting_erro))
            }
        }.setCancelText(ContextCompatUtils.getString(R.string.str_cancel))
            .setTitleBgColor(ContextCompatUtils.getColor(R.color.transparent))
            .setSubmitText(ContextCompatUtils.getString(R.string.str_sure))
            .setContentTextSize(14)
            .setTextColorCenter(ContextCompatUtils.getColor(R.color.c_111113))
            .setTextColorOut(ContextCompatUtils.getColor(R.color.c_B6B6B7))
            .setBgColor(ContextCompatUtils.getColor(R.color.c_ffffff))
            .build<String>()
        // The picker offers whole minutes from 1 to 15, which is why the callback adds 1 to the
        // selected index.
        val minuteOptions = ArrayList<String>()
        for (i in 1..15) {
            minuteOptions.add(i.toString())
        }
        build.setPicker(minuteOptions)
        build.show()
    }

    private fun showUnbindConfirm() {
        // The prompt text follows the same shared == 1 rule as updateDeviceInfo, so shared devices
        // see a delete prompt and others an unbind prompt.
        val tips = if (viewModel.deviceDto?.shared == 1) {
            resources.getString(R.string.str_delete_device)
        } else {
            resources.getString(R.string.str_unbind_device)
        }
        PopWindowUtils.showContentWithTwoBtns(activity, resources.getString(R.string.str_no),
            resources.getString(R.string.str_yes), tips,
            object : ContentWithBtnPopWindow.TwoBtnClickListener {
                // Choosing "No" starts no request.
                override fun onLeftBtnClick() {}

                override fun onRightBtnClick() {
                    // The dialog opened here is closed by the unbind success or error observers
                    // registered in initData2.
                    showDialog()
                    viewModel.dispatchDeviceRequest()
                }
            })
    }
}
