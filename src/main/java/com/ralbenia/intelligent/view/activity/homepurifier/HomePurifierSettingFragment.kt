/*
 * Settings screen for a purifier device that binds its rows in initViews, wires click and switch
 * handlers in initListener, and reacts to LiveData from a view model shared with the host activity
 * in initData2. A lighting toggle shows a progress dialog, arms a timeout and sends the new value.
 * A later setting result cancels that timeout and re-queries state, while a status result sets the
 * switch and caches it in MMKV. If the timeout fires first, the switch is restored from that
 * cache. Unbinding or deleting goes through a confirmation popup, and any success reported by the
 * control or share request finishes the host activity.
 */
package com.ralbenia.intelligent.view.activity.homepurifier

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseBleFragment
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.baseus.widget.button.SwitchButton
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.util.H5LinkUtil
import com.valvodex.model.event.UpdateDeviceEvent
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.HomePurifierViewModel
import com.flyco.roundview.RoundRelativeLayout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomePurifierSettingFragment : BaseBleFragment(R.layout.fragment_home_purifier_setting){

    /**
     * These views are all assigned in initViews, so touching any of them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var scrollView : ScrollView
    lateinit var offlineTipLayout : LinearLayout
    lateinit var offlineTipText : TextView
    lateinit var modelText : TextView
    lateinit var modifyNameLayout : RelativeLayout
    lateinit var nameText : TextView
    lateinit var editNameIcon : ImageView
    lateinit var lightingLayout : RoundRelativeLayout
    lateinit var lightingSwitch : SwitchButton
    lateinit var helpAndFeedLayout : RoundRelativeLayout
    lateinit var instructionLayout : RoundRelativeLayout
    lateinit var arrowIcon : ImageView
    lateinit var versionLayout : RoundRelativeLayout
    lateinit var versionText : TextView
    lateinit var ovalIcon : ImageView
    lateinit var versionArrow : ImageView
    lateinit var unbindSettingLayout : RoundRelativeLayout
    lateinit var unbindSettingText : TextView
    lateinit var unbindArrow : ImageView

    /**
     * Scoped to the activity, so this fragment sees the same device, connection and lighting state
     * as the activity's other screens.
     */
    private val viewModel by activityViewModels<HomePurifierViewModel>()

    /**
     * Set true while code itself moves the switch, so that if this sets off the change listener,
     * the listener returns early instead of sending a light command.
     */
    private var applyingLightState = false

    /**
     * Left empty on purpose: all observers are registered in initData2.
     */
    override fun initObserver() {}

    override fun initViews(savedInstanceState: Bundle?) {

        scrollView = rootView.findViewById(R.id.scrollView)
        offlineTipLayout = rootView.findViewById(R.id.ll_offline_tip)
        offlineTipText = rootView.findViewById(R.id.tv_offline_tip)
        modelText = rootView.findViewById(R.id.tv_model_home_purifier)
        modifyNameLayout = rootView.findViewById(R.id.rl_modify_name)
        nameText = rootView.findViewById(R.id.et_name_home_purifier)
        editNameIcon = rootView.findViewById(R.id.iv_edit_name)
        lightingLayout = rootView.findViewById(R.id.rl_pet_purifier_lighting)
        lightingSwitch = rootView.findViewById(R.id.sb_pet_purifier_lighting)
        helpAndFeedLayout = rootView.findViewById(R.id.rl_help_and_feed)
        instructionLayout = rootView.findViewById(R.id.rl_home_purifier_instruction)
        arrowIcon = rootView.findViewById(R.id.arrow)
        versionLayout = rootView.findViewById(R.id.rl_home_purifier_version)
        versionText = rootView.findViewById(R.id.version)
        ovalIcon = rootView.findViewById(R.id.iv_oveal)
        versionArrow = rootView.findViewById(R.id.rl_version_arrow)
        unbindSettingLayout = rootView.findViewById(R.id.rl_unbindind_setting)
        unbindSettingText = rootView.findViewById(R.id.tv_unbind_setting)
        unbindArrow = rootView.findViewById(R.id.iv_unbind_arrow)
        // The cached value is shown first, so the switch has a state before the device answers.
        // The query after it does nothing unless deviceDto is already set and is the lighting
        // model.
        initLightingStatus()
        queryLightingStatus()
    }

    override fun initListener() {
        // The current device may be null, in which case sn and model are sent as null extras.
        // Request code 2 lets the host activity receive the rename result.
        modifyNameLayout.setTriggerClick { v ->
            ARouter.getInstance().build("/my/activities/ModifyNicknameActivity").withInt("modify_name", 1)
                .withString("device_name",nameText.text.toString())
                .withString("device_sn", DeviceInfoModule.getInstance().currentDevice?.sn)
                .withString("device_model", DeviceInfoModule.getInstance().currentDevice?.model)
                .navigation(activity, 2)
        }

        unbindSettingLayout.setTriggerClick { v ->
            showUnbindDialog()
        }
        lightingSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (applyingLightState) return@setOnCheckedChangeListener

            //闪灯设置
            showDialog()
            // This only arms the setting timeout; it queries nothing despite its name. Each toggle
            // restarts it, and a setting result cancels it.
            queryDeviceSetting()
            // The switch already shows the new value here. It is only reverted by settingError if
            // no result arrives in time.
            viewModel.sendLightSet(isChecked)
        }
        // This row is only made visible by updateDeviceInfo when des is non-empty, because des is
        // appended to the manual viewer URL.
        instructionLayout.setOnClickListener {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString(
                    "p_webview_tit",
                    getString(R.string.product_manual)
                )
                .withString(
                    "p_webview_url",
                    H5LinkUtil.manualPdfViewerUrl() + viewModel.deviceDto?.des
                )
                .navigation()
        }
        // The toast is shown without any version check; this row is only visible while
        // connectState is 2.
        versionLayout.setOnClickListener {
            toastShow(R.string.cur_newest_version)
        }
        helpAndFeedLayout.setOnClickListener {
            ARouter.getInstance().build("/my/activities/ServiceCenterActivity")
                .withString("p_webview_tit", getString(R.string.app_feedback))
                .withString("p_webview_url", NetWorkApi.buildServiceUrl(viewModel.deviceDto)).navigation()
        }
    }

    /**
     * Observers use the fragment itself as lifecycle owner, so they stay active until the fragment
     * is destroyed.
     */
    override fun initData2() {
        viewModel.getDeviceDtoLiveData().observe(this, Observer<HomeAllBean.DevicesDTO?> {
            //加载设备数据
            updateDeviceInfo()
        })
        viewModel.getConnectStateLiveData().observe(this, Observer<Int> { status ->
            updateStatusViews()
        })
        // Unbind success runs the view model's success hook, clears the progress dialog and closes
        // the whole host activity, not just this fragment.
        viewModel.controlRequest.deviceOperationResultProtected.observe(this, Observer {
            lifecycleScope.launch(Dispatchers.Main) {
                viewModel.onUnBindSuccess()
                dismissDialog()
                activity?.finish()
            }
        })
        // On failure, the progress dialog from the confirm button is cleared and the error is
        // shown; the screen stays open.
        viewModel.controlRequest.deviceOperationErrorProtected.observe(this, Observer {
            dismissDialog()
            toastShow(it)
        })
        // The share request ends the same way as the control request, so either one's success
        // closes the screen.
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
        //闪灯添加UI
        viewModel.lightStatusWrap.liveData.observe(this, Observer<Int> {
            // Only 1 counts as on; any other value turns the switch off. The value is cached so
            // that initLightingStatus and settingError can restore it later.
            applyingLightState = true
            lightingSwitch.isChecked = it == 1
            applyingLightState = false
            MMKVUtils.putBoolean("light_value_key", it == 1)
        })

        // Any emission counts as completion; the emitted value is not inspected.
        viewModel.lightSetWrap.liveData.observe(this, Observer<Int> {
            settingRefresh()
        })
    }

    /**
     * The timeout is cancelled first so settingError cannot fire after a result has arrived. The
     * state is then re-queried so the switch follows the device rather than the user's tap.
     */
    private fun settingRefresh() {
        viewModel.cancelTimeout()
        dismissDialog()
        viewModel.queryState()
    }

    /**
     * The lighting state is read again each time the fragment is shown, since the device may have
     * changed it while the fragment was hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            queryLightingStatus()
        }
    }

    /**
     * Runs on the main thread. Events with a null device are ignored, so the current device stays
     * in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateParam(event: UpdateDeviceEvent) {
        if (event.newDevicesDTO!=null){
            viewModel.setDeviceDto(event.newDevicesDTO)
        }
    }

    fun queryLightingStatus() {
        // Lighting status is only queried for the pet purifier model
        if (viewModel.deviceDto?.model == "BS-HA007 J1") viewModel.requestLightStatus()
    }

    /**
     * A connectState of 2 is treated as connected. For example, with a value of 0 the offline tip
     * shows and the version row hides. The lighting row is only changed for the lighting model;
     * other models keep its layout default.
     */
    private fun updateStatusViews() {
        offlineTipLayout.visibility = if (viewModel.connectState == 2) View.GONE else View.VISIBLE
        versionLayout.visibility = if (viewModel.connectState == 2) View.VISIBLE else View.GONE
        val devicesDTO = viewModel.deviceDto
        if (devicesDTO?.model == "BS-HA007 J1") {
            lightingLayout.visibility = if (viewModel.connectState == 2) View.VISIBLE else View.GONE
        }
    }

    /**
     * Reads the last cached lighting state, which is either confirmed by the device or set when
     * the screen was opened.
     */
    fun initLightingStatus() {
        val lightValue = MMKVUtils.getBoolean("light_value_key")
        lightingSwitch.isChecked = lightValue
    }

    /**
     * When shared is 1, the row becomes "delete" and renaming is hidden. Neither change is undone
     * here if shared later changes. The help row shows only when feedback is 0.
     */
    private fun updateDeviceInfo() {
        viewModel.deviceDto?.apply {
            modelText.text = model
            nameText.text = name
            if (shared == 1) {
                unbindSettingText.text = getString(R.string.delete_device)
                modifyNameLayout.visibility = View.GONE
            }
            instructionLayout.visibility = if (des.isNullOrEmpty()) View.GONE else View.VISIBLE
            helpAndFeedLayout.visibility = if (feedback == 0) View.VISIBLE else View.GONE
        }
    }

    private fun showUnbindDialog() {
        // Shared devices get the delete prompt and owned ones get the unbind prompt; both end in
        // the same request.
        val msg: String? = if (viewModel.deviceDto?.shared == 1) {
            resources.getString(R.string.str_delete_device)
        } else {
            resources.getString(R.string.str_unbind_device)
        }
        PopWindowUtils.showContentWithTwoBtns(activity,
            resources.getString(R.string.str_no),
            resources.getString(R.string.str_yes),
            msg!!,
            object : ContentWithBtnPopWindow.TwoBtnClickListener {
                override fun onLeftBtnClick() {

                }

                // The dialog stays up until an observer in initData2 reports success or error.
                override fun onRightBtnClick() {
                    showDialog()
                    viewModel.dispatchDeviceRequest()
                }

            })
    }

    /**
     * The callback runs settingError, unless settingRefresh cancels the timeout first.
     */
    fun queryDeviceSetting(){
        viewModel.timeoutHandler {
            settingError()
        }
    }

    /**
     * Puts the switch back to the last cached state under the guard, so no command is resent. For
     * example, with false cached, toggling on and getting no reply returns the switch to off.
     */
    private fun settingError(){
        toastShow(getString(R.string.str_setting_erro))
        dismissDialog()
        applyingLightState = true
        initLightingStatus()
        applyingLightState = false
    }




}
