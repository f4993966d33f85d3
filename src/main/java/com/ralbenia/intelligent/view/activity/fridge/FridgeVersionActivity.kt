/*
 * Drives the firmware upgrade page for the device held in DeviceInfoModule. initData loads the
 * view model with the device, an update flag, the current version name and a FirmwareInfoBean from
 * the intent, then registers a BLE broadcast receiver bound to that view model. onEvent wires the
 * buttons and observes the view model's LiveData: flag changes redraw the result views, firmware
 * changes redraw the version text, progress moves the bar, and connection changes call
 * changeOpeartorFirm. Leaving through back() or backBtn posts "ota_success_flag" when the flag is
 * 2, and onDestroy clears isOta.
 */
package com.ralbenia.intelligent.view.activity.fridge

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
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
import com.ralbenia.intelligent.view.activity.fridge.viewmodel.FridgeVersionViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BleViewModel
import org.greenrobot.eventbus.EventBus

@Route(
    path = "/control_center/activities/FridgeVersionActivity",
    name = "车载冰箱升级页面",
    extras = 2
)
class FridgeVersionActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Holds the upgrade flag, device, version and firmware data that every handler below reads
     * back.
     */
    private val viewModel: FridgeVersionViewModel by viewModels()
    /**
     * Stays null when no cached picture exists, so the layout's default image remains.
     */
    private var deviceBitmap: Bitmap? = null

    /**
     * Null until initView runs, so every use below goes through ?.
     */
    private var backBtn: TextView? = null
    private var startUpdateBtn: TextView? = null
    private var loadLayout: LinearLayout ?= null
    private var beforeUpgradeLayout: LinearLayout ?= null
    private var deviceImage: ImageView ?= null
    private var progressBar: ProgressBar ?= null
    private var loadText: TextView ?= null
    private var currentVersionText: TextView ?= null
    private var newVersionText: TextView ?= null
    private var upgradeTipText: TextView ?= null
    private var resultNoticeText: TextView ?= null
    private var loadStateText: TextView ?= null
    private var loadStateLayout: LinearLayout ?= null

    override fun getLayoutId(): Int = R.layout.activity_fridge_version

    override fun getView(): BaseView<*>? = null

    /**
     * initView must run before initData, because loadDeviceBitmap writes into deviceImage and
     * would find it null otherwise.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        initView()
        initData()
        findViewById<TextView>(R.id.tv_tit).setText(R.string.str_version)
    }

    /**
     * Sends the system back key through back() so a running upgrade still asks for confirmation.
     */
    override fun onBackPressed() {
        back()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs however the activity ends, including finish() from any of the exit paths.
        DeviceInfoModule.getInstance().isOta = false
    }

    /**
     * Flag 0 shows a two-button prompt, and only the right button stops the update and closes the
     * page. Flag 2 posts the success event first. Any other value, including -1, just finishes.
     */
    private fun back() {
        if (viewModel.getUpdateFlag() == 0){ //升级中
            PopWindowUtils.showContentWithTwoBtnsAndTitle(
                this@FridgeVersionActivity,
                resources.getString(R.string.str_cancel),
                resources.getString(R.string.interrupt_upgrad),
                resources.getString(R.string.str_prompta),
                resources.getString(R.string.str_upgrading),
                object : ContentWithBtnPopWindow.TwoBtnClickListener {
                    // Empty on purpose in effect: the upgrade keeps running and the page stays
                    // open.
                    override fun onLeftBtnClick() {
                    }

                    override fun onRightBtnClick() {
                        viewModel.stopUpdate()
                        finish()
                    }
                })
        }else if(viewModel.getUpdateFlag() == 2) {  //成功
            // Posted as a plain String, so subscribers must match this exact text.
            EventBus.getDefault().post("ota_success_flag")
            finish()
        }else {
            finish()
        }
    }

    override fun onEvent() {
        findViewById<View>(R.id.iv_left_icon).setTriggerClick {
            back()
        }
        // Visible only after showResultViews. Unlike back(), it never prompts and closes whatever
        // the flag.
        backBtn?.setTriggerClick {
            if (viewModel.getUpdateFlag() == 2) {
                EventBus.getDefault().post("ota_success_flag")
            }
            finish()
        }
        // isUpdating decides whether the upgrade started. Only then does the page swap to the
        // progress layout; otherwise it shows a toast and stays as it was.
        startUpdateBtn?.setTriggerClick {
            if (viewModel.isUpdating(lifecycle)) {
                loadLayout?.visibility = View.VISIBLE
                startUpdateBtn?.visibility = View.GONE
                beforeUpgradeLayout?.visibility = View.GONE
                deviceImage?.setImageResource(R.mipmap.iv_device_upgrading)
            } else {
                toastShow(getString(R.string.parse_the_exception))
            }
        }

        // The emitted value is ignored, and updateUpgradeState reads the flag from the view model
        // instead.
        viewModel.updateFlagLiveData.observe(this) {
            updateUpgradeState()
        }

        // Only the change event matters here, not the connection value itself.
        viewModel.getConnectStateLiveData().observe(this) {
            viewModel.changeOpeartorFirm()
        }

        viewModel.firmwareLiveData.observe(this) {
            updateVersionInfo()
        }

        viewModel.progressLiveData.observe(this) {
            updateProgress(it!!)
        }
    }

    /**
     * The cache lookup is keyed by the device model and a fixed file name. A null device passes a
     * null model.
     */
    private fun loadDeviceBitmap() {
        deviceBitmap = FileUtils.loadCachedBitmap(
            this@FridgeVersionActivity,
            viewModel.getDevice()?.model,
            "all_device_ota_pic.png"
        )
        deviceBitmap?.let { deviceImage?.setImageBitmap(it) }
    }

    private fun initView() {
        backBtn = findViewById(R.id.back_btn)
        startUpdateBtn = findViewById(R.id.start_update)

        loadLayout = findViewById(R.id.load_ll)
        beforeUpgradeLayout = findViewById(R.id.ll_before_upgrade)
        deviceImage = findViewById(R.id.iv_device)
        progressBar = findViewById(R.id.progress_bar)
        loadText = findViewById(R.id.load_text)
        currentVersionText = findViewById(R.id.version_num)
        newVersionText = findViewById(R.id.version_number)
        upgradeTipText = findViewById(R.id.version_better)
        resultNoticeText = findViewById(R.id.result_notice)
        loadStateText = findViewById(R.id.load_state_text)
        loadStateLayout = findViewById(R.id.load_state_ll)
    }

    private fun initData() {
        viewModel.setDevice(DeviceInfoModule.getInstance().currentDevice)
        // -1 is used when the extra is absent, and updateVersionInfo then leaves the version text
        // untouched.
        viewModel.setUpdateFlag(intent.getIntExtra("new_version_flag", -1))
        viewModel.setVersionName(intent.getStringExtra("current_version_flag"))
        viewModel.setFirmwareInfo(intent.getSerializableExtra("version_info_flag") as FirmwareInfoBean)
        // The receiver gets the view model, so BLE broadcasts can update the state this page
        // observes.
        ScentBleBroadcastReceiver(this@FridgeVersionActivity, viewModel).register()
        loadDeviceBitmap()
    }

    private fun updateVersionInfo() {
        if (viewModel.getUpdateFlag() == -1) return

        // A version name of 1.2 shows as V1.2, and the new version line appends V to the
        // firmware's versionName in the same way.
        currentVersionText?.text = "V${viewModel.getVersionName()}"
        newVersionText?.text = resources.getString(R.string.new_version) + "V" + viewModel.getFirmwareInfo()?.versionName
        upgradeTipText?.text = viewModel.getUpgradeLogText()
    }

    private fun updateProgress(progress: Double) {
        // The bar takes the truncated integer, so 45.9 becomes 45, while the label formats the
        // full Double with formatMoneyTwoDecimals.
        progressBar?.progress = progress.toInt()
        loadText?.text = "${progress.formatMoneyTwoDecimals()}%"
    }

    private fun updateUpgradeState() {
        val flag = viewModel.getUpdateFlag()
        // Flags 0 and -1 change nothing here, and 3 only disables the start button without hiding
        // anything.
        when (flag) {
            1 -> { // 失败
                showResultViews()
                // Only failure sets the notice text. Success leaves whatever the layout already
                // holds.
                resultNoticeText?.text = getString(R.string.str_fridge_upgrade_failure_tips)
                loadStateText?.text = resources.getString(R.string.upgrade_failure)
                deviceImage?.setImageResource(R.mipmap.iv_device_upgrading_fail)
            }
            2 -> { // 成功
                showResultViews()
                loadStateText?.text = resources.getString(R.string.upgrade_success)
                deviceImage?.setImageResource(R.mipmap.iv_device_upgrading_success)
            }
            3 -> startUpdateBtn?.isEnabled = false
        }
    }

    /**
     * Shared by the failure and success branches. It replaces the progress and start controls with
     * the result row and the exit button.
     */
    private fun showResultViews() {
        loadLayout?.visibility = View.GONE
        startUpdateBtn?.visibility = View.GONE
        beforeUpgradeLayout?.visibility = View.GONE
        loadStateLayout?.visibility = View.VISIBLE
        backBtn?.visibility = View.VISIBLE
    }
}
