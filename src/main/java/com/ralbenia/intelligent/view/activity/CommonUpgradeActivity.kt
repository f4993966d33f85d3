/*
 * Runs a firmware upgrade screen whose widgets follow the OtaUiState values collected from an OTA
 * view model, while device data arriving over EventBus is passed into that same view model.
 * onInitView binds the views, creates the view model, starts collecting its states and then gives
 * it the current device and the firmware info from the intent. onEvent wires the buttons and
 * registers a back callback that starts out disabled. Integer flags 1, 3, 4, 5 and -1 pick the
 * layout, and DeviceInfoModule.isOta is set on start and cleared in onDestroy.
 */
package com.ralbenia.intelligent.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.utils.GlideUtil
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.base.module_common.extension.setTriggerClick
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityCommonUpgradeBinding
import com.ralbenia.intelligent.view.activity.energeek.viewmodel.EnerGeekUpgradeViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BaseOtaViewModel
import com.ralbenia.intelligent.view.viewmodel.DeviceCategory
import com.ralbenia.intelligent.view.viewmodel.OtaUiState
import com.orhanobut.logger.Logger
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// 通用 OTA 升级页面：统一从 BaseOtaViewModel.uiState 收集状态驱动渲染
@Route(
    path = "/control_center/activities/headphones/CommonUpgradeActivity",
    name = "通用的ota升级页面"
)
/**
 * The model and presenter type arguments are base types, and getView returns null, so all screen
 * logic lives in this class and its view model.
 */
class CommonUpgradeActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private val logTag = "CommonUpgradeActivity"
    /**
     * Assigned once in onInitView; every later access goes through ?. so calls made before that
     * are skipped.
     */
    private var viewModel: BaseOtaViewModel? = null
    private var binding: ActivityCommonUpgradeBinding? = null
    /**
     * Assigned only by initBackCallback from onEvent, and refreshView reads it for flags 3, 4 and
     * 5, so onEvent must run before any of those flags is rendered.
     */
    private lateinit var mBackPressedCallback: OnBackPressedCallback

    override fun getLayoutId() = R.layout.activity_common_upgrade

    override fun onInitView(savedInstanceState: Bundle?) {
        // Binds to the root_view inside the layout returned by getLayoutId.
        binding = ActivityCommonUpgradeBinding.bind(findViewById(R.id.root_view))
        // The category is always DEVICE_GEEK here, so every upgrade uses the same view model
        // class.
        viewModel = createViewModel(DeviceCategory.DEVICE_GEEK)
        // Collection is launched before initData, so rendering is in place when initData hands
        // over the device and calls onDisconnected.
        initLiveData()
        initReserved()
        initData()
    }

    override fun onEvent() {
        binding?.run {
            back.setTriggerClick { handleBack() }
            tvStart.setTriggerClick {
                // Keeps the screen awake for the upgrade; it is turned off again on flag 4, flag 5
                // and in onDestroy.
                binding?.whole?.keepScreenOn = true
                // Set here when the upgrade starts and reset to false only in onDestroy.
                DeviceInfoModule.getInstance().isOta = true
                viewModel?.onConnected()
            }
            tvHome.setTriggerClick {
                val intent = Intent()
                // The extra is true only when the flag is 4; any other flag, or a null view model,
                // gives false.
                intent.putExtra("is_ungrade_success_flag", viewModel?.upgradeStateFlag == 4)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            // Sits inside the binding run block, so the callback is registered only when binding
            // is non-null.
            initBackCallback()
        }
    }

    // ----------------------------------------------------------------
    /**
     * 按设备类别创建升级用的 ViewModel，目前各类别均使用 [EnerGeekUpgradeViewModel]。
     */
    private fun createViewModel(category: DeviceCategory): BaseOtaViewModel {
        // ViewModelProvider(this) scopes the instance to this activity, so a configuration change
        // gets the same view model back.
        val vm = when (category) {
            DeviceCategory.DEVICE_GEEK -> ViewModelProvider(this)[EnerGeekUpgradeViewModel::class.java]
            else -> ViewModelProvider(this)[EnerGeekUpgradeViewModel::class.java]
        }
        return vm
    }

    private fun initData() {
        viewModel?.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        intent?.let {
            // A missing extra gives null, and an extra of another type makes this cast throw
            // ClassCastException.
            viewModel?.firmwareInfo = it.getSerializableExtra("version_info_flag") as FirmwareInfoBean?
        }
        // Called once during setup, before the user taps start, which calls onConnected.
        viewModel?.onDisconnected()
    }

    // ----------------------------------------------------------------
    // 状态收集 + 渲染分发
    // ----------------------------------------------------------------
    /**
     * 在 lifecycleScope 中收集 [BaseOtaViewModel.uiState] 并渲染。
     */
    private fun initLiveData() {
        lifecycleScope.launch {
            // collect suspends for as long as lifecycleScope is active; if viewModel is null the
            // coroutine ends at once and nothing is rendered.
            viewModel?.uiState?.collect { renderState(it) }
        }
    }

    /** 按 sealed 事件类型分发到对应的渲染函数 */
    private fun renderState(state: OtaUiState) {
        when (state) {
            is OtaUiState.DeviceLogo -> showDeviceLogo(state)
            is OtaUiState.LocalVersionInfo -> showLocalVersion(state)
            is OtaUiState.ServerVersionInfo -> showServerVersion(state)
            is OtaUiState.UpgradeTips -> showUpgradeTips(state)
            is OtaUiState.UpdateFlag -> refreshView(state.flag)
            is OtaUiState.UpdateProgress -> showUpdateProgress(state)
            // Idle leaves every view as it is.
            OtaUiState.Idle -> {}
        }
    }

    private fun showDeviceLogo(event: OtaUiState.DeviceLogo?) {
        event ?: return
        // A null binding passes a null target view to GlideUtil.
        GlideUtil.loadWithAllDiskCache(this, event.picPath, binding?.device)
    }

    private fun showLocalVersion(event: OtaUiState.LocalVersionInfo?) {
        event ?: return
        binding?.tvVersionNum?.text = event.versionNum
    }

    private fun showServerVersion(event: OtaUiState.ServerVersionInfo?) {
        event ?: return
        binding?.tvNewsVersion?.text = event.versionNum
        binding?.tvNewsDes?.text = event.versionDes
        // A null or empty description hides the text, for example "" gives GONE.
        binding?.tvNewsDes?.visibility =
            if (TextUtils.isEmpty(event.versionDes)) View.GONE else View.VISIBLE
    }

    private fun showUpgradeTips(event: OtaUiState.UpgradeTips?) {
        // There is no null guard, so a null event or null tips sets the text to null, which a
        // TextView shows as empty.
        binding?.tvUpdateNotice?.text = event?.upgradeTips
    }

    private fun showUpdateProgress(event: OtaUiState.UpdateProgress?) {
        event ?: return
        binding?.progressBar?.progress = event.progress
        // The percentage string wins when present; when it is null, progress 42 is shown as "42%".
        binding?.tvLoadText?.text = event.percentage ?: "${event.progress}%"
    }

    // ----------------------------------------------------------------
    // 页面状态渲染
    // ----------------------------------------------------------------
    private fun refreshView(upgradeState: Int) {
        // Flags not matched below, such as 0 or 2, are only logged.
        Logger.d("$logTag refreshView status = $upgradeState")
        when (upgradeState) {
            // Flag 1 only shows the base activity's dialog.
            1 -> showDialog()
            3 -> { // 升级中
                dismissDialog()
                // While this callback is enabled it swallows the system back gesture, and the
                // on-screen back button goes through handleBack instead.
                mBackPressedCallback.isEnabled = true
                binding?.run {
                    hideVersionInfo()
                    upgradeProcess.visibility = View.VISIBLE
                    upgradeResult.visibility = View.GONE
                    status.setImageResource(R.mipmap.ota_ear_upgrading_flga_new)
                    status.visibility = View.VISIBLE
                    device.visibility = View.GONE
                    tvStart.visibility = View.GONE
                    tvHome.visibility = View.GONE
                }
            }
            // Unlike flag 5, this branch does not call dismissDialog.
            4 -> { // OTA升级成功
                showUpgradeResult()
                hideVersionInfo()
                mBackPressedCallback.isEnabled = false
                binding?.whole?.keepScreenOn = false
                binding?.run {
                    tvStateText.text = resources.getString(R.string.upgrade_success)
                    tvStateText.setTextColor(getColor(R.color.c_181a20))
                    tvResultNotice.visibility = View.VISIBLE
                    tvResultNotice.text = getString(R.string.disconnect_then_connect)
                    tvResultNotice.gravity = Gravity.CENTER
                    status.setImageResource(R.mipmap.ic_charging_succes)
                    status.visibility = View.VISIBLE
                    tvStart.visibility = View.GONE
                    tvHome.visibility = View.VISIBLE
                }
            }
            5 -> { // OTA升级失败
                dismissDialog()
                showUpgradeResult()
                hideVersionInfo()
                binding?.whole?.keepScreenOn = false
                mBackPressedCallback.isEnabled = false
                binding?.run {
                    tvStateText.text = resources.getString(R.string.upgrade_failure)
                    tvStateText.setTextColor(getColor(R.color.c_181a20))
                    tvResultNotice.visibility = View.VISIBLE
                    tvResultNotice.text = getString(R.string.str_upgrade_failed_tips)
                    tvResultNotice.gravity = Gravity.START
                    status.setImageResource(R.mipmap.ic_charging_failegrading)
                    status.visibility = View.VISIBLE
                    tvStart.visibility = View.GONE
                    tvHome.visibility = View.VISIBLE
                }
            }
            -1 -> { // 已是最新版本
                // Shows the result panel but leaves the version info and the back callback as they
                // are.
                showUpgradeResult()
                binding?.tvResultNotice?.visibility = View.GONE
                binding?.tvStateText?.text = resources.getString(R.string.is_newest_version)
            }
        }
    }

    /**
     * Shared by flags 4, 5 and -1: it swaps the progress panel for the result panel and leaves
     * only the home button visible.
     */
    private fun showUpgradeResult() {
        binding?.run {
            upgradeProcess.visibility = View.GONE
            upgradeResult.visibility = View.VISIBLE
            tvStart.visibility = View.GONE
            tvHome.visibility = View.VISIBLE
        }
    }

    private fun hideVersionInfo() {
        binding?.run {
            versionInfo.visibility = View.GONE
            tvVersionLabel.visibility = View.GONE
            tvVersionNum.visibility = View.GONE
            tvUpdateNotice.visibility = View.GONE
        }
    }

    // ----------------------------------------------------------------
    // OTA 数据流转发
    // ----------------------------------------------------------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetData(bean: DistributionNetBean) {
        // Data is passed on only when the event's sn matches the current device's sn; with no
        // device set, every event is ignored.
        viewModel?.let { model ->
            val deviceDto =
                model.deviceDto?.let {
                    // Uses == on sn, so two null sn values also count as a match.
                    if (it.sn == bean.sn) it else null
                }
            if (deviceDto != null) {
                viewModel?.processData(bean.data)
            }
        }
    }
    // ----------------------------------------------------------------
    // 预留项
    // ----------------------------------------------------------------
    private fun initReserved() {
    }

    // ----------------------------------------------------------------
    // 返回键拦截
    // ----------------------------------------------------------------
    private fun initBackCallback() {
        // Created disabled so back works normally until flag 3 enables it; flags 4 and 5 disable
        // it again.
        mBackPressedCallback = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                // 升级中返回键不执行任何操作
            }
        }
        // Registered with this activity as the lifecycle owner, so the dispatcher drops the
        // callback when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, mBackPressedCallback)
    }

    private fun handleBack() {
        // During an upgrade the back button asks for confirmation. Cancel only closes the popup,
        // while confirm calls onUpgradeStarted and finishes the activity.
        if (viewModel?.upgradeStateFlag == 3) { // 升级中
            ValvoDexNewUIPopWindow(
                this, PopWindowType.FullContentBtnPopWindow(
                    resources.getString(R.string.str_prompta),
                    resources.getString(R.string.str_upgrading),
                    resources.getString(R.string.str_cancel),
                    resources.getString(R.string.str_sure), {
                        // The popup passes itself to the click lambda and it is assumed non-null
                        // here.
                        it!!.dismiss()
                    }, {
                        it!!.dismiss()
                        viewModel?.onUpgradeStarted()
                        finish()
                    }, PopWindowPar(
                        Gravity.CENTER, false, false
                    ), null, null, null
                )
            ).showPopWindow()
        } else if (viewModel?.upgradeStateFlag == 4) { // 升级成功
            // Returns the same success result as the tvHome button does for flag 4.
            val intent = Intent()
            intent.putExtra("is_ungrade_success_flag", true)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            finish()
        }
    }

    // ----------------------------------------------------------------
    // 生命周期
    // ----------------------------------------------------------------
    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, including destroys caused by a configuration change, where
        // ViewModelProvider keeps the same view model instance.
        viewModel?.onDestroy()
        binding?.whole?.keepScreenOn = false
        // Resets the flag set when start was tapped, whether or not an upgrade ran.
        DeviceInfoModule.getInstance().isOta = false
    }

    override fun getView(): BaseView<Any>? = null
}
