/*
 * Drives the firmware upgrade screen for the current scent device. onInitView binds the views.
 * onEvent then wires the clicks, observes four ScentVersionViewModel streams and calls
 * loadIntentData, which seeds the view model from the launching intent and registers the broadcast
 * receiver. Broadcasts for the matching device are passed to the view model as raw data or as a
 * connect state. The view model's LiveData then drive the screen: firmware info shows the version
 * page, progress fills the bar, and update-flag changes switch between result states.
 * viewModel.updateFlag is the shared state read by the back handling and by updateStateView.
 */
package com.ralbenia.intelligent.view.activity.scentmach

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.formatMoneyTwoDecimals
import com.base.module_common.extension.setTriggerClick
import com.valvodex.model.control.FirmwareInfoBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.ScentVersionViewModel
import com.flyco.roundview.RoundTextView

/**
 *  ota升级引导页
 *  1、连接状态变化通知
 *  2、ota结果通知
 *  */
@Route(path = "/control_center/activities/ScentVersionActivity", name = "香薰ota页面", extras = 2)
class ScentVersionActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Obtained through viewModels(), so it is scoped to this activity, and every handler below
     * reads the updateFlag, firmware info and connect state it holds.
     */
    private val viewModel: ScentVersionViewModel by viewModels()
    /**
     * Its keepScreenOn is turned on when an upgrade starts and turned off again on the failure and
     * success results (flags 1 and 2).
     */
    private lateinit var rootLayout: RelativeLayout

    //版本简介页面布局
    private lateinit var versionDescripLayout: LinearLayout
    private lateinit var deviceImage: ImageView
    private lateinit var versionNum: TextView
    private lateinit var versionNumber: TextView
    private lateinit var versionBetter: TextView
    private lateinit var updateNotice: TextView

    //进度条布局
    private lateinit var loadLayout: LinearLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var loadText: TextView

    //状态显示
    private lateinit var loadStateLayout: LinearLayout
    private lateinit var loadStateImage: ImageView
    private lateinit var loadStateText: TextView
    private lateinit var resultNotice: TextView

    private lateinit var backButton: RoundTextView
    private lateinit var startUpdateButton: RoundTextView
    /**
     * Assigned only by showMsgPop. Result flags 1 to 4 dismiss it so the dialog does not stay over
     * the new state.
     */
    private var popWindow: ContentWithBtnPopWindow? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_scent_version
    }

    /**
     * No BaseView is supplied here; screen updates come from the view model observers registered
     * in onEvent.
     */
    override fun getView(): BaseView<Any>? {
        return null
    }

    /**
     * Only binds views and sets the fixed title and device image; visibility states are set later
     * by showVersionInfo and updateStateView.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        rootLayout = findViewById(R.id.root_rl)
        versionDescripLayout = findViewById(R.id.version_descrip_ll)
        deviceImage = findViewById(R.id.iv_device)
        versionNum = findViewById(R.id.version_num)
        versionNumber = findViewById(R.id.version_number)
        versionBetter = findViewById(R.id.version_better)
        updateNotice = findViewById(R.id.update_notice)

        loadLayout = findViewById(R.id.load_ll)
        progressBar = findViewById(R.id.progress_bar)
        loadText = findViewById(R.id.load_text)

        loadStateLayout = findViewById(R.id.load_state_ll)
        loadStateImage = findViewById(R.id.load_state_iv)
        loadStateText = findViewById(R.id.load_state_text)

        backButton = findViewById(R.id.back_btn)
        startUpdateButton = findViewById(R.id.start_update)
        resultNotice = findViewById(R.id.result_notice)
        findViewById<TextView>(R.id.tv_tit).setText(R.string.str_ipbm_upgrate)
        deviceImage.setImageResource(R.mipmap.ic_scent_ota)
    }

    /**
     * The observers use this activity as lifecycle owner, so they deliver only while it is active.
     * loadIntentData runs last, after all observers exist.
     */
    override fun onEvent() {
        findViewById<View>(R.id.iv_left_icon).setTriggerClick { onBackIconClick(it) }
        backButton.setTriggerClick { onBackButtonClick(it) }
        startUpdateButton.setTriggerClick { onStartUpdateClick(it) }
        // The emitted value is ignored; updateStateView reads viewModel.updateFlag itself.
        viewModel.getUpdateFlagLiveData().observe(this) {
            onStateChanged(it)
        }
        // A connect-state change does not redraw anything directly; it only asks the view model to
        // advance its update flag, and the passed value is ignored.
        viewModel.getConnectStateLiveData().observe(this) {
            onFirmwareRequestChanged(it)
        }
        viewModel.getFirmwareLiveData().observe(this) {
            onFirmwareInfoChanged(it)
        }
        viewModel.progressData.observe(this) {
            onProgressChanged(it)
        }
        loadIntentData()
    }

    /**
     * Title-bar back icon: while the flag is 0 it asks for confirmation through showMsgPop instead
     * of leaving.
     */
    private fun onBackIconClick(view: View) {
        if (viewModel.updateFlag == 0) {//正在升级，不允许进行返回操作
            showMsgPop()
        } else {
            finish()
        }
    }

    /**
     * The back button is made visible only by showUpdatingView, that is on result states, so it
     * finishes without a check.
     */
    private fun onBackButtonClick(view: View) {
        finish()
    }

    /**
     * allowFirmUpdate receives the lifecycle and decides whether an upgrade may start. If it may,
     * the screen stays on and the progress layout replaces the start button; otherwise a
     * parse-exception toast is shown.
     */
    private fun onStartUpdateClick(view: View) {
        if (viewModel.allowFirmUpdate(lifecycle)) {
            rootLayout.keepScreenOn = true
            loadLayout.visibility = View.VISIBLE
            startUpdateButton.visibility = View.GONE
        } else {
            toastShow(getString(R.string.parse_the_exception))
        }
    }

    private fun onStateChanged(integer: Int?) {
        updateStateView()
    }

    private fun onFirmwareRequestChanged(integer: Int?) {
        viewModel.advanceUpdateFlag()
    }

    private fun onFirmwareInfoChanged(bean: FirmwareInfoBean?) {
        showVersionInfo()
    }

    private fun onProgressChanged(d: Double) {
        showProgress(d)
    }

    /**
     * Seeds the view model with the current device, the flag, optional firmware info and the
     * current version name. The flag defaults to -1 when the extra is missing, which
     * showVersionInfo treats as nothing to show. The receiver is registered only here.
     */
    private fun loadIntentData() {
        viewModel.deviceDto = DeviceInfoModule.getInstance().currentDevice
        viewModel.updateFlag = intent.getIntExtra("new_version_flag", -1)

        // A missing extra leaves firmwareInfo unchanged; a Serializable of another type makes the
        // cast throw ClassCastException.
        intent.getSerializableExtra("version_info_flag")?.let {
            viewModel.firmwareInfo = it as FirmwareInfoBean
        }

        viewModel.versionName = intent.getStringExtra("current_version_flag")

        registerUpdateReceiver()
    }

    /**
     * Resets to the description page with an enabled, full-color start button. Both versions get a
     * trailing .0: versionName 1.2 shows as 1.2.0, and a null firmwareInfo shows the new_version
     * text followed by null.0.
     */
    private fun showVersionInfo() {
        if (viewModel.updateFlag == -1) return

        versionDescripLayout.visibility = View.VISIBLE
        loadLayout.visibility = View.GONE
        loadStateLayout.visibility = View.GONE
        backButton.visibility = View.GONE
        startUpdateButton.visibility = View.VISIBLE
        startUpdateButton.isEnabled = true
        startUpdateButton.delegate.setBackgroundColor(resources.getColor(R.color.c_FD6906))
        versionNum.text = "${viewModel.versionName}.0"
        versionNumber.text = "${resources.getString(R.string.new_version)}${viewModel.firmwareInfo?.versionName}.0"
        versionBetter.text = viewModel.upgradeLogText
        updateNotice.text = viewModel.getUpdateTip()
    }

    /**
     * The bar takes the truncated integer while the label keeps the formatted value. For example,
     * 45.678 sets the bar to 45, and the label shows the formatMoneyTwoDecimals output followed by
     * a percent sign.
     */
    private fun showProgress(progress: Double) {
        progressBar.progress = progress.toInt()
        loadText.text = "${progress.formatMoneyTwoDecimals()}%"
    }

    /**
     * Flags -1, 1 and 2 switch to the result layout with newest-version, failure or success text.
     * Flags 3 and 4 only disable or re-enable the start button, with a lighter or full color. Flag
     * 0 and any other value leave the views unchanged.
     */
    private fun updateStateView() {
        when (viewModel.updateFlag) {
            -1 -> {
                showUpdatingView()
                resultNotice.visibility = View.GONE
                loadStateImage.setImageResource(R.mipmap.load_success_bg)
                loadStateText.text = resources.getString(R.string.is_newest_version)
            }

            // Failure and success both dismiss the interrupt dialog and release the keepScreenOn
            // set in onStartUpdateClick.
            1 -> {
                showUpdatingView()
                resultNotice.visibility = View.VISIBLE
                resultNotice.text = getString(R.string.str_update_error_tip)
                loadStateImage.setImageResource(R.mipmap.load_failure_bg)
                loadStateText.text = resources.getString(R.string.upgrade_failure)
                popWindow?.dismiss()
                rootLayout.keepScreenOn =false
            }

            2 -> {
                showUpdatingView()
                resultNotice.visibility = View.VISIBLE
                resultNotice.text = resources.getString(R.string.disconnect_then_connect)
                loadStateImage.setImageResource(R.mipmap.load_success_bg)
                loadStateText.text = resources.getString(R.string.upgrade_success)
                popWindow?.dismiss()
                rootLayout.keepScreenOn =false
            }

            3 -> {
                startUpdateButton.isEnabled = false
                startUpdateButton.delegate.setBackgroundColor(resources.getColor(R.color.c_FFD1B3))
                popWindow?.dismiss()
            }

            4 -> {
                startUpdateButton.isEnabled = true
                startUpdateButton.delegate.setBackgroundColor(resources.getColor(R.color.c_FD6906))
                popWindow?.dismiss()
            }

            else -> {}
        }

    }

    /**
     * Result layout shared by flags -1, 1 and 2: hides the description, progress and start button,
     * and shows the state block and the back button.
     */
    private fun showUpdatingView() {
        versionDescripLayout.visibility = View.GONE
        loadLayout.visibility = View.GONE
        startUpdateButton.visibility = View.GONE

        loadStateLayout.visibility = View.VISIBLE

        backButton.visibility = View.VISIBLE
    }

    /**
     * Nullable so onDestroy can clear it after unregistering. Device messages apply only when
     * isSameFlag accepts their device_sn, while ble_close sets connectState to 0 regardless of
     * device.
     */
    private var receiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "send_device_msg" -> {
                    val deviceId = intent.getStringExtra("device_sn")
                    if (viewModel.isSameFlag(deviceId)) {
                        // A missing scent_data extra is passed on as an empty string.
                        val data = intent.getStringExtra("scent_data") ?: ""
                        viewModel.processData(data)
                    }
                }

                "send_disConnect_state" -> {
                    val deviceId = intent.getStringExtra("device_sn")
                    if (viewModel.isSameFlag(deviceId)) {
                        // connectState becomes 0 after a disconnect and 2 after a connect for this
                        // device.
                        viewModel.connectState = 0
                    }
                }

                "send_connect_state" -> {
                    val deviceId = intent.getStringExtra("device_sn")
                    if (viewModel.isSameFlag(deviceId)) {
                        viewModel.connectState = 2
                    }
                }

                "ble_close" -> {
                    viewModel.connectState = 0
                }
            }
        }
    }

    /**
     * On API 33 and above the receiver is registered as not exported, so it does not receive
     * broadcasts sent by other apps.
     */
    fun registerUpdateReceiver() {
        val filter = IntentFilter()
        filter.addAction("hard_upgrad_action")
        filter.addAction("firm_success")
        filter.addAction("post_fimr_data_success")
        filter.addAction("sure_post_finish")
        filter.addAction("send_device_msg")
        filter.addAction("send_disConnect_state")
        filter.addAction("send_connect_state")
        filter.addAction("ble_close")
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }

    }

    /**
     * Unregisters once and then nulls the field, so a repeated call does nothing; any exception
     * from unregistering is swallowed.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            receiver?.let {
                unregisterReceiver(it)
                receiver = null
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Confirmation shown while upgrading. The left button's handler does nothing, and the right
     * one finishes the activity, leaving the upgrade page.
     */
    private fun showMsgPop() {
        popWindow = PopWindowUtils.showContentWithTwoBtnsStyled(
            this,
            resources.getString(R.string.str_cancel),
            resources.getString(R.string.interrupt_upgrad),
            resources.getString(R.string.set_page_warning),
            resources.getString(R.string.str_upgrading),
            object : ContentWithBtnPopWindow.TwoBtnClickListener {
                override fun onLeftBtnClick() {
                }

                override fun onRightBtnClick() {
                    finish()
                }
            })
    }
}
