/*
 * Shows the settings page for the current smart mouse: model, name, firmware version, offline tip,
 * rename, help and unbind entries. It reads and writes all state through a view model shared with
 * the host activity. Observers chain the version flow: a connected state triggers a version query,
 * a version result triggers a firmware-info request, and that result triggers the update check
 * that drives the update badge. Version data can also arrive as sticky EventBus events filtered by
 * serial number. Unbinding shows a progress dialog, and whichever request reports back either
 * finishes the activity or shows the error.
 */
package com.ralbenia.intelligent.view.activity.smartmouse.fragment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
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
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.smartmouse.vm.SmartMouseFragmentSettingVm
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SmartMouseSettingFragment :
    BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * View references are lateinit and assigned in onInitView, so they must not be touched before
     * the layout is inflated.
     */
    private lateinit var offlineTipLayout: FrameLayout
    private lateinit var modelText: TextView
    private lateinit var modifyNameLayout: RelativeLayout
    private lateinit var nameText: TextView
    private lateinit var versionLayout: RelativeLayout
    private lateinit var versionText: TextView
    private lateinit var overlayImage: ImageView
    private lateinit var helpAndFeedLayout: RelativeLayout
    private lateinit var unbindSettingLayout: RelativeLayout
    private lateinit var unbindSettingText: TextView

    private val tag = "SmartMouseSettingFragment"

    /**
     * Scoped to the activity, so the device and connection state are shared with the host activity
     * rather than rebuilt per fragment.
     */
    private val viewModel: SmartMouseFragmentSettingVm by activityViewModels()

    override fun getViewImp(): BaseView<Any>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_smart_mouse_setting
    }

    override fun lazyFetchData() {

    }

    override fun onInitView(savedInstanceState: Bundle?) {
        offlineTipLayout = rootView.findViewById(R.id.fl_offline_tip)
        modelText = rootView.findViewById(R.id.tv_model)
        modifyNameLayout = rootView.findViewById(R.id.rl_modify_name)
        nameText = rootView.findViewById(R.id.tv_name)
        versionLayout = rootView.findViewById(R.id.rl_version)
        versionText = rootView.findViewById(R.id.version)
        overlayImage = rootView.findViewById(R.id.iv_oveal)
        helpAndFeedLayout = rootView.findViewById(R.id.rl_help_and_feed)
        unbindSettingLayout = rootView.findViewById(R.id.rl_unbindind_setting)
        unbindSettingText = rootView.findViewById(R.id.tv_unbind_setting)

        // The shared view model may already hold a device, so the labels are filled at once; with
        // no device nothing changes.
        updateDeviceInfo()
    }

    override fun onEvent() {
        // Observers and click handlers are attached before the current device is pushed, so the
        // device observer refreshes the labels once the value lands.
        observeViewModel()
        initListener()
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
    }

    override fun needRegisterEvent(): Boolean {
        return true
    }

    private fun observeViewModel() {
        // Every new device value redraws the model, name and entry visibility from
        // viewModel.deviceDto rather than from the emitted dto.
        viewModel.getDeviceDtoLiveData().observe(this) { dto ->
            Logger.d("$tag mDeviceDtoLiveData = $dto")
            updateDeviceInfo()
        }

        viewModel.getConnectStateLiveData().observe(this) { state ->
            Logger.d("$tag mConnectStatusLiveData = $state")
            // The code treats state 2 as connected, and only then asks the device for its firmware
            // version.
            if (state == 2) {
                viewModel.queryBleDeviceVersion()
            }
            updateOfflineView()
        }

        // Each new version string refreshes the label and then fetches firmware info, whose result
        // in turn runs the update check below.
        viewModel.deviceVersionWrap.liveData.observe(this) {
            updateVersionView()
            viewModel.requestFirmwareInfo()
        }

        viewModel.controlRequest.firmwareInfoData.observe(this) {
            viewModel.setFirmwareInfo(it)
            viewModel.checkFirmwareUpdate()
        }

        viewModel.needUpdateWrap.liveData.observe(this) {
            updateVersionView()
        }

        // Unbind success can come from either the control request or the share request; both run
        // the same steps: mark success, close the progress dialog, then finish the host activity.
        viewModel.controlRequest.deviceOperationResultProtected.observe(this) {
            lifecycleScope.launch(Dispatchers.Main) {
                viewModel.onUnBindSuccess()
                dismissDialog()
                activity?.finish()
            }
        }

        viewModel.controlRequest.deviceOperationErrorProtected.observe(this) {
            dismissDialog()
            toastShow(it)
        }

        viewModel.deviceShareRequest.shareResultDataProtected.observe(this) {
            lifecycleScope.launch(Dispatchers.Main) {
                viewModel.onUnBindSuccess()
                dismissDialog()
                activity?.finish()
            }
        }

        viewModel.deviceShareRequest.shareErrorDataProtected.observe(this) {
            dismissDialog()
            toastShow(it)
        }
    }

    private fun updateOfflineView() {
        // Connected (state 2) hides the offline tip and shows the version row; any other state,
        // e.g. 0, shows the tip and hides the version row.
        val isConnected = viewModel.connectState == 2
        offlineTipLayout.visibility = if (isConnected) View.GONE else View.VISIBLE
        versionLayout.visibility = if (isConnected) View.VISIBLE else View.GONE
    }

    private fun updateVersionView() {
        versionText.text = viewModel.deviceVersionWrap.value
        // The update badge shows only when the flag is exactly true; null or false hide it.
        overlayImage.visibility = if (viewModel.needUpdateWrap.value == true) View.VISIBLE else View.GONE
    }

    private fun updateDeviceInfo() {
        viewModel.deviceDto?.let {
            modelText.text = it.model
            nameText.text = it.name
            // A shared device (shared == 1) relabels the unbind row as delete and hides renaming;
            // nothing here restores them for an unshared device.
            if (it.shared == 1) {
                unbindSettingText.text = getString(R.string.delete_device)
                modifyNameLayout.visibility = View.GONE
            }
            // Help and feedback is shown only when feedback equals 0.
            helpAndFeedLayout.visibility = if (viewModel.deviceDto?.feedback == 0) View.VISIBLE else View.GONE
        }
    }

    private fun showUnbindDialog() {
        val model = viewModel.deviceDto
        // The confirmation text follows the same shared == 1 split as the row label.
        val unbindMessage = if (model?.shared == 1) {
            resources.getString(R.string.str_delete_device)
        } else {
            resources.getString(R.string.str_unbind_device)
        }

        PopWindowUtils.showContentWithTwoBtns(
            activity,
            resources.getString(R.string.str_no),
            resources.getString(R.string.str_yes),
            unbindMessage,
            object : ContentWithBtnPopWindow.TwoBtnClickListener {
                override fun onLeftBtnClick() {}

                // Only the right-hand "yes" button acts: it shows the progress dialog, which the
                // result observers dismiss.
                override fun onRightBtnClick() {
                    showDialog()
                    viewModel.dispatchDeviceRequest()
                }
            })
    }

    private fun initListener() {
        versionLayout.setOnClickListener {
            // With no pending update this shows a "newest version" toast; with an update pending
            // but no firmware info yet, the tap does nothing.
            if (viewModel.needUpdateWrap.value == true) {
                val versionInfo = viewModel.getFirmwareInfo()
                if (versionInfo != null) {
                    BuriedPointUtils.reportDeviceOta(
                        viewModel.deviceDto?.model!!
                    )
                    // Because this branch already required needUpdate to be true, new_version_flag
                    // is always 4 here, and double_connect mirrors the state-2 check.
                    ARouter.getInstance().build("/control_center/activities/SmartMouseVersionActivity")
                        .withSerializable("version_info_flag", versionInfo)
                        .withInt(
                            "new_version_flag",
                            if (viewModel.needUpdateWrap.value == true) 4 else -1
                        )
                        .withString("current_version_flag", versionText.text.toString())
                        .withString("ota_info", viewModel.deviceVersionWrap.value)
                        .withBoolean(
                            "double_connect",
                            viewModel.connectState == 2
                        )
                        .navigation(activity, 1)
                }
            } else {
                toastShow(R.string.cur_newest_version)
            }
        }

        modifyNameLayout.setTriggerClick {
            // The current name is read from the label, while serial and model come straight from
            // the global current device.
            ARouter.getInstance().build("/my/activities/ModifyNicknameActivity")
                .withInt("modify_name", 1)
                .withString("device_name", nameText.text.toString())
                .withString("device_sn", DeviceInfoModule.getInstance().currentDevice?.sn)
                .withString("device_model", DeviceInfoModule.getInstance().currentDevice?.model)
                .navigation(activity, 2)
        }

        helpAndFeedLayout.setTriggerClick {
            ARouter.getInstance().build("/my/activities/ServiceCenterActivity")
                .withString("p_webview_tit", getString(R.string.app_feedback))
                .withString(
                    "p_webview_url",
                    NetWorkApi.buildServiceUrl(viewModel.deviceDto)
                )
                .navigation()
        }

        unbindSettingLayout.setTriggerClick {
            showUnbindDialog()
        }
    }

    /**
     * Sticky, so a version event posted before this fragment subscribed is still delivered on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onReceivingBluetoothData(event: DistributionNetBean?) {
        if (event != null) {
            Logger.d("$tag onReceivingBluetoothData = $event")
            val sn = event.sn
            // Events for other devices are ignored; only a matching serial number reaches the
            // parser, which feeds the version observer chain.
            if (sn == viewModel.deviceDto?.sn) {
                viewModel.parseVersionFromData(event)
            }
        }
    }
}
