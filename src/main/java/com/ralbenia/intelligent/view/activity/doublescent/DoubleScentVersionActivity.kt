/*
 * Shows a firmware upgrade screen for the device held by DeviceInfoModule, driven by
 * DScentVersionViewModel. Widgets are bound once in init(), and every handler here reads those
 * lateinit fields. onEvent wires the click handlers and attaches four LiveData observers: flag
 * changes redraw the state panel, connection changes advance the flag, firmware changes refill the
 * description, and progress values fill the bar. The integer updateFlag chooses the layout: a
 * description panel with a start button, or a result panel with a back button.
 */
package com.ralbenia.intelligent.view.activity.doublescent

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
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.formatMoneyTwoDecimals
import com.base.module_common.extension.setTriggerClick
import com.valvodex.model.control.FirmwareInfoBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.ScentBleBroadcastReceiver
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.DScentVersionViewModel
import com.flyco.roundview.RoundTextView

/**
 * Registered with ARouter under this path so other modules can open the screen by route.
 */
@Route(name = "双香页面", path = "/control_center/activities/DoubleScentVersionActivity", extras = 2)
class DoubleScentVersionActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Obtained with the activity-scoped viewModels delegate, so the same instance outlives
     * configuration changes.
     */
    val viewModel by viewModels<DScentVersionViewModel>()
    lateinit var rootLayout:RelativeLayout
    lateinit var versionDescripLayout:LinearLayout // 更新描述
    lateinit var deviceImage:ImageView
    lateinit var versionNum:TextView // 当前版本号
    lateinit var newVersionText:TextView // 新版本号
    lateinit var versionBetter:TextView // 版本更新服务内容
    lateinit var updateNotice:TextView // 更新说明
    lateinit var loadLayout:LinearLayout // 进度布局
    lateinit var progressBar:ProgressBar
    lateinit var loadText:TextView
    lateinit var loadStateLayout:LinearLayout
    lateinit var loadStateImage:ImageView
    lateinit var loadStateText:TextView
    lateinit var backButton:RoundTextView
    lateinit var startUpdateButton:RoundTextView
    lateinit var resultNotice:TextView
    /**
     * Kept so that updateStateView can close the confirmation pop-up when the flag moves to a
     * result or button state.
     */
    var popWindow: ContentWithBtnPopWindow? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_scent_version
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    private fun onIconBackClick(){
        // While updateFlag is 0, the back icon asks for confirmation first; only the right button
        // closes the screen, and the left one leaves it open. With any other flag it closes at
        // once.
        if (viewModel.updateFlag == 0){
            popWindow = PopWindowUtils.showContentWithTwoBtnsStyled(this@DoubleScentVersionActivity,
                resources.getString(R.string.str_cancel), resources.getString(R.string.interrupt_upgrad),
                resources.getString(R.string.set_page_warning), resources.getString(R.string.str_upgrading),object: ContentWithBtnPopWindow.TwoBtnClickListener{
                    override fun onLeftBtnClick() {}
                    override fun onRightBtnClick() {
                        finish()
                    }
                })
        }else{
            finish()
        }
    }

    private fun onBackButtonClick(){
        finish()
    }

    private fun onStartUpdateClick(){
        // If isUpdating returns true, the screen is held awake and the progress panel replaces the
        // start button. States 1 and 2 release the wake hold later. If it returns false, only a
        // toast is shown and the layout is unchanged.
        if (viewModel.isUpdating(lifecycle)){
            rootLayout.keepScreenOn = true
            loadLayout.visibility = View.VISIBLE
            startUpdateButton.visibility = View.GONE
        }else{
            toastShow(getString(R.string.parse_the_exception))
        }
    }

    override fun onEvent() {
        findViewById<View>(R.id.iv_left_icon).setTriggerClick {
            onIconBackClick()
        }
        backButton.setTriggerClick {
            onBackButtonClick()
        }
        startUpdateButton.setTriggerClick {
            onStartUpdateClick()
        }
        // initData runs after all four observers are attached, so the values it saves are picked
        // up by them.
        viewModel.updateFlagLiveData.observe(this){
            onStateChanged()
        }
        viewModel.getConnectStateLiveData().observe(this){
            onStatusRefresh()
        }
        viewModel.firmwareLiveData.observe(this){
            onFirmwareInfoChanged()
        }
        viewModel.progressData.observe(this) {
            onProgressChanged(it)
        }
        initData()
    }

    private fun onStateChanged(){
        updateStateView()
    }

    private fun onStatusRefresh(){
        // A connection-state change does not redraw anything here; it only asks the view model to
        // move updateFlag on.
        viewModel.advanceUpdateFlag()
    }

    private fun onFirmwareInfoChanged(){
        // 更新信息
        showUpdateInfo()

    }

    private fun onProgressChanged(progress: Double){
        // 更新进度
        showProgress(progress)
    }

    private fun initData() {
        viewModel.setDevice(DeviceInfoModule.getInstance().currentDevice)
        // The flag defaults to -1 when the extra is absent, which showUpdateInfo skips and
        // updateStateView shows as the newest-version result.
        viewModel.saveUpdateFlag(intent.getIntExtra("new_version_flag",-1))
        // The extra must be present and be a FirmwareInfoBean, because the cast is to a non-null
        // type.
        viewModel.saveFirmware(intent.getSerializableExtra("version_info_flag") as FirmwareInfoBean)
        viewModel.saveVersionName(intent.getStringExtra("current_version_flag"))
        // The receiver is given both the activity and the view model, so broadcasts can feed state
        // into the same view model the observers watch.
        ScentBleBroadcastReceiver(this,viewModel).register()

    }

    override fun onInitView(savedInstanceState: Bundle?) {
        init()
        findViewById<TextView>(R.id.tv_tit).setText(R.string.str_ipbm_upgrate)
        deviceImage.setImageResource(R.mipmap.ic_double_scent_ota)
    }


    private fun init(){
        rootLayout = findViewById(R.id.root_rl)
        versionDescripLayout = findViewById(R.id.version_descrip_ll)
        deviceImage = findViewById(R.id.iv_device)
        versionNum = findViewById(R.id.version_num)
        newVersionText = findViewById(R.id.version_number)
        versionBetter = findViewById(R.id.version_better)
        updateNotice = findViewById(R.id.update_notice)
        loadLayout = findViewById(R.id.load_ll) // 进度布局
        progressBar = findViewById(R.id.progress_bar)
        loadText = findViewById(R.id.load_text)
        loadStateLayout = findViewById(R.id.load_state_ll)
        loadStateImage = findViewById(R.id.load_state_iv)
        loadStateText = findViewById(R.id.load_state_text)
        backButton = findViewById(R.id.back_btn)
        startUpdateButton = findViewById(R.id.start_update)
        resultNotice = findViewById(R.id.result_notice)
    }

    private fun showUpdateInfo(){
        // Returning early for -1 keeps the newest-version result panel from being replaced by the
        // description panel.
        if (viewModel.updateFlag == -1){
            return
        }
        versionDescripLayout.visibility = View.VISIBLE
        loadLayout.visibility = View.GONE
        loadStateLayout.visibility = View.GONE
        backButton.visibility = View.GONE
        startUpdateButton.visibility = View.VISIBLE
        startUpdateButton.isEnabled = true
        startUpdateButton.delegate.setBackgroundColor(resources.getColor(R.color.c_FD6906))
        // Both version labels append ".0" to the stored name, so a name of "3" is shown as "3.0".
        versionNum.text = viewModel.versionName+".0"
        var bean = viewModel.firmware
        newVersionText.text = resources.getString(R.string.new_version)+bean?.versionName+".0"
        versionBetter.text = viewModel.upgradeLogText
        updateNotice.text = viewModel.updateTip

    }

    private fun showProgress(progress:Double){
        // The bar takes the truncated integer, so 42.7 sets it to 42, while the text keeps the
        // decimals through formatMoneyTwoDecimals plus a percent sign.
        progressBar.progress = progress.toInt()
        loadText.text = progress.formatMoneyTwoDecimals() + "%"
    }

    private fun updateStateView(){
        // Values 0 and any unlisted value change nothing. Values 1 and 2 show the result panel
        // with the failure or success image, dismiss the pop-up and release keep-screen-on. Value
        // -1 shows the result panel without the notice line. Values 3 and 4 only disable or
        // re-enable the start button, with its background switching between the two colours.
        when(viewModel.updateFlag){
            0 -> {

            }
            1 -> {
                // 更新失败
                showLoadingView()
                resultNotice.visibility = View.VISIBLE
                resultNotice.text = getString(R.string.str_update_error_tip)
                loadStateImage.setImageResource(R.mipmap.load_failure_bg)
                loadStateText.text = resources.getString(R.string.upgrade_failure)
                popWindow?.dismiss()
                rootLayout.keepScreenOn = false
            }
            2 -> {
                // 更新成功
                showLoadingView()
                resultNotice.visibility = View.VISIBLE
                resultNotice.text = resources.getString(R.string.disconnect_then_connect)
                loadStateImage.setImageResource(R.mipmap.load_success_bg)
                loadStateText.text = resources.getString(R.string.upgrade_success)
                popWindow?.dismiss()
                rootLayout.keepScreenOn = false
            }
            -1 -> {
                // 最新版本
                showLoadingView()
                resultNotice.visibility = View.GONE
                loadStateImage.setImageResource(R.mipmap.load_success_bg)
                // Unlike 1 and 2, this branch leaves keepScreenOn and the pop-up as they are.
                loadStateText.text = resources.getString(R.string.is_newest_version)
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
        }
    }

    /**
     * Switches to the result layout by hiding the description, progress and start button, and
     * showing the state panel and back button. Each result branch then fills in the image and
     * text.
     */
    private fun showLoadingView(){
        versionDescripLayout.visibility = View.GONE
        loadLayout.visibility = View.GONE
        startUpdateButton.visibility = View.GONE
        loadStateLayout.visibility = View.VISIBLE
        backButton.visibility = View.VISIBLE
    }
}
