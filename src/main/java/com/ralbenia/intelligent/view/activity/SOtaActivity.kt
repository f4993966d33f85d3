/*
 * Runs a firmware upgrade screen for the current device, with a prepare view and an upgrade view.
 * ARouter injects the route extras, initData pushes them into SOtaViewModel, and if the second MAC
 * is missing a query is sent and an EventBus reply is awaited for up to six seconds. The start
 * button is gated by two confirmation rows plus battery and connection checks, then sets otaStatus
 * to CheckingInfo. LiveData observers move otaStatus through the download and broadcast steps.
 * Public methods that update progress, success and failure views can be called from outside the
 * class, and most exits call releaseUltraUtil.
 */
package com.ralbenia.intelligent.view.activity

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.ui.widget.LoadingWithStateNewDialog
import com.base.baseus.utils.getMainHandler
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.manager.WidgetUpdateManager
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BroadCastState
import com.ralbenia.intelligent.view.viewmodel.OtaStatus
import com.ralbenia.intelligent.view.viewmodel.SOtaViewModel
import com.ralbenia.intelligent.view.viewmodel.WallpaperModel
import com.liulishuo.filedownloader.FileDownloader
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(
    path = "/control_center/activities/SOtaActivity", extras = 2, name = "ultra 仓 ota"
)
/**
 * The Activity is its own EventBus subscriber. getView returns null because no presenter view is
 * used.
 */
class SOtaActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private val viewModel by viewModels<SOtaViewModel>()
    private var bleConnectBox: CheckBox? = null
    private var cangOpenBox: CheckBox? = null
    /**
     * These mirror the two checkboxes and are the only inputs to updateStartButtonState.
     */
    private var bleChecked = false
    private var cangOpenChecked = false


    @Autowired(name = "currentSVersion")
    @JvmField
    var currentSVersion : String? = null

    @Autowired(name = "currentResVersion")
    @JvmField
    var currentResVersion : String? = null

    // 设备mac地址
    @Autowired(name = "mac1")
    @JvmField
    var mac1: String? = null
    @Autowired(name = "mac2")
    @JvmField
    var mac2: String? = null

    @Autowired(name = "preSVersion")
    @JvmField
    var preSVersion: FirmwareInfoBean? = null
    @Autowired(name = "preResVersion")
    @JvmField
    var preResVersion: FirmwareInfoBean? = null

    // 开始升级按钮
    private var startButton: TextView? = null

    /**
     * Read once from the DeviceInfoModule singleton on first access and cached afterwards, so a
     * later change of the current device is not seen here.
     */
    val currentDevice: HomeAllBean.DevicesDTO by lazy {
        DeviceInfoModule.getInstance().currentDevice
    }

    /**
     * Relies on ARouter having injected the extras first. onInitView calls inject before this
     * method for that reason.
     */
    private fun initData() {
        val tmp1 = mac1
        val tmp2 = mac2
        // The MAC pair is only seeded when both parts arrived. Otherwise it is filled later from
        // getData.
        if (tmp1 != null && tmp2 != null) {
            viewModel.macAddress.value = Pair(tmp1, tmp2)
        }
        val tmpVersion = currentSVersion
        val tmpPreS = preSVersion
        // A current firmware version and preSVersion are both required, or the screen closes at
        // once. The resource version and preResVersion may stay null.
        if (tmpVersion != null && tmpPreS != null) {
            viewModel.preOtaVersionInfo.value = Pair(tmpPreS, preResVersion)
            // toShort throws NumberFormatException if a version string is not a plain number
            // within Short range.
            viewModel.currentVersion.value = Pair(tmpVersion.toShort(), currentResVersion?.toShort())

            // A missing second MAC triggers a device query. The timeout is posted before the query
            // so a reply handled in getData can cancel it.
            if (mac2 == null) {
                showDialog()
                getMainHandler().postDelayed(timeoutRunnable, 6000L)
                with(WallpaperModel) { currentDevice.queryMacAddress() }
            }

            findViewById<ComToolBar>(R.id.toolbar).titTv?.text =
                resources.getString(R.string.upgrade_action_text)
        } else {
            finish()
        }
    }

    /**
     * Fires only if no AA71 reply of the right length arrives within the six seconds. It then
     * closes the screen.
     */
    private val timeoutRunnable = Runnable {
        dismissDialog()
        toastShow("查询mac地址失败，请退出耳机主页，确认耳机是否连接")
        finish()
    }

    private var loadingDialog: LoadingWithStateNewDialog? = null
    /**
     * The dialog is created once and reused, so repeated calls only change the shown text.
     */
    private fun showLoadingDialog(content: String) {
        if (loadingDialog == null) {
            loadingDialog = LoadingWithStateNewDialog(this).apply {
                setOnDismissListener {

                }
            }
        }
        loadingDialog?.showLoading(content)
    }

    fun showPreparing() {
        showLoadingDialog(getString(R.string.str_upgrade_preparation))
    }

    fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * Example: if otaStatus lies strictly between PrepareFile and Finish and no failure has been
     * recorded, the back press only opens the confirm popup. A null status counts as 0, so before
     * any status is set the screen just closes.
     */
    override fun onBackPressed() {
        if (viewModel.otaStatus.value?.value ?: 0 > OtaStatus.PrepareFile.value
            && viewModel.otaStatus.value?.value ?: 0 < OtaStatus.Finish.value
            && !upgradeFailed
        ) {
            showCancelUpgradePopup()
            return
        }
        finish()
        viewModel.releaseUltraUtil()
    }

    /**
     * The loading dialog is dismissed in both outcomes. Only a failure shows the popup with the
     * two tip lines.
     */
    fun onPrepareResult(succeed: Boolean) {
        dismissLoading()
        if (!succeed) {//升级前提条件不足
            BasePopWindowManager.showSimpleContentPopup(
                this,
                getString(R.string.str_prepare_failed),
                "${getString(R.string.str_prepare_failed_tip1)}\n${getString(R.string.str_prepare_failed_tip2)}",
                getString(R.string.str_confirm)
            )
        }
    }

    fun showPrepareView() {
        findViewById<View>(R.id.rl_prepare).visibility = View.VISIBLE
        findViewById<View>(R.id.rl_ota).visibility = View.GONE
    }


    fun showUpgradeStart() {
        findViewById<TextView>(R.id.progress_status).text =
            resources.getString(R.string.wifi_begin_upgrading)
    }

    fun showUpgradeStartStatus() {
        findViewById<TextView>(R.id.progress_status).text =
            resources.getString(R.string.wifi_begin_upgrading)
    }

    /**
     * 切换升级状态布局：0 进度，1 成功，2 失败
     */
    fun showUpgradeState(type: Int) {
        findViewById<View>(R.id.progress).visibility =
            if (type == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.upgrade_success).visibility =
            if (type == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.upgrade_failed).visibility =
            if (type == 2) View.VISIBLE else View.GONE
    }


    /**
     * The same value drives the percent label and the bar, so 45 shows "45%" and a bar at 45.
     */
    fun updateProgress(progress: Int) {
        findViewById<TextView>(R.id.tv_progress).text = "${progress}%"
        findViewById<ProgressBar>(R.id.progress_bar).setProgress(progress)
    }


    // 升级过程中退出
    fun showCancelUpgradePopup() {
        // Confirming closes the screen and releases the upgrade helper even in mid-upgrade.
        // Cancelling only closes the popup.
        val bean = PopWindowType.FullContentBtnPopWindow(
            resources.getString(R.string.str_prompta),
            resources.getString(R.string.str_upgrading),
            resources.getString(R.string.str_cancel),
            resources.getString(R.string.str_sure),
            onBtnCancelListener = { view -> view.dismiss() },
            onBtnConfirm = { view ->
                view.dismiss()
                finish()
                viewModel.releaseUltraUtil()
            }, popWindowPar = PopWindowPar(Gravity.CENTER, false, false), onCancelListener = null)
        ValvoDexNewUIPopWindow(this, bean)
            .showPopWindow()
    }

    /**
     * 升级成功
     */
    fun showUpgradeSuccess() {
        showUpgradeState(1)
        setTitleImage(R.mipmap.ota_ear_upgrad_success_new)
    }

    /**
     * 升级失败
     */
    private var upgradeFailed = false
    /**
     * Sets upgradeFailed so a later back press finishes directly instead of asking to cancel. The
     * msg text, which may be null, is shown under the failed layout.
     */
    fun onOtaFailed(msg: String?, tips: String) {
        viewModel.releaseUltraUtil()
        upgradeFailed = true
        showUpgradeState(2)
        setTitleImage(R.mipmap.ota_ear_upgrad_fail_new)
        findViewById<TextView>(R.id.tv_failed_progress).text = msg
        Log.d("chenkai", "onOtaFailed msg:$msg ,tips :$tips")
    }

    /**
     * 两项确认都勾选后才允许开始升级
     */
    private fun updateStartButtonState() {
        // Both rows must be ticked. Example: BLE ticked and case not ticked gives a non-clickable
        // button with the grey background.
        val clickable = bleChecked && cangOpenChecked
        startButton?.isClickable = clickable
        startButton?.setBackgroundResource(if (clickable) R.drawable.conner_12_black_gra else R.drawable.conner_12_c8c8c8_gra)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getData(bean: DistributionNetBean) {
        if (bean.sn != currentDevice.sn) return
        if (bean.data.startsWith("AA71")) {
            // A 28-character AA71 reply is split after the four-character prefix into two
            // 12-character parts, chars 4–16 and 16–28, which become the MAC pair. The dialog and
            // the pending timeout are cleared first.
            if (bean.data.length == 28) {
                dismissDialog()
                getMainHandler().removeCallbacks(timeoutRunnable)
                viewModel.macAddress.value = bean.data.substring(4, 16) to bean.data.substring(16,28)
            }
        } else if (bean.data.startsWith("AA72") && bean.data.length == 6) {
            viewModel.upgradeHint.value = bean.data.substring(4, 6) == BroadCastState.Open.value
            Log.d("chenkai" , "OpenBroadCast 返回: BroadCastState.Open.value = ：${BroadCastState.Open.value}")
            Log.d("chenkai" , "OpenBroadCast 返回: viewMode.openBroadCast.value = ：${viewModel.upgradeHint.value}")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_s_ota
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    // 观察升级进度与各步骤的结果
    private fun observeViewModel() {
        viewModel.progressReset.observe(this) {
            // The !! throws if any of these progress LiveData emit null.
            updateProgress(it!!)
        }
        // 下载S的结果
        viewModel.downloadSStatus.observe(this) {
            if (it) {
                // The resource download step is skipped when needUpgradeRes returns false, going
                // straight to OpenBroadCast.
                viewModel.otaStatus.value =  if (viewModel.needUpgradeRes()) {
                    OtaStatus.DownLoadRes
                } else {
                    OtaStatus.OpenBroadCast
                }
            } else {
                dismissLoading()
                toastShow(R.string.str_download_box_failed)
            }
        }
        // 下载res的结果
        viewModel.downloadResStatus.observe(this) {
            if (it) {
                viewModel.otaStatus.value = OtaStatus.OpenBroadCast
            } else {
                dismissLoading()
                toastShow(R.string.str_download_box_failed)
            }
        }
        // 打开广播的结果
        viewModel.upgradeHint.observe(this) {
            if (it) {
                viewModel.otaStatus.value = OtaStatus.ConnectS
            } else {
                dismissLoading()
                toastShow(R.string.str_box_open_bc_failed)
            }
        }

        viewModel.firmwareProgress.observe(this) {
            updateProgress(it!!)
        }
        viewModel.upgradeProgress.observe(this) {
            updateProgress(it!!)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FileDownloader must be set up before any download the view model starts.
        FileDownloader.setup(this)
    }

    override fun onDestroy() {
        // Removing the timeout keeps it from running finish and a toast on a destroyed Activity.
        getMainHandler().removeCallbacks(timeoutRunnable)
        viewModel.releaseUltraUtil()
        super.onDestroy()
    }

    override fun onEvent() {
        // Observers are attached before otaStatus is reset to UnInit so that the reset is
        // observed.
        observeViewModel()
        viewModel.otaStatus.value = OtaStatus.UnInit
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        // Done before initData, which writes macAddress and version values into the view model.
        viewModel.bindObservers(this)
        initData()

        //返回
        findViewById<ComToolBar>(R.id.toolbar).setBackClickListener {
            onBackPressed()
        }
        startButton = findViewById(R.id.bt_start)
        // 点击开始升级
        startButton?.setTriggerClick {
            Log.d("chenkai", "bt_start?.clickWithTrigger")
            Log.d("chenkai", "devicesDTO.electricQuantity : ${currentDevice.electricQuantity} ")
            // Checks run in order and the first failure wins. Example: a charge of 29 shows the
            // power toast even if everything else is ready.
            if (currentDevice.electricQuantity < 30) {
                toastShow(R.string.str_sure_ear_power)
            } else if (DeviceInfoModule.getInstance().isEarpodDisconnect) {
                toastShow(R.string.str_box_open_bc_failed)
            } else if (!WidgetUpdateManager.getInstance().isAddressConnected(
                    viewModel.getFormattedMacAddress()
                )
            ) {
                toastShow(R.string.str_ota_upgrade_tip1)
            } else {
                // 开始升级
                viewModel.otaStatus.value = OtaStatus.CheckingInfo
            }
        }
        findViewById<Button>(R.id.btn_back_failed).setTriggerClick {
            viewModel.releaseUltraUtil()
            // Any open EarPhoneActivity is finished before a fresh one is opened, then this screen
            // closes. The success button below does the same.
            AppManager.getInstance().finishActivityByClass(EarPhoneActivity::class.java)
            ARouter.getInstance().build("/control_center/activities/EarPhoneActivity")
                .navigation()
            finish()
        }
        findViewById<Button>(R.id.btn_back_success).setTriggerClick {
            viewModel.releaseUltraUtil()
            AppManager.getInstance().finishActivityByClass(EarPhoneActivity::class.java)
            ARouter.getInstance().build("/control_center/activities/EarPhoneActivity")
                .navigation()
            finish()
        }
        findViewById<LinearLayout>(R.id.ll_detail).setTriggerClick {
            ARouter.getInstance().build("/control_center/activities/SOtaLogActivity")
                .withSerializable("preSVersion", preSVersion)
                .navigation()
        }

        bleConnectBox = findViewById(R.id.cb_ble_connect)
        cangOpenBox = findViewById(R.id.cb_cang_open)
        findViewById<LinearLayout>(R.id.ll_ble_connect).setTriggerClick {
            Log.d("chenkai", "cb_ble_connect?.isChecked:${bleConnectBox?.isChecked}")
            // The whole row toggles the box. The !! throws if the checkbox view was not found.
            bleConnectBox?.isChecked = !bleConnectBox?.isChecked!!
            bleChecked = bleConnectBox?.isChecked!!
            Log.d("chenkai", "cb_ble_connect?.isChecked:${bleConnectBox?.isChecked}")
            updateStartButtonState()
        }
        findViewById<LinearLayout>(R.id.ll_cang_open).setTriggerClick {
            Log.d("chenkai", "cb_cang_open?.isChecked:${cangOpenBox?.isChecked}")
            cangOpenBox?.isChecked = !cangOpenBox?.isChecked!!
            cangOpenChecked = cangOpenBox?.isChecked!!
            Log.d("chenkai", "cb_cang_open?.isChecked:${cangOpenBox?.isChecked}")
            updateStartButtonState()
        }
        // Applies the initial unticked state, so the button starts non-clickable with the grey
        // background.
        updateStartButtonState()
    }

    /**
     * 更新标题图片
     */
    private fun setTitleImage(resId: Int) {
        findViewById<View>(R.id.ota_title_img).setBackgroundResource(resId)
    }

    /**
     * Switches from the prepare view to the upgrade view with the progress layout, 0%, and the
     * upgrading title image.
     */
    fun startUpgradeUi() {
        showUpgradeState(0)
        findViewById<View>(R.id.rl_prepare).visibility = View.GONE
        findViewById<View>(R.id.rl_ota).visibility = View.VISIBLE
        updateProgress(0)
        setTitleImage(R.mipmap.ota_ear_upgrading_flga_new)
        findViewById<TextView>(R.id.progress_status).text =
            resources.getString(R.string.start_update)
    }
}
