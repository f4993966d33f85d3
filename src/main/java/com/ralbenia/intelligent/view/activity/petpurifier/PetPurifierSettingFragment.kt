/*
 * Drives the settings screen of a pet purifier inside a BLE fragment, sharing one
 * PetPurifierViewModel with its host activity. initViews binds the views, initListener wires the
 * rows to routed screens and to the unbind dialog, and initData2 observes the view model so that
 * device details and the offline tip refresh whenever its data changes. Confirming the unbind
 * dialog shows a loading dialog and calls dispatchDeviceRequest. A success from either the control
 * request or the share request then clears the device and closes the activity, while an error only
 * closes the dialog and shows a toast.
 */
package com.ralbenia.intelligent.view.activity.petpurifier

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
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.PetPurifierViewModel
import com.flyco.roundview.RoundRelativeLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PetPurifierSettingFragment : BaseBleFragment(R.layout.fragment_pet_purifier_setting) {

    /**
     * Scoped to the activity, so this fragment reads and writes the same device state as the
     * activity and any sibling fragments.
     */
    private val viewModelLazy: PetPurifierViewModel by activityViewModels()

    private lateinit var scrollView: ScrollView
    private lateinit var ll_offline_tip: LinearLayout
    private lateinit var offlineTipText: TextView
    private lateinit var tv_model_pet_purifier: TextView
    private lateinit var rl_modify_name: RelativeLayout
    private lateinit var et_name_pet_purifier: TextView
    private lateinit var editNameIcon: ImageView
    private lateinit var lightingLayout: RoundRelativeLayout
    private lateinit var lightingSwitch: SwitchButton
    private lateinit var rl_help_and_feed: RoundRelativeLayout
    private lateinit var rl_pet_purifier_instruction: RoundRelativeLayout
    private lateinit var arrow: ImageView
    private lateinit var versionLayout: RelativeLayout
    private lateinit var versionText: TextView
    private lateinit var overlayIcon: ImageView
    private lateinit var versionArrow: ImageView
    private lateinit var rl_unbindind_setting: RoundRelativeLayout
    private lateinit var tv_unbind_setting: TextView
    private lateinit var unbindArrow: ImageView

    /**
     * Every view field is lateinit, so reading one before this method has run throws
     * UninitializedPropertyAccessException.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        scrollView = rootView.findViewById(R.id.scrollView)
        ll_offline_tip = rootView.findViewById(R.id.ll_offline_tip)
        offlineTipText = rootView.findViewById(R.id.tv_offline_tip)
        tv_model_pet_purifier = rootView.findViewById(R.id.tv_model_pet_purifier)
        rl_modify_name = rootView.findViewById(R.id.rl_modify_name)
        et_name_pet_purifier = rootView.findViewById(R.id.et_name_pet_purifier)
        editNameIcon = rootView.findViewById(R.id.iv_edit_name)
        lightingLayout = rootView.findViewById(R.id.rl_pet_purifier_lighting)
        lightingSwitch = rootView.findViewById(R.id.sb_pet_purifier_lighting)
        rl_help_and_feed = rootView.findViewById(R.id.rl_help_and_feed)
        rl_pet_purifier_instruction = rootView.findViewById(R.id.rl_pet_purifier_instruction)
        arrow = rootView.findViewById(R.id.arrow)
        versionLayout = rootView.findViewById(R.id.rl_pet_purifier_version)
        versionText = rootView.findViewById(R.id.version)
        overlayIcon = rootView.findViewById(R.id.iv_oveal)
        versionArrow = rootView.findViewById(R.id.rl_version_arrow)
        rl_unbindind_setting = rootView.findViewById(R.id.rl_unbindind_setting)
        tv_unbind_setting = rootView.findViewById(R.id.tv_unbind_setting)
        unbindArrow = rootView.findViewById(R.id.iv_unbind_arrow)
    }

    override fun initListener() {

        rl_modify_name.setTriggerClick {
            // Sends the name currently shown plus the current device's sn and model, either of
            // which is null when there is no current device. Request code 2 is used so the result
            // returns to the host activity.
            ARouter.getInstance().build("/my/activities/ModifyNicknameActivity")
                .withInt("modify_name", 1)
                .withString("device_name", et_name_pet_purifier.text.toString())
                .withString("device_sn", DeviceInfoModule.getInstance().currentDevice?.sn)
                .withString("device_model", DeviceInfoModule.getInstance().currentDevice?.model)
                .navigation(activity, 2)
        }

        rl_unbindind_setting.setTriggerClick {
            showUnbindDialog()
        }

        // The URL is the manual viewer base with the device's des value appended. updateDeviceInfo
        // hides this row when des is null or empty, so it is normally tapped only when des has a
        // value.
        rl_pet_purifier_instruction.setTriggerClick {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString(
                    "p_webview_tit",
                    ContextCompatUtils.getString2(R.string.product_manual)
                )
                .withString("p_webview_url", H5LinkUtil.manualPdfViewerUrl() + viewModelLazy.deviceDto?.des)
                .navigation()
        }

        // The service URL is built from whatever deviceDto the view model holds at tap time.
        rl_help_and_feed.setOnClickListener {
            ARouter.getInstance().build("/my/activities/ServiceCenterActivity")
                .withString(
                    "p_webview_tit",
                    getString(R.string.app_feedback)
                )
                .withString("p_webview_url", NetWorkApi.buildServiceUrl(viewModelLazy.deviceDto))
                .navigation()
        }
    }

    override fun initObserver() {
    }

    override fun initData2() {
        // The emitted value is ignored; updateDeviceInfo reads deviceDto from the view model
        // directly.
        viewModelLazy.getDeviceDtoLiveData().observe(this) {
            updateDeviceInfo()
        }

        viewModelLazy.getConnectStateLiveData().observe(this) {
            updateOfflineTip()
        }

        // Unbind success clears the device through onUnBindSuccess before the loading dialog
        // closes and the activity finishes. Running on the main dispatcher keeps these UI calls on
        // the main thread.
        viewModelLazy.controlRequest.deviceOperationResultProtected.observe(this) {
            lifecycleScope.launch(Dispatchers.Main) {
                viewModelLazy.onUnBindSuccess()
                dismissDialog()
                activity?.finish()
            }
        }
        // On failure the loading dialog from showUnbindDialog is closed and the error is toasted,
        // but the screen stays open so the user can retry.
        viewModelLazy.controlRequest.deviceOperationErrorProtected.observe(this) {
            dismissDialog()
            toastShow(it)
        }
        // The share request's success ends the screen in the same order as the control request's
        // success.
        viewModelLazy.deviceShareRequest.shareResultDataProtected.observe(this) {
            lifecycleScope.launch(Dispatchers.Main) {
                viewModelLazy.onUnBindSuccess()
                dismissDialog()
                activity?.finish()
            }
        }
        viewModelLazy.deviceShareRequest.shareErrorDataProtected.observe(this) {
            dismissDialog()
            toastShow(it)
        }
    }

    /**
     * Called on the main thread; an event without a new device DTO is ignored, and otherwise the
     * DTO replaces the one in the view model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateParam(
        updateNameEvent: UpdateDeviceEvent
    ) {
        updateNameEvent.newDevicesDTO?.let {
            viewModelLazy.setDeviceDto(it)
        }
    }

    /**
     * Does nothing while deviceDto is null. For a device with shared == 1 the unbind row reads as
     * delete and renaming is hidden. The instruction row shows only when des is non-empty, and the
     * help row shows only when feedback is 0, so a feedback value of 1 hides it.
     */
    private fun updateDeviceInfo() {
        viewModelLazy.deviceDto?.let {
            tv_model_pet_purifier.text = it.model
            et_name_pet_purifier.text = it.name
            if (it.shared == 1) {
                tv_unbind_setting.text = getString(R.string.delete_device)
                rl_modify_name.visibility = View.GONE
            }
            rl_pet_purifier_instruction.visibility = if (it.des.isNullOrEmpty()) View.GONE else View.VISIBLE
            rl_help_and_feed.visibility = if (it.feedback == 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * Any connect state other than 2, such as 0 or 1, leaves the tip visible.
     */
    private fun updateOfflineTip() {
        // connect state 2 hides the offline tip
        ll_offline_tip.visibility =
            if (viewModelLazy.connectState == 2) View.GONE else View.VISIBLE
    }

    private fun showUnbindDialog() {
        // The prompt asks to delete a shared device (shared == 1) and to unbind any other device,
        // including when deviceDto is null.
        val stringUnbind =
            if (viewModelLazy.deviceDto?.shared == 1) resources.getString(R.string.str_delete_device)
            else resources.getString(R.string.str_unbind_device)
        PopWindowUtils.showContentWithTwoBtns(activity,
            resources.getString(R.string.str_no),
            resources.getString(R.string.str_yes),
            stringUnbind,
            object : ContentWithBtnPopWindow.TwoBtnClickListener {
                // Choosing "no" sends no request and shows no loading dialog.
                override fun onLeftBtnClick() {
                    //left is no
                }

                // The loading dialog opens before the request starts and stays up until one of the
                // result or error observers in initData2 dismisses it.
                override fun onRightBtnClick() {
                    showDialog()
                    viewModelLazy.dispatchDeviceRequest()
                }

            })
    }

}
