/*
 * Shows the home screen for one smart mouse: its name, a picture from app storage, its online
 * state and its current middle-key function. The data comes from the activity-scoped
 * SmartMouseAcitivityMainVm, which is shared with the host. Sticky Bluetooth events for this
 * device are handed to the view model, and its LiveData then drives the views through
 * observeViewModel. The lateinit views are bound in onInitView, so onEvent and onResume depend on
 * it having run first. The host must be SmartMouseMainActivity, whose timeout is started when a
 * command is sent and cancelled when a reply is observed.
 */
package com.ralbenia.intelligent.view.activity.smartmouse.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.activityViewModels

import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.GlideUtil
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.manager.PopWindowControllerManager
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.smartmouse.SmartMouseMainActivity
import com.ralbenia.intelligent.view.activity.smartmouse.vm.SmartMouseAcitivityMainVm
import com.orhanobut.logger.Logger

import java.io.File

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SmartMouseHomeFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private val tag = "SmartMouseHomeFragment"

    private val viewModel by activityViewModels<SmartMouseAcitivityMainVm>()

    override fun getLayoutId() = R.layout.fragment_smart_mouse_home

    override fun onInitView(savedInstanceState: Bundle?) {
        nameText = rootView.findViewById(R.id.tv_smartmouse_name)
        offlineText = rootView.findViewById(R.id.tv_offline)
        smartMouseImage = rootView.findViewById(R.id.iv_smartmouse)
        middleKeyFuncLayout = rootView.findViewById(R.id.ll_smart_mouse_middle_key_func)
        keyFuncText = rootView.findViewById(R.id.tv_smartmouse_home_keyfunc)
        switchImage = rootView.findViewById(R.id.img_switch)
        switchText = rootView.findViewById(R.id.tv_switch)

        nameText.text = viewModel.deviceDto?.name
        // A connect state of 2 counts as online; any other value counts as offline.
        online = viewModel.connectState == 2
        Logger.d(tag + " onInitView mIsOnline = " + online)
        loadDevicePicture()
        updateMidKeyFuncText()
    }

    override fun getViewImp(): BaseView<Any>? = null

    override fun needRegisterEvent() = true

    override fun lazyFetchData() {
        // Nothing to do.
    }

    /**
     * Because the subscription is sticky, an event posted before registration is still delivered.
     * Null events, and events whose sn differs from this device's, are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onReceivingBluetoothData(bean: DistributionNetBean?) {
        bean?.let {
            Logger.d("$tag onReceivingBluetoothData = $it")
            if (bean.sn == viewModel.deviceDto?.sn) {
                viewModel.parseDeviceData(bean)
            }
        }
    }

    override fun onEvent() {
        observeViewModel()
        middleKeyFuncLayout.setOnClickListener {
            // Opens the middle-key screen with the current function code and request code 1, so
            // the result returns to the host activity.
            ARouter.getInstance().build("/control_center/activities/SmartMouseMiddleKeyFuncActivity")
                .withString("middle_key_func_state_key", viewModel.getFuncStateWrap().value)
                .navigation(activity, 1)
        }
        offlineText.setTriggerClick {
        }
        switchImage.setTriggerClick {
            // Asks for confirmation first; only the confirm callback sends the switch command.
            PopWindowControllerManager.showTwoTextButtonPopWindow(
                activity,
                resources.getText(R.string.str_switch_to_pc).toString(),
                resources.getText(R.string.str_switch_to_pc_tip).toString()
            ) {
                switchToPc()
            }.setContentTextSize(12).setContentTextColor(R.color.c_B6B6B7)
        }
    }


    override fun onResume() {
        super.onResume()
        // Reapplies the last known state each time the screen resumes and, if online, asks for the
        // mode status again.
        updateOnlineState(online)
        if (online) {
            viewModel.requestModeStatus()
        }
    }

    private fun observeViewModel() {
        viewModel.getConnectStateLiveData().observe(viewLifecycleOwner) {
            online = it == 2
            updateOnlineState(online)

            if (online) {
                viewModel.requestModeStatus()
            }
        }
        // A function state update is treated as the reply to a pending request. The dialog and the
        // host timeout are cleared before the text is refreshed.
        viewModel.getFuncStateWrap().liveData.observe(viewLifecycleOwner) {
            Logger.d(tag + " smartMouseMidKeyFunc = " + getMidFuncKeyName())
            dismissDialog()
            (activity as SmartMouseMainActivity).cancelTimeOut()
            updateMidKeyFuncText()
        }
        // After a mode change reply, the controls are disabled and the connect state is set to 0,
        // which is not the online value 2.
        viewModel.getChangeModeWrap().liveData.observe(viewLifecycleOwner) {
            Logger.d(tag + " smartMouseChangeMode = " + getMidFuncKeyName())
            dismissDialog()
            (activity as SmartMouseMainActivity).cancelTimeOut()
            switchImage.isEnabled = false
            switchText.isEnabled = false
            middleKeyFuncLayout.isEnabled = false
            viewModel.setConnectState(0)
        }
    }

    fun getMidFuncKeyName(): String {
        Logger.d(tag + " getMidFuncKeyStrByType = " + viewModel.getFuncStateWrap().value)
        // Maps the function code to its label; for example, "03" gives the mute string. An unknown
        // or null code gives "", which hides the text.
        return when (viewModel.getFuncStateWrap().value) {
            "01" -> getString(R.string.str_smartmouse_back_to_desktop)
            "02" -> getString(R.string.str_smartmouse_lock_screen)
            "03" -> getString(R.string.str_smartmouse_mute)
            "04" -> getString(R.string.str_smartmouse_screenshot)
            "0F" -> getString(R.string.str_none)
            else -> ""
        }
    }

    private fun updateMidKeyFuncText() {
        val funcName = getMidFuncKeyName()
        keyFuncText.text = funcName
        keyFuncText.visibility = if (TextUtils.isEmpty(funcName)) View.GONE else View.VISIBLE
    }

    private fun updateOnlineState(isOnline: Boolean) {
        middleKeyFuncLayout.isEnabled = isOnline
        switchImage.isEnabled = isOnline
        switchText.isEnabled = isOnline
        offlineText.visibility = if (isOnline) View.GONE else View.VISIBLE
        // Runs on every online state update, whether the device is online or offline.
        viewModel.resetTempFunctionCode()

        if (isOnline) {
            // Only the online case refreshes the text; when offline, the previous text stays.
            updateMidKeyFuncText()
        }
    }

    private fun switchToPc() {
        // Shows the dialog and starts the timeout before writing, so the reply observed through
        // getChangeModeWrap can clear both.
        showDialog()
        (activity as SmartMouseMainActivity).timeOutSet()
        viewModel.writeStatusCommand("BA03", "FF")
    }

    private fun loadDevicePicture() {
        val modulePath = FileUtils.getAppRootDir(context)
        val picPath =
            modulePath + File.separator + viewModel.deviceDto?.model + File.separator + "f02_mouse_main_pic.png"
        val picFile = File(picPath)
        if (picFile.exists()) {
            GlideUtil.loadWithoutCache(context, picPath, smartMouseImage)
        }
    }

    private lateinit var nameText: TextView

    private lateinit var offlineText: TextView

    private lateinit var smartMouseImage: ImageView

    private lateinit var middleKeyFuncLayout: LinearLayout

    private lateinit var keyFuncText: TextView

    private lateinit var switchImage: ImageView

    private lateinit var switchText: TextView

    /**
     * Last known online state, set from the connect state and reapplied in onResume.
     */
    private var online = false

}
