/*
 * Drives the firmware upgrade screen for a smart mouse. The launching intent supplies an integer
 * update flag, the target firmware info and the current version name, which are handed to
 * MouseVersionViewModel. A BLE broadcast receiver and EventBus data for the current device's
 * serial number feed the same view model. The activity observes four LiveData streams from it:
 * flag changes redraw the state, connection changes make the view model recompute the flag,
 * firmware info fills the version panel, and progress values drive the bar. The flag also decides
 * how both back buttons behave and what result goes back to the caller.
 */
package com.ralbenia.intelligent.view.activity.smartmouse

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.viewModels

import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.GlideUtil
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.extension.formatMoneyTwoDecimals
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.manager.PopWindowControllerManager
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.smartmouse.vm.MouseVersionViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.flyco.roundview.RoundRelativeLayout
import com.flyco.roundview.RoundTextView
import com.orhanobut.logger.Logger

import java.io.File

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered with ARouter under this path so it can be opened by route; the presenter and model
 * type arguments are only the base types, and getView supplies no view.
 */
@Route(path = "/control_center/activities/SmartMouseVersionNewActivity", name = "智能鼠标ota升级页面", extras = 2)
class SmartMouseVersionNewActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private val tag = "SmartMouseVersionNewActivity"

    /**
     * View references are lateinit and assigned in onInitView; reading any of them before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var toolbar: ComToolBar
    lateinit var rootRl: RelativeLayout
    lateinit var layoutValue: LinearLayout
    lateinit var versionDescripLl: RelativeLayout
    lateinit var rlOtaBg: RelativeLayout
    lateinit var ivDevice: ImageView
    lateinit var versionNum: TextView
    lateinit var versionNumber: TextView
    lateinit var versionBetter: TextView
    lateinit var loadLl: LinearLayout
    lateinit var loadText: TextView
    lateinit var progressBar: ProgressBar
    lateinit var tvUpgradingNotice: TextView
    lateinit var loadStateLl: LinearLayout
    lateinit var loadStateText: TextView
    lateinit var resultNotice: TextView
    lateinit var startUpdate: RoundTextView
    lateinit var updateNotice: TextView
    lateinit var backBtn: RoundTextView
    lateinit var versionName: TextView

    lateinit var rlVersionBetter: RoundRelativeLayout

    /**
     * Activity-scoped view model that outlives configuration changes, so the receiver, the
     * EventBus handler and the observers all share this one instance.
     */
    private val viewModel by viewModels<MouseVersionViewModel>()

    private fun loadDeviceImage() {
        // Builds <app root>/<device model>/f02_mouse_ota_pic.png, so deviceDto must already be
        // set, as initBleReceiver does just before this call; if deviceDto is null the folder
        // segment becomes the text null.
        val bg =
            FileUtils.getAppRootDir(this) + File.separator + viewModel.deviceDto?.model + File.separator + "f02_mouse_ota_pic.png"
        val bgFile = File(bg)
        // When the file is absent nothing is loaded and the image from the layout stays.
        if (bgFile.exists()) {
            GlideUtil.loadWithoutCache(this, bg, ivDevice)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mouse_version_new
    }

    override fun onEvent() {
        // While the flag is 0 (upgrade running) the toolbar back icon asks for confirmation and
        // finishes only from the popup's confirm action; in every other state it closes at once.
        findViewById<View>(R.id.iv_left_icon).setTriggerClick(block = {
            if (viewModel.getUpdateFlag() == 0){
                val popWindow = PopWindowControllerManager.showTwoTextButtonPopWindow(this,resources.getText(R.string.str_prompta).toString(), resources.getText(R.string.str_upgrading).toString(), {
                    finish()
                })
                popWindow.setContentTextSize(16).setContentTextColor(R.color.c_666666)
                popWindow.setCancelTextSize(20).setCancelTextColor(R.color.c_999999)
                popWindow.setSureTextSize(20).setSureTextColor(R.color.c_ff181a20)
            }else{
                finish()
            }
        })
        // Only a successful upgrade (flag 2) returns RESULT_OK with UpdateFlag 2 to the caller;
        // other states finish without setting a result.
        backBtn.setTriggerClick(block = {
            if (viewModel.getUpdateFlag() == 2) {
                val intent = Intent()
                intent.putExtra("UpdateFlag", 2)
                setResult(Activity.RESULT_OK, intent)
            }
            finish()
        })
        // The boolean from isUpdateInProgress picks the UI: true keeps the screen on, shows the
        // progress area and hides the start button and version details; false shows a parse-error
        // toast and leaves the screen unchanged.
        startUpdate.setTriggerClick(block = {
            val result = viewModel.isUpdateInProgress(lifecycle)
            if (result){
                rootRl.setKeepScreenOn(true)
                loadLl.visibility = View.VISIBLE
                layoutValue.setBackgroundDrawable(null)
                tvUpgradingNotice.text = viewModel.getConfirmUpdateText()
                updateNotice.text = ""
                startUpdate.visibility = View.GONE
                versionNumber.visibility = View.GONE
                versionBetter.visibility = View.GONE
                versionName.visibility = View.GONE
                versionNum.visibility = View.GONE

                rlVersionBetter.visibility = View.GONE
            }else{
                toastShow(getString(R.string.parse_the_exception))
            }
        })

        // Every flag change, whatever its source, redraws the state panel.
        viewModel.getUpdateFlagLiveData().observe(this) {
            refreshUpdateStateUI()
        }
        // A connection change touches no views; the view model recomputes the flag, which then
        // reaches the flag observer above.
        viewModel.getConnectStateLiveData().observe(this){
            Logger.d("$tag mConnectStatusLiveData : $it")
            viewModel.refreshUpdateFlag()
        }
        viewModel.getFirmwareInfoLiveData().observe(this) {
            showUpdateInfo()
        }
        viewModel.getProgress().observe(this){
            updateProgress(it)
        }

        // Runs after the observers are attached, so LiveData values written by these setters are
        // delivered to them.
        initIntentData()
    }

    private fun initIntentData() {
        // A missing flag extra defaults to -1, the newest-version state.
        viewModel.setUpdateFlag(intent.getIntExtra("new_version_flag", -1))
        // The cast targets a non-null type, so a missing version_info_flag extra throws here.
        viewModel.setFirmwareInfo(intent.getSerializableExtra("version_info_flag") as FirmwareInfoBean)
        viewModel.setVersionName(intent.getStringExtra("current_version_flag"))
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        rootRl = findViewById(R.id.root_rl)
        layoutValue = findViewById(R.id.layout_value)
        versionDescripLl = findViewById(R.id.version_descrip_ll)
        rlOtaBg = findViewById(R.id.rl_ota_bg)
        ivDevice = findViewById(R.id.iv_device)
        versionNum = findViewById(R.id.version_num)
        versionNumber = findViewById(R.id.version_number)
        versionBetter = findViewById(R.id.version_better)
        loadLl = findViewById(R.id.load_ll)
        loadText = findViewById(R.id.load_text)
        progressBar = findViewById(R.id.progress_bar)
        tvUpgradingNotice = findViewById(R.id.tv_upgrading_notice)
        loadStateLl = findViewById(R.id.load_state_ll)
        loadStateText = findViewById(R.id.load_state_text)
        resultNotice = findViewById(R.id.result_notice)
        startUpdate = findViewById(R.id.start_update)
        updateNotice = findViewById(R.id.update_notice)
        backBtn = findViewById(R.id.back_btn)
        versionName = findViewById(R.id.version_name)

        rlVersionBetter = findViewById(R.id.rl_version_better)
        toolbar.setTitleText(getString(R.string.upgrade_action_text))
        // initBleReceiver stores the current device in the view model before loadDeviceImage reads
        // its model for the image path.
        initBleReceiver()
        loadDeviceImage()
    }

    private fun refreshUpdateStateUI() {
        Logger.d("$tag refreshUpdateStateUI : ${viewModel.getUpdateFlag()}")
        // Maps the flag to the screen: -1 newest version, 0 upgrading image only, 1 failure, 2
        // success, 3 start button disabled and greyed, 4 start button enabled again; any other
        // value changes nothing.
        when (viewModel.getUpdateFlag()) {
            -1 -> {
                showUpgradingState()
                resultNotice.visibility = View.GONE
                loadStateText.text = resources.getString(R.string.is_newest_version)
            }
            0 -> {
                ivDevice.setImageResource(R.mipmap.ota_mouse_upgrading_flg)
            }
            1 -> {
                showUpgradingState()
                resultNotice.visibility = View.VISIBLE
                resultNotice.text = resources.getString(R.string.ear_ota_fail_notice)
                ivDevice.setImageResource(R.mipmap.ota_mouse_upgrading_fa_flg)
                loadStateText.text = resources.getString(R.string.upgrade_failure)
                // Both end states, failure here and success below, release keep-screen-on and
                // clear the shared isOta marker in DeviceInfoModule.
                rootRl.setKeepScreenOn(false)
                DeviceInfoModule.getInstance().isOta = false
            }
            2 -> {
                showUpgradingState()
                resultNotice.visibility = View.VISIBLE
                resultNotice.text = resources.getString(R.string.disconnect_then_connect)
                ivDevice.setImageResource(R.mipmap.ota_mouse_upgrading_su_flg)
                loadStateText.text = resources.getString(R.string.upgrade_success)
                rootRl.setKeepScreenOn(false)
                DeviceInfoModule.getInstance().isOta = false
            }
            3 -> {
                startUpdate.isEnabled = false
                startUpdate.delegate.setBackgroundColor(this.resources.getColor(R.color.c_e8e8e8))
                startUpdate.setTextColor(resources.getColor(R.color.c_999999))
            }
            4 -> {
                ivDevice.setImageResource(R.mipmap.ota_mouse_upgrading_flg)
                startUpdate.isEnabled = true
                startUpdate.delegate.setBackgroundColor(this.resources.getColor(R.color.c_000000))
                startUpdate.setTextColor(resources.getColor(R.color.c_fff000))
            }
        }
    }

    private fun initBleReceiver() {
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        // The receiver is handed this same view model instance that the observers read.
        CommBleBroadcastReceiver(this, viewModel).register()
    }

    /**
     * 页面升级状态
     */
    private fun showUpgradingState() {
        // Shared by the -1, 1 and 2 branches: hides progress and the start button, then shows the
        // result panel and the back button.
        loadLl.visibility = View.GONE
        startUpdate.visibility = View.GONE
        loadStateLl.visibility = View.VISIBLE
        backBtn.visibility = View.VISIBLE
    }

    /**
     * 显示升级内容信息
     */
    private fun showUpdateInfo(){
        // In the newest-version state the result panel must stay, so the upgrade offer is not
        // drawn over it.
        if (viewModel.getUpdateFlag() == -1){
            return
        }
        versionDescripLl.visibility = View.VISIBLE
        loadLl.visibility = View.GONE
        loadStateLl.visibility = View.GONE
        backBtn.visibility = View.GONE
        startUpdate.visibility = View.VISIBLE
        rlVersionBetter.visibility = View.VISIBLE

        startUpdate.isEnabled = true
        startUpdate.delegate.setBackgroundColor(this.resources.getColor(R.color.c_000000))
        // A null version name shows as "V null", since string concatenation renders null as text;
        // the same holds for missing firmware info below.
        versionNum.text = "V " + viewModel.getVersionName()
        versionNumber.text =
            resources.getString(R.string.new_version_num) + "V" + (viewModel.getFirmwareInfo()?.versionName)
        versionBetter.text = viewModel.getUpgradeLogText()
        updateNotice.text = viewModel.getUploadNoticeText()
    }

    private fun updateProgress(progress: Double) {
        // The bar takes the truncated integer (45.67 gives 45), while the label shows the
        // formatted double followed by a percent sign.
        progressBar.progress = progress.toInt()
        loadText.text = progress.formatMoneyTwoDecimals() + "%"
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    /**
     * 接收配网广播
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onReceivingBluetoothData(bean: DistributionNetBean?) {
        // The subscription is sticky and on the main thread, so the latest posted bean is also
        // delivered on registration; null beans are ignored.
        if (bean == null) {
            return
        }
        Logger.d("$tag onReceivingBluetoothData = $bean")

        // Only beans for the current device's serial number reach the view model; with no current
        // device, only a bean whose sn is also null passes.
        if (bean.sn == viewModel.deviceDto?.sn) {
            viewModel.parseDistributionData(bean)
        }
    }
}
