/*
 * A settings screen for a pet purifier device. initView binds the layout views, initObserver gives
 * the current device to the view model and starts a state query, and initData observes the view
 * model's LiveData to refresh the screen. The view model is the shared state: updateUI reads its
 * deviceDto and updateOfflineUI reads its connectState. To unbind, the user taps a row, confirms
 * in a popup, and a loading dialog stays up until one of four result observers closes it. On
 * success the screen finishes.
 */
package com.ralbenia.intelligent.view.activity.petpurifier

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
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.button.SwitchButton
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.setTriggerClick
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.PetPurifierViewModel
import com.flyco.roundview.RoundRelativeLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Route(path = "/control_center/activities/PetPurifierSettingActivity", name = "宠物净味器", extras = 2)
class PetPurifierSettingActivity :
    BaseBleActivity(R.layout.activity_pet_purifier_setting) {

    /**
     * This view model is scoped to this activity, and the broadcast receiver registered in
     * initObserver gets the same instance.
     */
    private val viewModel by viewModels<PetPurifierViewModel>()

    override fun initView(savedInstanceState: android.os.Bundle?) {
        toolBar = findViewById(R.id.toolbar)
        scrollView = findViewById(R.id.scrollView)

        offlineLayout = findViewById(R.id.ll_offline_tip)
        offlineText = findViewById(R.id.tv_offline_tip)

        //具体设置项
        deviceNameModel = findViewById(R.id.tv_model_pet_purifier)
        deviceName = findViewById(R.id.et_name_pet_purifier)
        editNameLayout = findViewById(R.id.rl_modify_name)
        editNameIv = findViewById(R.id.iv_edit_name)
        deviceBright = findViewById(R.id.rl_pet_purifier_lighting)
        selectDeviceBright = findViewById(R.id.sb_pet_purifier_lighting)
        deviceRelease = findViewById(R.id.rl_pet_purifier_instruction)
        newInstruction = findViewById(R.id.arrow)
        deviceVersion = findViewById(R.id.rl_pet_purifier_version)
        versionName = findViewById(R.id.version)
        overalUpdate = findViewById(R.id.iv_oveal)
        versionArrow = findViewById(R.id.rl_version_arrow)
        //解绑相关
        unbindBg = findViewById(R.id.rl_unbindind_setting)
        unbindText = findViewById(R.id.tv_unbind_setting)
        unbindIcon = findViewById(R.id.iv_unbind_arrow)
        //标题
        toolBar?.setTitle(getString(R.string.my_setting))
    }

    override fun initObserver() {
        // The device comes from the DeviceInfoModule singleton. It is set before the receiver is
        // registered and before queryState is called.
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)

        CommBleBroadcastReceiver(this, viewModel).register()

        viewModel.queryState()
    }

    override fun initData() {
        //新的设备信息
        viewModel.getDeviceDtoLiveData().observe(this) {
            updateUI()
        }

        //联机变化（在线/离线）
        viewModel.getConnectStateLiveData().observe(this) {
            updateOfflineUI()
        }

        //解绑成功
        viewModel.controlRequest.deviceOperationResultProtected.observe(this) {
            // onUnBindSuccess runs before the dialog is dismissed and the activity finishes, so it
            // runs while the screen still exists.
            lifecycleScope.launch(Dispatchers.Main) {
                viewModel.onUnBindSuccess()
                dismissDialog()
                finish()
            }
        }

        //解绑失败
        viewModel.controlRequest.deviceOperationErrorProtected.observe(this) {
            // On failure the screen stays open. Only the loading dialog from onRightBtnClick is
            // closed, and the message is shown as a toast.
            dismissDialog()
            toastShow(it)
        }


        //删除成功
        viewModel.deviceShareRequest.shareResultDataProtected.observe(this) {
            // This is the same close sequence as the unbind success above, but it is triggered by
            // the share request.
            lifecycleScope.launch(Dispatchers.Main) {
                viewModel.onUnBindSuccess()
                dismissDialog()
                finish()
            }
        }
        //删除失败
        viewModel.deviceShareRequest.shareErrorDataProtected.observe(this) {
            dismissDialog()
            toastShow(it)
        }
    }

    private fun updateOfflineUI() {
        // 状态为 2 时隐藏离线提示
        offlineLayout.visibility = if (viewModel.connectState == 2) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    override fun initListener() {
        // This opens the nickname editor with request code 2. It passes the name currently shown,
        // plus sn and model, which are null when currentDevice is null.
        editNameLayout.setTriggerClick {
            ARouter.getInstance()
                .build("/my/activities/ModifyNicknameActivity")
                .withInt("modify_name", 1)
                // 设备的名字
                .withString("device_name", deviceName.text.toString())
                .withString(
                    "device_sn",
                    DeviceInfoModule.getInstance().currentDevice?.sn
                )
                .withString(
                    "device_model",
                    DeviceInfoModule.getInstance().currentDevice?.model
                )
                .navigation(this, 2)
        }
        unbindBg.setTriggerClick {
            showUnbindDialog()
        }

    }

    private fun showUnbindDialog() {

        // This local variable shadows the unbindText field and only holds the popup message. If
        // shared is 1 the message is the delete text; if shared is 0 or deviceDto is null, it is
        // the unbind text.
        val unbindText = viewModel.deviceDto?.let { dto ->
            if (dto.shared == 1) {
                resources.getString(R.string.str_delete_device)
            } else {
                resources.getString(R.string.str_unbind_device)
            }
        } ?: resources.getString(R.string.str_unbind_device)

        PopWindowUtils.showContentWithTwoBtns(
            this,
            resources.getString(R.string.str_no),
            resources.getString(R.string.str_yes),
            unbindText,
            object : ContentWithBtnPopWindow.TwoBtnClickListener {
                // Choosing this button sends no request.
                override fun onLeftBtnClick() {

                }

                override fun onRightBtnClick() {
                    // The loading dialog is shown before the request is dispatched. It is closed
                    // by the success or error observers in initData.
                    showDialog()
                    viewModel.dispatchDeviceRequest()
                }
            }
        )
    }

    private fun updateUI() {
        // When deviceDto is null, nothing on screen changes. For shared == 1, the label becomes
        // the delete text and the rename row is hidden. A later update with shared 0 does not
        // restore them.
        viewModel.deviceDto?.let { device ->
            deviceNameModel.text = device.model
            deviceName.text = device.name

            //共享设备
            if (device.shared == 1) {
                unbindText.text = getString(R.string.delete_device)
                editNameLayout.visibility = View.GONE
            }
        }
    }

    /* ***************** UI ******************** */
    private lateinit var scrollView: ScrollView

    /* ***************** 设备信息 ******************** */
    private lateinit var deviceNameModel: TextView
    /**
     * This view is filled by updateUI and read when the nickname editor is launched.
     */
    private lateinit var deviceName: TextView
    private lateinit var deviceVersion: RelativeLayout
    private lateinit var versionName: TextView
    private lateinit var overalUpdate: ImageView
    private lateinit var versionArrow: ImageView
    private lateinit var newInstruction: ImageView

    /* ***************** 解绑相关 ******************** */
    private lateinit var unbindText: TextView
    private lateinit var unbindIcon: ImageView
    /**
     * Tapping this row opens the unbind/delete confirmation popup.
     */
    private lateinit var unbindBg: RoundRelativeLayout

    /**
     * 组件
     */
    private lateinit var toolBar: ComToolBar
    /**
     * This is the tap target for renaming, and updateUI hides it for shared devices.
     */
    private lateinit var editNameLayout: RelativeLayout
    private lateinit var editNameIv: ImageView
    private lateinit var selectDeviceBright: SwitchButton
    private lateinit var deviceBright: RoundRelativeLayout
    private lateinit var deviceRelease: RoundRelativeLayout

    /**
     * 离线状态
     */
    private lateinit var offlineLayout: LinearLayout
    /**
     * This is bound in initView together with offlineLayout. Only the layout's visibility is
     * changed here.
     */
    private lateinit var offlineText: TextView
}
