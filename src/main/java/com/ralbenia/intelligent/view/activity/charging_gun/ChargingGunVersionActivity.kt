/*
 * Runs the firmware upgrade screen for the current device, with a view model holding the upgrade
 * state. The intent extras seed that view model, and a broadcast receiver is registered against
 * it. From then on, observers of its LiveData redraw the page: state changes switch between the
 * idle, in-progress and result layouts, firmware info fills the version texts, progress moves the
 * bar, and connection changes push the state forward. The start button hands the upgrade to the
 * view model. Both exit paths read the same state to decide whether to confirm first, post
 * "ota_success_flag" over EventBus, or just finish.
 */
package com.ralbenia.intelligent.view.activity.charging_gun

import android.graphics.Bitmap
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
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.formatMoneyTwoDecimals
import com.base.module_common.extension.setTriggerClick
import com.valvodex.model.control.FirmwareInfoBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.ScentBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.charging_gun.viewmodel.ChargingGunVersionViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.flyco.roundview.RoundTextView

import org.greenrobot.eventbus.EventBus

@Route(path = "/control_center/activities/ChargingGunVersionActivity",
    name = "充电枪升级页面",
    extras = 2)
class ChargingGunVersionActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    lateinit var versionDescripLayout: LinearLayout
    lateinit var otaBgLayout: RelativeLayout
    lateinit var deviceImage: ImageView
    lateinit var currentVersionText: TextView
    lateinit var dividerView: View
    lateinit var newVersionText: TextView
    lateinit var versionBetterText: TextView
    lateinit var loadLayout: LinearLayout
    lateinit var loadText: TextView
    lateinit var progressBar: ProgressBar
    lateinit var upgradingNoticeText: TextView
    lateinit var loadStateLayout: LinearLayout
    lateinit var loadStateText: TextView
    lateinit var resultNoticeText: TextView
    lateinit var startUpdateButton: RoundTextView
    lateinit var updateNoticeText: TextView
    lateinit var backButton: RoundTextView
    val viewModel: ChargingGunVersionViewModel by viewModels()

    /**
     * Holds the interrupt-confirmation dialog, so later state changes can dismiss it if it is
     * still open.
     */
    var popWindow: ContentWithBtnPopWindow? = null

    var deviceBitmap: Bitmap? = null

    /**
     * Returns null, so no view is supplied to the base presenter layer.
     */
    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_charging_gun_version
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        val tvTitle: TextView = findViewById(R.id.tv_tit)
        tvTitle.text = getString(R.string.upgrade_action_text)
        versionDescripLayout = findViewById(R.id.version_descrip_ll)  //ota 版本升级之前的布局
        otaBgLayout = findViewById(R.id.rl_ota_bg)
        deviceImage = findViewById(R.id.iv_device)
        currentVersionText = findViewById(R.id.version_num)
        dividerView = findViewById(R.id.view_divider)
        newVersionText = findViewById(R.id.version_number)
        versionBetterText = findViewById(R.id.version_better)
        loadLayout = findViewById(R.id.load_ll)   //ota 更新中显示的布局
        loadText = findViewById(R.id.load_text)
        progressBar = findViewById(R.id.progress_bar)
        upgradingNoticeText = findViewById(R.id.tv_upgrading_notice)
        loadStateLayout = findViewById(R.id.load_state_ll)  //ota 升级结果状态显示的布局
        loadStateText = findViewById(R.id.load_state_text)
        resultNoticeText = findViewById(R.id.result_notice)
        startUpdateButton = findViewById(R.id.start_update)
        updateNoticeText = findViewById(R.id.update_notice)
        backButton = findViewById(R.id.back_btn)
    }

    override fun onEvent() {
        findViewById<View>(R.id.iv_left_icon).setTriggerClick {
            // State 0 is the only case that asks for confirmation before leaving. The left button
            // does nothing and keeps the user on the page, while the right button finishes.
            if (viewModel.updateFlag == 0) {
                popWindow = PopWindowUtils.showContentWithTwoBtnsStyled(this,
                    resources.getString(R.string.str_cancel),
                    resources.getString(R.string.interrupt_upgrad),
                    resources.getString(R.string.str_prompta),
                    resources.getString(R.string.str_upgrading),
                    object : ContentWithBtnPopWindow.TwoBtnClickListener {
                        override fun onLeftBtnClick() {
                        }

                        override fun onRightBtnClick() {
                            finish()
                        }
                    })
            } else if (viewModel.updateFlag == 2){
                // State 2 posts the success event before finishing; any other state just closes
                // the page.
                EventBus.getDefault().post("ota_success_flag")
                finish()
            } else {
                finish()
            }
        }

        backButton.setTriggerClick {
            // Mirrors the title-bar exit, but without the confirmation dialog.
            when (viewModel.updateFlag) {
                2 -> {
                    EventBus.getDefault().post("ota_success_flag")
                }
               else -> {
                }
            }
            finish()
        }

        startUpdateButton.setTriggerClick {
            // Only when the view model accepts the start does the page switch to the in-progress
            // layout and images; otherwise it shows a parse-error toast and leaves the layout
            // unchanged.
            if (viewModel.startUpdate(lifecycle)) {
                loadLayout.visibility = View.VISIBLE
                startUpdateButton.visibility = View.GONE
                currentVersionText.visibility = View.GONE
                dividerView.visibility = View.GONE
                newVersionText.visibility = View.GONE
                versionBetterText.visibility = View.GONE
                updateNoticeText.visibility = View.GONE
                deviceImage.setImageResource(R.mipmap.ota_ear_upgrading_flga)
                otaBgLayout.setBackgroundResource(R.mipmap.ota_ear_loading_bg)
            } else {
                toastShow(getString(R.string.parse_the_exception))
            }
        }

        viewModel.updateFlagLiveData.observe(this) {
            updateUpgradeState()
        }
        // The emitted value is ignored; each connection-state emission just asks the view model to
        // advance the state.
        viewModel.getConnectStateLiveData().observe(this) {
            viewModel.advanceUpdateFlag()
        }
        viewModel.firmwareInfoLiveData.observe(this) {
            updateVersionInfo()
        }
        // The non-null assertion means a null progress value would throw here.
        viewModel.progressLiveData.observe(this) { progress ->
            updateProgress(progress!!)
        }
        // Runs after every observer is attached.
        initData()
    }

    private fun initData() {
        viewModel.setDevice(DeviceInfoModule.getInstance().currentDevice)
        // A missing extra defaults to -1, which is the state that shows the newest-version result
        // and skips the version texts.
        viewModel.updateFlag = intent.getIntExtra("new_version_flag", -1)
        viewModel.versionName = intent.getStringExtra("current_version_flag")
        // The caller must supply this extra, since casting a null to the non-null type throws.
        viewModel.firmwareInfo = intent.getSerializableExtra("version_info_flag") as FirmwareInfoBean
        // The receiver is given the view model, so broadcasts it handles can reach the upgrade
        // state.
        ScentBleBroadcastReceiver(this, viewModel).register()
        loadDeviceImage()
    }

    fun loadDeviceImage() {
        // Looks up a cached image by the device model and a fixed file name. If nothing is
        // returned, the layout's default image stays.
        deviceBitmap = FileUtils.loadCachedBitmap(this, viewModel.getDevice()?.model, "scent_ota_version.png")
        deviceBitmap?.let {
            deviceImage.setImageBitmap(it)
        }
    }

    /**
     * State 0 changes nothing here. States 1 through 4 each dismiss any open interrupt dialog,
     * while -1 does not.
     */
    fun updateUpgradeState() {
        when (viewModel.updateFlag) {
            -1 -> {
                showLoadStateView()
                resultNoticeText.visibility = View.GONE
                loadStateText.text = resources.getString(R.string.is_newest_version)
            }

            0 -> {}

            1 -> {  //ota failure
                showLoadStateView()
                resultNoticeText.visibility = View.VISIBLE
                resultNoticeText.text = getString(R.string.str_update_error_tip)
                loadStateText.text = resources.getString(R.string.upgrade_failure)
                loadStateText.setTextColor(getColor(R.color.c_e92525))
                deviceImage.setImageResource(R.mipmap.ota_ear_upgrad_fail)
                otaBgLayout.setBackgroundResource(R.mipmap.ota_ear_bg)
                popWindow?.dismiss()
            }

            2 -> {  //upgrading success
                showLoadStateView()
                resultNoticeText.visibility = View.VISIBLE
                resultNoticeText.text = resources.getString(R.string.upgrade_success_and_reopen_device)
                loadStateText.text = resources.getString(R.string.upgrade_success)
                deviceImage.setImageResource(R.mipmap.ota_ear_upgrad_success)
                otaBgLayout.setBackgroundResource(R.mipmap.ota_ear_bg)
                popWindow?.dismiss()
            }

            3 -> {
                // State 3 only disables the start button and leaves its colour as is.
                startUpdateButton.isEnabled = false
                popWindow?.dismiss()
            }

            4 -> {
                startUpdateButton.isEnabled = true
                // The colour goes through the RoundTextView delegate because that delegate draws
                // the rounded background.
                startUpdateButton.delegate.setBackgroundColor(resources.getColor(R.color.c_FFE800))
                popWindow?.dismiss()
            }
        }
    }

    fun updateVersionInfo() {
        // The newest-version state keeps the version texts unfilled.
        if (viewModel.updateFlag == -1) {
            return
        }
        // For a versionName of "1.2.3", this shows the current-version label followed by "V1.2.3".
        currentVersionText.text = "${resources.getString(R.string.current_version)}V" + viewModel.versionName
        val newVersionInfo = viewModel.firmwareInfo
        newVersionText.text = "${resources.getString(R.string.new_version)}V" + newVersionInfo?.versionName
        versionBetterText.text = viewModel.upgradeLogText
        updateNoticeText.text = viewModel.upgradeTips
    }

    fun updateProgress(progress: Double) {
        // The bar takes the value truncated toward zero, so 45.9 shows as 45, while the text uses
        // the two-decimal formatter.
        progressBar.progress = progress.toInt()
        loadText.text = "${progress.formatMoneyTwoDecimals()}%"
    }

    /**
     * Shared by every result state: it hides the progress area and start button and reveals the
     * result layout and back button.
     */
    private fun showLoadStateView() {
        loadLayout.visibility = View.GONE
        startUpdateButton.visibility = View.GONE
        loadStateLayout.visibility = View.VISIBLE
        backButton.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared after the base teardown, so the shared module no longer reports an upgrade in
        // progress once this page is gone.
        DeviceInfoModule.getInstance().isOta = false
    }
}
