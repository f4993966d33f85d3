/*
 * Shows the settings screen for the current device: its model and name, a rename entry, an unbind
 * or delete action, and links to the instruction book and tutorial web pages. initData loads the
 * device held by DeviceInfoModule into EF8ViewModel, and each device update from the view model
 * refreshes the labels. Confirming the unbind popup shows a progress dialog and calls
 * dispatchDeviceRequest. A success from either the control or the share request then runs
 * onUnBindSuccess, dismisses the dialog and closes the screen, while an error dismisses the dialog
 * and shows the message as a toast.
 */
package com.ralbenia.intelligent.view.activity.ef8

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseBleActivity
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.setOnSingleClick
import com.base.module_common.util.H5LinkUtil
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.EF8ViewModel
import com.flyco.roundview.RoundRelativeLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 水枪设置
 */
@Route(path = "/control_center/activities/EF8SettingActivity", name = "水枪设置", extras = 1)
class EF8SettingActivity : BaseBleActivity(R.layout.actvity_ef8_setting) {
    private val viewModel by viewModels<EF8ViewModel>()

    override fun initObserver() {

        // Each new device value redraws the model, the name and the shared-device variant of the
        // rows.
        viewModel.getDeviceDtoLiveData().observe(this) {
            updateDeviceViews()
        }

        viewModel.getConnectStateLiveData().observe(this) {
            notifyStatusChanged()
        }

        // The control and share success paths run the same three steps. onUnBindSuccess runs
        // before finish, so the view model is updated while the activity is still alive.
        viewModel.controlRequest.deviceOperationResultProtected.observe(this, Observer {
            lifecycleScope.launch(Dispatchers.Main) {
                viewModel.onUnBindSuccess()
                dismissDialog()
                finish()
            }
        })

        // On an error the screen stays open and only the progress dialog started in
        // onRightBtnClick is closed.
        viewModel.controlRequest.deviceOperationErrorProtected.observe(this, Observer {
            dismissDialog()
            toastShow(it)
        })

        viewModel.deviceShareRequest.shareResultDataProtected.observe(this, Observer {
            lifecycleScope.launch(Dispatchers.Main) {
                viewModel.onUnBindSuccess()
                dismissDialog()
                finish()
            }
        })
        viewModel.deviceShareRequest.shareErrorDataProtected.observe(this, Observer {
            dismissDialog()
            toastShow(it)
        })

    }

    override fun initView(saveInstanceState: Bundle?) {
        getToolBar()?.setTitleText(getString(R.string.my_setting))

    }

    override fun initData() {
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        // The receiver is given the same view model instance that the observers above watch.
        CommBleBroadcastReceiver(this, viewModel).register()
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.rl_modify_name).setOnSingleClick {
            // The current text of et_name_ef8 is passed as the starting name. Request code 2 makes
            // ARouter start the rename screen for a result.
            ARouter.getInstance().build("/my/activities/ModifyNicknameActivity")
                .withInt("modify_name", 1)
                .withString("device_name", findViewById<TextView>(R.id.et_name_ef8).text.toString())
                .withString("device_sn", DeviceInfoModule.getInstance().currentDevice?.sn)
                .withString("device_model", DeviceInfoModule.getInstance().currentDevice?.model)
                .navigation(
                    this@EF8SettingActivity,
                    2
                )
        }

        findViewById<RoundRelativeLayout>(R.id.rl_unbindind_setting).setOnSingleClick {
            showUnbindPopup()
        }

        findViewById<RelativeLayout>(R.id.rl_ef8_instruction).setOnSingleClick {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", ContextCompatUtils.getString(R.string.str_instruction_book))
                .withString("p_webview_url", H5LinkUtil.instructionBookUrl()).navigation()
        }
        findViewById<RelativeLayout>(R.id.rl_ef8_tutorials).setOnSingleClick {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", ContextCompatUtils.getString(R.string.str_use_c))
                .withString("p_webview_url", H5LinkUtil.useTutorialUrl()).navigation()
        }

    }

    private fun showUnbindPopup() {
        // A shared value of 1 picks the delete wording. Any other value, or a null device, picks
        // the unbind wording.
        val content: String = if (viewModel.deviceDto?.shared == 1) {
            resources.getString(R.string.set_page_is_delete_device)
        } else {
            resources.getString(R.string.set_page_is_unbind_device)
        }
        PopWindowUtils.showContentWithTwoBtns(
            this,
            resources.getString(R.string.set_page_no),
            resources.getString(R.string.set_page_yes), content,
            object : ContentWithBtnPopWindow.TwoBtnClickListener {
                override fun onLeftBtnClick() {

                }

                // Only the right (yes) button starts the request. The dialog stays up until one of
                // the result observers dismisses it.
                override fun onRightBtnClick() {
                    showDialog()
                    viewModel.dispatchDeviceRequest()
                }
            })

    }

    private fun updateDeviceViews() {
        viewModel.deviceDto?.let {
            findViewById<TextView>(R.id.tv_model_ef8).text = it.model
            findViewById<TextView>(R.id.et_name_ef8).text = it.name

            // For a shared device the action is relabelled as delete and renaming is hidden.
            // Otherwise both keep their layout defaults.
            if (it.shared == 1) {
                findViewById<TextView>(R.id.tv_unbind_setting).text =
                    getString(R.string.set_page_delete_device)
                findViewById<RelativeLayout>(R.id.rl_modify_name).visibility = View.GONE
            }
        }
    }

    private fun notifyStatusChanged() {
    }


}
