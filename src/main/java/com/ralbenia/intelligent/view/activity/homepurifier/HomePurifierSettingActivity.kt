/*
 * Settings screen for one purifier device that shows its model and name, warns when it is not
 * connected, and lets the user rename or unbind it. initObserver copies the current device from
 * DeviceInfoModule into the view model, hooks the view model to BLE broadcasts and asks for the
 * connection state. The LiveData observers registered in initData then redraw the views from the
 * view model's fields. Confirming the unbind dialog shows a loading dialog and sends one request;
 * either of two success streams closes the screen, and either error stream shows a toast. Renaming
 * happens in another screen, whose result comes back through onActivityResult.
 */
package com.ralbenia.intelligent.view.activity.homepurifier

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseBleActivity
import com.base.baseus.widget.bar.ComToolBar
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.valvodex.utils.BuriedPointUtils
import com.base.module_common.extension.setTriggerClick
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.ralbenia.intelligent.view.viewmodel.HomePurifierViewModel
import com.flyco.roundview.RoundRelativeLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Route(path = "/control_center/activities/HomePurifierSettingActivity", name = "居家净味器", extras = 2)
class HomePurifierSettingActivity : BaseBleActivity(R.layout.activity_home_purifier_setting) {

    /**
     * Scoped to this activity and handed to the broadcast receiver, so BLE events and the UI share
     * one instance.
     */
    private val viewModel by viewModels<HomePurifierViewModel>()

    /**
     * All views are bound in initView; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var toolbar: ComToolBar
    lateinit var scrollView: ScrollView
    lateinit var offlineTipLayout: LinearLayout
    lateinit var offlineTipText: TextView
    lateinit var modelText: TextView
    lateinit var modifyNameLayout: RelativeLayout
    lateinit var nameText: TextView
    lateinit var editNameIcon: ImageView
    lateinit var instructionLayout: RoundRelativeLayout
    lateinit var arrow: ImageView
    lateinit var versionLayout: RoundRelativeLayout
    lateinit var versionText: TextView
    lateinit var overIcon: ImageView
    lateinit var versionArrow: ImageView
    lateinit var unbindLayout: RoundRelativeLayout
    lateinit var unbindText: TextView
    lateinit var unbindArrow: ImageView

    override fun initData() {
        viewModel.getDeviceDtoLiveData().observe(this, deviceDtoObserver)
        viewModel.getConnectStateLiveData().observe(this, stateObserver)
        // Both the control and the share result streams end the same way, so whichever request
        // dispatchDeviceRequest sends, success closes the screen and failure shows its message.
        viewModel.controlRequest.deviceOperationResultProtected.observe(this, unbindSuccessObserver)
        viewModel.controlRequest.deviceOperationErrorProtected.observe(this, unbindErrorObserver)
        viewModel.deviceShareRequest.shareResultDataProtected.observe(this, deleteSuccessObserver)
        viewModel.deviceShareRequest.shareErrorDataProtected.observe(this, deleteErrorObserver)
    }

    override fun initObserver() {
        // currentDevice may be null; then updateDeviceInfo returns early and showUnbindDialog
        // falls back to the unbind wording.
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        // The array spread passes the view model as a single vararg element.
        CommBleBroadcastReceiver(this, *arrayOf<BleViewModelV2>(viewModel)).register()

        viewModel.queryState()
    }

    override fun initListener() {
        modifyNameLayout.setTriggerClick {
            // Opened for result with request code 2. onActivityResult does not filter on that
            // code, so any OK result that carries data is handled as a rename. The sn and model
            // extras are null when there is no current device.
            ARouter.getInstance().build("/my/activities/ModifyNicknameActivity").withInt(
                "modify_name", 1
            ).withString(
                "device_name", nameText.text.toString()
            ).withString(
                "device_sn", DeviceInfoModule.getInstance().currentDevice?.sn
            ).withString(
                "device_model", DeviceInfoModule.getInstance().currentDevice?.model
            ).navigation(this, 2)
        }

        unbindLayout.setTriggerClick {
            showUnbindDialog()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        scrollView = findViewById(R.id.scrollView)
        offlineTipLayout = findViewById(R.id.ll_offline_tip)
        offlineTipText = findViewById(R.id.tv_offline_tip)
        modelText = findViewById(R.id.tv_model_home_purifier)
        modifyNameLayout = findViewById(R.id.rl_modify_name)
        nameText = findViewById(R.id.et_name_home_purifier)
        editNameIcon = findViewById(R.id.iv_edit_name)
        instructionLayout = findViewById(R.id.rl_home_purifier_instruction)
        arrow = findViewById(R.id.arrow)
        versionLayout = findViewById(R.id.rl_home_purifier_version)
        versionText = findViewById(R.id.version)
        overIcon = findViewById(R.id.iv_oveal)
        versionArrow = findViewById(R.id.rl_version_arrow)
        unbindLayout = findViewById(R.id.rl_unbindind_setting)
        unbindText = findViewById(R.id.tv_unbind_setting)
        unbindArrow = findViewById(R.id.iv_unbind_arrow)

        getToolBar()?.setTitleText(getString(R.string.my_setting))
    }

    /**
     * The emitted value is ignored; updateDeviceInfo reads viewModel.deviceDto again.
     */
    private val deviceDtoObserver = Observer<HomeAllBean.DevicesDTO?> {
        updateDeviceInfo()
    }

