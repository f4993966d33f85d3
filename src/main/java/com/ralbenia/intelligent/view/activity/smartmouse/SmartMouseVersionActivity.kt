/*
 * Drives the firmware upgrade screen for a mouse device. It reads the update flag, target firmware
 * and current version name from the launching intent into MouseVersionViewModel. After that it
 * redraws whenever the view model's LiveData change: the integer update flag picks the screen
 * state, the firmware info fills the version texts and progress values move the bar. Bluetooth
 * data reaches the view model in two ways: through a CommBleBroadcastReceiver registered with it,
 * and through sticky EventBus events filtered by device serial number. onInitView must run before
 * onEvent, because onEvent touches lateinit views that onInitView binds.
 */
package com.ralbenia.intelligent.view.activity.smartmouse

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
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
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.formatMoneyTwoDecimals
import com.base.module_common.extension.setTriggerClick
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.smartmouse.vm.MouseVersionViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.flyco.roundview.RoundTextView
import com.orhanobut.logger.Logger
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/SmartMouseVersionActivity",extras = 2,name = "智能鼠标ota升级页面")
class SmartMouseVersionActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    val mTAG = "SmartMouseVersionActivity"

    /**
     * Holds the screen's state (update flag, firmware info, version name, device and progress),
     * and the receiver in registerBleReceiver is given this same instance.
     */
    val mViewModel by viewModels<MouseVersionViewModel>()
    /**
     * Kept so that updateStatusUi can close the interrupt-upgrade warning once the flag changes;
     * it stays null until the back icon is pressed while the flag is 0.
     */
    var popWindow: ContentWithBtnPopWindow? = null

    lateinit var mToolbar: ComToolBar
    lateinit var mScrollView: ScrollView
    lateinit var mRootLayout: RelativeLayout
    lateinit var mValueLayout: LinearLayout
    lateinit var mVersionDescripLayout: LinearLayout
    lateinit var mOtaBgLayout: RelativeLayout
    lateinit var mDeviceImage: ImageView
    lateinit var mVersionNum: TextView
    lateinit var mDividerView: View
    lateinit var mVersionNumber: TextView
    lateinit var mVersionBetter: TextView
    lateinit var mLoadLayout: LinearLayout
    lateinit var mLoadText: TextView
    lateinit var mProgressBar: ProgressBar
    lateinit var mUpgradingNotice: TextView
    lateinit var mLoadStateLayout: LinearLayout
    lateinit var mLoadStateText: TextView
    lateinit var mResultNotice: TextView
    lateinit var mStartUpdateButton: RoundTextView
    lateinit var mUpdateNotice: TextView
    lateinit var mBackBtn: RoundTextView

    override fun getLayoutId(): Int = R.layout.activity_mouse_version

    override fun getView(): BaseView<Any>? = null

    override fun onEvent() {
        findViewById<View>(R.id.iv_left_icon).setTriggerClick {
            // Flag 0 is the running-upgrade state, so leaving asks for confirmation first. Any
            // other flag closes the page at once, including -1 from a missing intent extra.
            if (mViewModel.getUpdateFlag() == 0) {
                popWindow = PopWindowUtils.showContentWithTwoBtnsStyled(this,resources.getString(R.string.str_cancel),resources.getString(R.string.interrupt_upgrad),
                    resources.getString(R.string.set_page_warning),resources.getString(R.string.str_upgrading),
                    object :ContentWithBtnPopWindow.TwoBtnClickListener{
                        // Nothing happens on this side, so the user stays on the upgrade page.
                        override fun onLeftBtnClick() {

                        }

                        override fun onRightBtnClick() {
                            finish()
                        }

                    })
            } else {
                finish()
            }
        }
        mBackBtn.setTriggerClick {
            finish()
        }
        mStartUpdateButton.setTriggerClick {
            // The boolean from isUpdateInProgress picks the branch. True switches the page to the
            // progress view and hides the start button and version texts. False leaves the page
            // unchanged and only shows the parse-error toast.
            if (mViewModel.isUpdateInProgress(lifecycle)) {
                // The display stays awake for the whole upgrade; flags 1 and 2 turn this off
                // again.
                mRootLayout.keepScreenOn = true
                mLoadLayout.visibility = View.VISIBLE
                mScrollView.setBackgroundColor(resources.getColor(R.color.c_FFFFFF))
                mValueLayout.setBackgroundDrawable(null)
                mUpgradingNotice.text = mViewModel.getUploadNoticeText()
                mUpdateNotice.text = ""
                mStartUpdateButton.visibility = View.GONE
                mVersionNumber.visibility = View.GONE
                mVersionBetter.visibility = View.GONE
            } else {
                toastShow(getString(R.string.parse_the_exception))
            }
        }
        // This handler and the firmware handler re-read the view model instead of using the
        // emitted value.
        mViewModel.getUpdateFlagLiveData().observe(this) {
            onUpgradeStatusChanged(it)
        }
        // A connection change does not redraw anything directly. It asks the view model to
        // recompute the update flag, and the flag's LiveData then drives updateStatusUi.
        mViewModel.getConnectStateLiveData().observe(this) {
            onConnectStatusChanged(it)
        }
        mViewModel.getFirmwareInfoLiveData().observe(this){
            onFirmwareInfoChanged(it)
        }
        mViewModel.getProgress().observe(this) {
            onProgressChanged(it)
        }
        // Runs after the observers are attached, so the values set here reach the handlers above
        // through LiveData once the activity is active.
        readIntentExtras()
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        mToolbar = findViewById(R.id.toolbar)
        mScrollView = findViewById(R.id.scroll_view)
        mRootLayout = findViewById(R.id.root_rl)
        mValueLayout = findViewById(R.id.layout_value)
        mVersionDescripLayout = findViewById(R.id.version_descrip_ll)
        mOtaBgLayout = findViewById(R.id.rl_ota_bg)
        mDeviceImage = findViewById(R.id.iv_device)
        mVersionNum = findViewById(R.id.version_num)
        mDividerView = findViewById(R.id.view_divider)
        mVersionNumber = findViewById(R.id.version_number)
        mVersionBetter = findViewById(R.id.version_better)
        mLoadLayout = findViewById(R.id.load_ll)
        mLoadText = findViewById(R.id.load_text)
        mProgressBar = findViewById(R.id.progress_bar)
        mUpgradingNotice = findViewById(R.id.tv_upgrading_notice)
        mLoadStateLayout = findViewById(R.id.load_state_ll)
        mLoadStateText = findViewById(R.id.load_state_text)
        mResultNotice = findViewById(R.id.result_notice)
        mStartUpdateButton = findViewById(R.id.start_update)
        mUpdateNotice = findViewById(R.id.update_notice)
        mBackBtn = findViewById(R.id.back_btn)
        // registerBleReceiver stores the current device in the view model, and loadMousePicture
        // builds its file path from that device's model, so this order must stay.
        registerBleReceiver()
        loadMousePicture()
    }

    /**
     * The parameter is ignored; updateStatusUi reads the flag from the view model again.
     */
    private fun onUpgradeStatusChanged(updateFlag: Int?) {
        updateStatusUi()
    }

    private fun onConnectStatusChanged(connectState: Int) {
        Logger.d("$mTAG mConnectStatusLiveData : $connectState")
        mViewModel.refreshUpdateFlag()
    }

    private fun onFirmwareInfoChanged(firmwareInfo: FirmwareInfoBean?) {
        showNewVersionInfo()
    }

    private fun onProgressChanged(progress: Double) {
        updateProgress(progress)
    }

    private fun readIntentExtras() {
        // A missing flag extra defaults to -1, the already-newest state, which also makes
        // showNewVersionInfo return early.
        mViewModel.setUpdateFlag(intent.getIntExtra("new_version_flag", -1))
        // The version_info_flag extra is required. Casting a missing (null) extra to the non-null
        // FirmwareInfoBean throws, so the screen cannot start without it.
        mViewModel.setFirmwareInfo(intent.getSerializableExtra("version_info_flag") as FirmwareInfoBean)
        mViewModel.setVersionName(intent.getStringExtra("current_version_flag"))
    }

    private fun showNewVersionInfo() {
        // With flag -1 there is no newer firmware to offer, so the version texts and start button
        // stay as the layout defines them.
        if (mViewModel.getUpdateFlag() == -1){
            return
        }
        mVersionDescripLayout.visibility = View.VISIBLE
        mLoadLayout.visibility = View.GONE
        mLoadStateLayout.visibility = View.GONE
        mBackBtn.visibility = View.GONE
        mStartUpdateButton.visibility = View.VISIBLE
        mStartUpdateButton.isEnabled = true
        // This is the same enabled background that flag 4 restores after flag 3 greys the button
        // out.
        mStartUpdateButton.delegate.setBackgroundColor(resources.getColor(R.color.c_FFE800))
        mVersionNum.text = resources.getString(R.string.current_version) + mViewModel.getVersionName()
        mVersionNumber.text = resources.getString(R.string.new_version) + mViewModel.getFirmwareInfo()?.versionName
        mVersionBetter.text = mViewModel.getUpgradeLogText()
        mUpdateNotice.text = mViewModel.getUploadNoticeText()
    }

    private fun updateProgress(progress: Double) {
        // The bar only takes whole numbers, and toInt truncates: 42.68 sets the bar to 42. The
        // label beside it is formatted from the full double by formatMoneyTwoDecimals.
        mProgressBar.progress = progress.toInt()
        mLoadText.text = "${getString(R.string.str_upgrading_ota)} ${progress.formatMoneyTwoDecimals()}%"
    }

    private fun updateStatusUi() {
        // Maps the update flag to a screen state: -1 already newest, 0 left alone, 1 failure, 2
        // success, 3 start button disabled, 4 start button enabled with the upgrading images. Any
        // other value changes nothing.
        when (mViewModel.getUpdateFlag()) {
            -1 -> {
                showLoadingState()
                mResultNotice.visibility = View.GONE
                mLoadStateText.text = resources.getString(R.string.is_newest_version)
            }
            0 -> {
                // upgrade in progress: the screen is left as it is
            }
            // Failure and success both end the upgrade. Each hides the progress area, closes any
            // open warning, releases the keep-screen-on flag and clears isOta in DeviceInfoModule.
            1 -> {
                showLoadingState()
                mResultNotice.visibility = View.VISIBLE
                mResultNotice.text = resources.getString(R.string.ear_ota_fail_notice)
                //加载前景色变为红色
                mLoadStateText.setTextColor(getColor(R.color.c_e92525))
                mDeviceImage.setImageResource(R.mipmap.ota_ear_upgrad_fail)
                mOtaBgLayout.setBackgroundResource(R.mipmap.ota_ear_bg)
                mLoadStateText.text = resources.getString(R.string.upgrade_failure)
                popWindow?.dismiss()
                mRootLayout.keepScreenOn = false
                DeviceInfoModule.getInstance().isOta = false
            }
            // Success does not reset the state text colour, so that text keeps whatever colour it
            // already had.
            2 -> {
                showLoadingState()
                mResultNotice.visibility = View.VISIBLE
                mResultNotice.text = resources.getString(R.string.disconnect_then_connect)
                mDeviceImage.setImageResource(R.mipmap.ota_ear_upgrad_success)
                mOtaBgLayout.setBackgroundResource(R.mipmap.ota_ear_bg)
                mLoadStateText.text = resources.getString(R.string.upgrade_success)
                popWindow?.dismiss()
                mRootLayout.keepScreenOn = false
                DeviceInfoModule.getInstance().isOta = false
            }

            // Disables and greys the start button and closes the warning popup, but leaves the
            // images unchanged.
            3 -> {
                mStartUpdateButton.isEnabled = false
                mStartUpdateButton.delegate.setBackgroundColor(resources.getColor(R.color.c_e8e8e8))
                mStartUpdateButton.setTextColor(resources.getColor(R.color.c_999999))
                popWindow?.dismiss()
            }
            4 -> {
                mDeviceImage.setImageResource(R.mipmap.ota_ear_upgrading_flga)
                mOtaBgLayout.setBackgroundResource(R.mipmap.ota_ear_loading_bg)
                mStartUpdateButton.isEnabled = true
                mStartUpdateButton.delegate.setBackgroundColor(resources.getColor(R.color.c_FFE800))
                mStartUpdateButton.setTextColor(resources.getColor(R.color.c_111113))
                popWindow?.dismiss()
            }
        }
    }

    private fun registerBleReceiver() {
        // Must run before loadMousePicture and before any Bluetooth event is matched, because both
        // read deviceDto.
        mViewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        // The receiver gets this activity and the shared view model.
        CommBleBroadcastReceiver(this, mViewModel).register()
    }

    /**
     * This is a sticky subscription: the most recently posted DistributionNetBean is also
     * delivered at registration, and delivery always happens on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onReceivingBluetoothData(bean: DistributionNetBean?) {
        bean?.let {
            Logger.d("$mTAG onReceivingBluetoothData = $bean")
            // Only data for the device held in the view model is parsed. If deviceDto is null,
            // only beans whose sn is also null match.
            if (bean.sn == mViewModel.deviceDto?.sn)
                mViewModel.parseDistributionData(bean)
        }
    }

    /**
     * Shared by flags -1, 1 and 2: it swaps the progress area and start button for the result area
     * and the back button.
     */
    private fun showLoadingState() {
        mLoadLayout.visibility = View.GONE
        mStartUpdateButton.visibility = View.GONE
        mLoadStateLayout.visibility = View.VISIBLE
        mBackBtn.visibility = View.VISIBLE
    }

    fun loadMousePicture() {
        // The path has the form appRootDir/<device model>/f02_mouse_ota_pic.png, where the model
        // comes from the device stored by registerBleReceiver.
        val filePath =
            FileUtils.getAppRootDir(this) + File.separator + mViewModel.deviceDto?.model + File.separator + "f02_mouse_ota_pic.png"
        // If the picture is not on disk, the layout's image stays. Flags 1, 2 and 4 later replace
        // the image either way.
        if (File(filePath).exists()) {
            GlideUtil.loadWithoutCache(this, filePath, mDeviceImage)
        }
    }
}
