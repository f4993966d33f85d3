/*
 * Drives the firmware upgrade screen for the current scent device. The launching intent supplies
 * the update state, the current version and a FirmwareInfoBean, which are copied into
 * CupScentVersionViewModel. A ScentBleBroadcastReceiver is then registered with that view model,
 * and the screen redraws whenever the view model's LiveData emits. The buttons either start the
 * upgrade through the view model or close the screen, and closing while the state is 2 posts
 * "ota_success_flag" on the default EventBus. The view model's updateFlag is the one shared state:
 * it decides which layout is shown and how leaving behaves, and every handler reads it fresh
 * instead of keeping a copy.
 */
package com.ralbenia.intelligent.view.activity.cupscent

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
import com.ralbenia.intelligent.view.activity.cupscent.model.CupScentVersionViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.flyco.roundview.RoundTextView
import org.greenrobot.eventbus.EventBus

/**
 * Registered with ARouter under this path. Any caller must supply the three intent extras that
 * initData reads.
 */
@Route(path = "/control_center/activities/CupScentVersionActivity", extras = 2, name = "\u676f\u5ea7\u9999\u85b0\u9875\u9762")
class CupScentVersionActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * These views are all bound in onInitView, so reading any of them before onInitView runs
     * throws because they are lateinit.
     */
    lateinit var otaBgLayout: RelativeLayout
    lateinit var deviceImage: ImageView
    lateinit var currentVersionText: TextView
    lateinit var dividerView: View
    lateinit var newVersionText: TextView
    lateinit var versionBetterText: TextView
    lateinit var loadLayout: LinearLayout
    lateinit var loadText: TextView
    lateinit var progressBar: ProgressBar
    lateinit var loadStateLayout: LinearLayout
    lateinit var loadStateText: TextView
    lateinit var resultNoticeText: TextView
    lateinit var startUpdateButton: RoundTextView
    lateinit var updateNoticeText: TextView
    lateinit var backButton: RoundTextView

    /**
     * Holds the leave-confirmation dialog so that state updates 1 to 4 can dismiss it. It stays
     * null until the back icon is pressed during an upgrade.
     */
    var popWindow: ContentWithBtnPopWindow? = null
    val viewModel: CupScentVersionViewModel by viewModels()
    var deviceBitmap: Bitmap? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_cup_scent_version
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        otaBgLayout = findViewById(R.id.rl_ota_bg)
        deviceImage = findViewById(R.id.iv_device)
        currentVersionText = findViewById(R.id.version_num)
        dividerView = findViewById(R.id.view_divider)
        newVersionText = findViewById(R.id.version_number)
        versionBetterText = findViewById(R.id.version_better)
        loadLayout = findViewById(R.id.load_ll)
        loadText = findViewById(R.id.load_text)
        progressBar = findViewById(R.id.progress_bar)
        loadStateLayout = findViewById(R.id.load_state_ll)
        loadStateText = findViewById(R.id.load_state_text)
        resultNoticeText = findViewById(R.id.result_notice)
        startUpdateButton = findViewById(R.id.start_update)
        updateNoticeText = findViewById(R.id.update_notice)
        backButton = findViewById(R.id.back_btn)
        val titleText = findViewById<TextView>(R.id.tv_tit)
        titleText.setText(R.string.upgrade_action_text)
    }

    /**
     * The observers are attached before initData fills the view model, so the callbacks read
     * whatever updateFlag, versionName and firmwareInfo hold at the moment each one fires.
     */
    override fun onEvent() {
        findViewById<View>(R.id.iv_left_icon).setTriggerClick { onBackIconClick() }
        backButton.setTriggerClick { onBackButtonClick() }
        startUpdateButton.setTriggerClick { onStartUpdateClick() }

        // The emitted value is ignored here; updateStateView reads viewModel.updateFlag directly.
        viewModel.updateFlagLiveData.observe(this) { onStateObserved() }
        // Every emission of the connect state, whatever its value, calls toggleUpdateFlag on the
        // view model.
        viewModel.getConnectStateLiveData().observe(this) { onUpdateRequested() }
        viewModel.firmwareInfoLiveData.observe(this) { onFirmwareInfoChanged() }
        // A null progress value is drawn as 0.0.
        viewModel.progress.observe(this) { onProgressChanged(it ?: 0.0) }

        initData()
    }

    private fun onBackIconClick() {
        // 0: upgrade in progress, ask before leaving
        if (viewModel.updateFlag == 0) {
            // The right button leaves the screen without posting the success event, and the left
            // button has no action of its own.
            popWindow = PopWindowUtils.showContentWithTwoBtnsStyled(
                this@CupScentVersionActivity,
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
                }
            )
        } else if (viewModel.updateFlag== 2){
            // The event is posted before finish so that listeners hear about the success even
            // though this screen is closing.
            EventBus.getDefault().post("ota_success_flag")
            finish()
        }else
        {
            finish()
        }
    }

    /**
     * The footer back button posts the success event only in state 2. Unlike the back icon, it
     * never asks for confirmation.
     */
    private fun onBackButtonClick() {
        if (viewModel.updateFlag == 2)
        {
            EventBus.getDefault().post("ota_success_flag")
        }
        finish()
    }

    private fun onStartUpdateClick() {
        // When startFirmUpdate returns false, the layout stays unchanged and only the toast
        // appears. When it returns true, the screen switches to the progress layout and hides all
        // the version details.
        if (viewModel.startFirmUpdate(lifecycle)) {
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

    private fun onStateObserved() {
        updateStateView()
    }

    private fun onUpdateRequested() {
        viewModel.toggleUpdateFlag()
    }

    private fun onFirmwareInfoChanged() {
        updateVersionInfo()
    }

    private fun onProgressChanged(value: Double) {
        updateProgress(value)
    }

    private fun initData() {
        viewModel.setDevice(DeviceInfoModule.getInstance().currentDevice)
        // If the extra is missing, the flag defaults to -1, so updateVersionInfo skips filling the
        // texts and updateStateView shows the already-newest layout.
        viewModel.updateFlag = intent.getIntExtra("new_version_flag", -1)
        viewModel.versionName = intent.getStringExtra("current_version_flag")
        // Precondition: the intent must carry a FirmwareInfoBean under this key, or the non-null
        // cast throws and the screen fails to start.
        viewModel.firmwareInfo = intent.getSerializableExtra("version_info_flag") as FirmwareInfoBean
        ScentBleBroadcastReceiver(
            this,
            viewModel
        ).register()
        loadDeviceImage()
    }

    private fun loadDeviceImage() {
        val device = viewModel.getDevice()
        // The bitmap is looked up by the device model and a fixed file name. If it comes back
        // null, the image keeps whatever the layout set.
        deviceBitmap = FileUtils.loadCachedBitmap(this, device?.model, "scent_ota_version.png")
        deviceBitmap?.let { deviceImage.setImageBitmap(it) }
    }

    private fun updateVersionInfo() {
        // In state -1 the version texts keep their layout defaults.
        if (viewModel.updateFlag == -1) {
            return
        }
        // For example, a versionName of "1.2" produces the current_version string followed by
        // "V1.2".
        currentVersionText.text = resources.getString(R.string.current_version) + "V" + viewModel.versionName
        newVersionText.text = resources.getString(R.string.new_version) + "V" + viewModel.firmwareInfo?.versionName
        versionBetterText.text = viewModel.getUpgradeLog()
        updateNoticeText.text = viewModel.getOtaTipsText()
    }

    private fun updateProgress(value: Double) {
        // toInt truncates the value, so a progress of 57.8 puts the bar at 57 while the label
        // still receives the full value.
        progressBar.progress = value.toInt()
        loadText.text = value.formatMoneyTwoDecimals() + "%"
    }

    /**
     * Only states 1 and 2 change the device image and background. States 3 and 4 change only the
     * start button, and state -1 leaves any open dialog in place while every other listed state
     * dismisses it.
     */
    private fun updateStateView() {
        // -1: already newest, 1: failed, 2: succeeded, 3/4: start button disabled/enabled
        when (viewModel.updateFlag) {
            -1 -> {
                showStateLayout()
                resultNoticeText.visibility = View.GONE
                loadStateText.text = resources.getString(R.string.is_newest_version)
            }

            1 -> {
                showStateLayout()
                resultNoticeText.visibility = View.VISIBLE
                resultNoticeText.text = getString(R.string.str_update_error_tip)
                loadStateText.text = resources.getString(R.string.upgrade_failure)
                // Only the failure state recolors the state text.
                loadStateText.setTextColor(getColor(R.color.c_e92525))
                deviceImage.setImageResource(R.mipmap.ota_ear_upgrad_fail)
                otaBgLayout.setBackgroundResource(R.mipmap.ota_ear_bg)
                popWindow?.dismiss()
            }

            2 -> {
                showStateLayout()
                resultNoticeText.visibility = View.VISIBLE
                resultNoticeText.text =resources.getString(R.string.upgrade_success_and_reopen_device)
                loadStateText.text = resources.getString(R.string.upgrade_success)
                deviceImage.setImageResource(R.mipmap.ota_ear_upgrad_success)
                otaBgLayout.setBackgroundResource(R.mipmap.ota_ear_bg)
                popWindow?.dismiss()
            }

            3 -> {
                startUpdateButton.isEnabled = false
                popWindow?.dismiss()
            }

            4 -> {
                startUpdateButton.isEnabled = true
                startUpdateButton.delegate.setBackgroundColor(resources.getColor(R.color.c_FFE800))
                popWindow?.dismiss()
            }
        }
    }

    /**
     * Shared by states -1, 1 and 2. It replaces the progress layout and start button with the
     * result text and back button, so the user has no way to start the upgrade again from this
     * screen.
     */
    private fun showStateLayout() {
        loadLayout.visibility = View.GONE
        startUpdateButton.visibility = View.GONE
        loadStateLayout.visibility = View.VISIBLE
        backButton.visibility = View.VISIBLE
    }
}