    /**
     * The emitted Int is ignored; updateOfflineTip reads viewModel.connectState instead.
     */
    private val stateObserver = Observer<Int> {
        updateOfflineTip()
    }

    private val unbindErrorObserver = Observer<String> {
        dismissDialog()
        toastShow(it)
    }

    private val unbindSuccessObserver = Observer<Any> {
        // onUnBindSuccess runs before the dialog is dismissed and the activity finishes. The
        // coroutine is tied to the lifecycle and is dropped if the activity is destroyed first.
        lifecycleScope.launch(Dispatchers.Main) {
            viewModel.onUnBindSuccess()
            dismissDialog()
            finish()
        }
    }

    private val deleteErrorObserver = Observer<String> {
        dismissDialog()
        toastShow(it)
    }

    private val deleteSuccessObserver = Observer<Any> {
        lifecycleScope.launch(Dispatchers.Main) {
            viewModel.onUnBindSuccess()
            dismissDialog()
            finish()
        }
    }

    // State 2 hides the offline tip
    fun updateOfflineTip() {
        // Every value other than 2 shows the tip, including values not yet set: for example, 0
        // shows it.
        offlineTipLayout.visibility =
            if (viewModel.connectState == 2) View.GONE else View.VISIBLE
    }

    fun showUnbindDialog() {
        // Only shared == 1 picks the delete wording; any other value, or a null deviceDto, picks
        // the unbind wording.
        val tips = if (viewModel.deviceDto?.shared == 1) {
            resources.getString(R.string.str_delete_device)
        } else {
            resources.getString(R.string.str_unbind_device)
        }
        PopWindowUtils.showContentWithTwoBtns(this,
            resources.getString(R.string.str_no),
            resources.getString(R.string.str_yes),
            tips,
            object : ContentWithBtnPopWindow.TwoBtnClickListener {
                // Choosing "no" sends no request and shows no loading dialog.
                override fun onLeftBtnClick() {
                }

                override fun onRightBtnClick() {
                    // This loading dialog is dismissed by whichever success or error observer
                    // fires.
                    showDialog()
                    viewModel.dispatchDeviceRequest()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && resultCode == Activity.RESULT_OK) {
            // A missing extra becomes an empty name, which is then saved like any other name.
            val deviceName = data.getStringExtra("device_name") ?: ""
            // Case-insensitive: renaming "Room" to "room" is not reported, but the new spelling is
            // still stored. If there is no current device, the left side is null, equals returns
            // false and the edit is reported.
            if (!DeviceInfoModule.getInstance().currentDevice?.name.equals(deviceName, ignoreCase = true)) {
                BuriedPointUtils.reportDeviceNameEdit()
            }
            // The name is written to the shared module and to the view model before the redraw, so
            // both sources agree.
            DeviceInfoModule.getInstance().currentDevice?.name = deviceName
            viewModel.setDeviceName(deviceName)
            updateDeviceInfo()
        }
    }

    fun updateDeviceInfo() {
        val deviceDto = viewModel.deviceDto ?: return
        modelText.text = deviceDto.model
        nameText.text = deviceDto.name

        // This only switches to the delete label and hides rename. Nothing here restores them, so
        // a non-shared DTO keeps whatever the views already show.
        if (deviceDto.shared == 1) { // 被分享设备
            unbindText.text = getString(R.string.delete_device)
            modifyNameLayout.visibility = View.GONE
        }
    }
}
