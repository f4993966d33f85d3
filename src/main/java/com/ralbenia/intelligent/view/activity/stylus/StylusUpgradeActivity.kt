/*
 * Runs the stylus firmware upgrade screen: it shows the current and offered firmware, starts the
 * download-and-flash through the view model, and turns the OTA states it receives into a progress
 * bar and success or failure layouts. Input comes from the current device in DeviceInfoModule and
 * an optional firmwareData intent extra. The view model's firmware info, OTA state and connection
 * state LiveData feed updateFirmwareInfo, handleOtaState and updateViewForState. The upgradeState
 * field is set by the start, success and failure paths, and handleBack reads it to choose between
 * a cancel dialog, a success result or a plain finish. The global isOta flag is set when the
 * upgrade starts and is cleared on success, failure or a confirmed cancel.
 */
package com.ralbenia.intelligent.view.activity.stylus

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.FileUtils
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.base.module_common.extension.getClassSimpleName
import com.base.module_common.extension.setSafeClick
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.FirmwareInfoBean
import com.bumptech.glide.Glide
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityStylusUpgradeBinding
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.flyco.roundview.RoundTextView
import com.jieli.otasdk.data.constant.OtaConstant
import com.jieli.otasdk.data.model.ota.OTAEnd
import com.jieli.otasdk.data.model.ota.OTAState
import com.jieli.otasdk.data.model.ota.OTAWorking
import com.lxj.xpopup.core.BasePopupView
import com.orhanobut.logger.Logger
import org.json.JSONArray
import org.json.JSONException
import kotlin.math.min

@Route(path = "/control_center/activities/StylusUpgradeActivity", name = "电容笔OTA升级页面")
class StylusUpgradeActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Assigned in onInitView, so touching it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mBinding: ActivityStylusUpgradeBinding
    val viewModel : StylusUpgradeViewModel by viewModels()
    //升级的状态，初始不升级
    var upgradeState = 4

    override fun getLayoutId(): Int {
        return R.layout.activity_stylus_upgrade
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onEvent() {
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Binds to the view already found by root_rl rather than inflating a second copy of the
        // layout.
        mBinding = ActivityStylusUpgradeBinding.bind(
            findViewById(R.id.root_rl)
        )

        // Must run first, because the version text, the receiver check and the device image below
        // all read deviceDto or the current device.
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        mBinding.versionNum.text = viewModel.deviceDto?.softVersion
        // If the device is already connected, registration pushes state 2 into the view model, so
        // the direct updateViewForState call below sees it even before the observer fires.
        registerBleReceiver()
        initObserver()
        viewModel.getConnectStateLiveData().observe(this, ::onStateChanged)
        updateViewForState(viewModel.connectState)

        // The as? cast gives null for a missing extra or one of another type, and then nothing is
        // posted. Otherwise the observer registered in initObserver renders the bean.
        val data = intent.getSerializableExtra("firmwareData") as? FirmwareInfoBean
        if (data != null) {
            viewModel.firmwareInfoLiveData.value = data
        }

        // A locally cached device icon takes priority, and the image URL is loaded through Glide
        // only when no cached bitmap exists.
        val bitMap = FileUtils.loadCachedBitmap(this,
            viewModel.deviceDto?.model,
            "pen_deviceicon.png"
        )
        if(bitMap != null){
            mBinding.ivDevice.setImageBitmap(bitMap)
        }else {
            Glide.with(this)
                .load(viewModel.deviceDto?.deviceImgUrl)
                .into(mBinding.ivDevice)
        }
        mBinding.startUpdate.setSafeClick(::onStartUpgradeClicked)
        mBinding.backBtn.setSafeClick(::navigateToMain)
        mBinding.toolbar.setLeftIconClick(::onBackViewClicked)
    }

    /**
     * State 2 is the value registerBleReceiver posts for a connected device, and every other value
     * takes the other branch.
     */
    private fun updateViewForState(state: Int) {
        if (state == 2) {
            showIdleLayout()
        } else {
            showOtherLayout()
        }
    }

    private fun showIdleLayout() {}

    private fun showOtherLayout() {}

    fun initObserver(){
        viewModel.firmwareInfoLiveData.observe(this, ::updateFirmwareInfo)
        viewModel.otaStateLiveData.observe(this, ::onOtaStateChanged)
    }

    /**
     * The receiver is given this activity and the view model. Only the already-connected case is
     * pushed here, and later changes arrive through the receiver.
     */
    private fun registerBleReceiver() {
        val receiver = CommBleBroadcastReceiver(this, viewModel)
        receiver.register()
        if (Ble.getInstance().isConnected(DeviceInfoModule.getInstance().currentDevice.sn)) {
            viewModel.updateConnectStatus(2)
        }
    }

    /**
     * Used by both the success and failure paths to hide the progress and start areas and show the
     * result area with the back button.
     */
    private fun showUpgradingLayout() {
        mBinding.loadLl.visibility = View.GONE
        mBinding.startUpdate.visibility = View.GONE
        mBinding.loadStateLl.visibility = View.VISIBLE
        mBinding.backBtn.visibility = View.VISIBLE
    }

    /**
     * Routes the system back key through handleBack so an upgrade in progress asks for
     * confirmation instead of closing.
     */
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        handleBack()
    }

    private fun startUpgrade() {
        // The global OTA flag and keep-screen-on stay set until a success or failure handler
        // clears them; a confirmed cancel clears the flag and closes the page.
        DeviceInfoModule.getInstance().isOta = true
        mBinding.root.keepScreenOn = true
        mBinding.loadLl.visibility = View.VISIBLE
        mBinding.startUpdate.visibility = View.GONE
        viewModel.downloadFirmwareAndStart()

        // From this point on, back presses open the cancel-confirmation dialog instead of closing
        // the page.
        upgradeState = 0
    }

    private fun dismissPopup(view: BasePopupView) {
        view.dismiss()
    }

    /**
     * Order matters: the view model jobs are cancelled and the global flag is cleared before the
     * page finishes.
     */
    private fun cancelUpgradeAndFinish(view: BasePopupView) {
        view.dismiss()
        viewModel.cancelJobs()
        DeviceInfoModule.getInstance().isOta = false
        finish()
    }

    /**
     * A null bean is ignored, so any previously shown version and log text stay in place.
     */
    fun updateFirmwareInfo(bean: FirmwareInfoBean?) {
        if (null != bean) {
            mBinding.versionBetter.text = formatUpgradeLog(bean.upgradeLog)
            mBinding.versionBetter.visibility = View.VISIBLE
            mBinding.versionNumber.text = bean.versionName
        }
    }

    fun onOtaStateChanged(state: OTAState) {
        handleOtaState(state)
    }

    fun onStateChanged(state: Int) {
        updateViewForState(state)
    }

    private fun onStartUpgradeClicked(view: RoundTextView) {
        startUpgrade()
    }

    /**
     * Existing stylus main and settings pages are closed before a fresh main page is opened
     * through the router, and then this page finishes too.
     */
    fun navigateToMain(view: RoundTextView) {
        AppManager.getInstance().finishActivityByClass(StylusMainActivity::class.java)
        AppManager.getInstance().finishActivityByClass(StylusGeneralSettingActivity::class.java)
        ARouter.getInstance().build("/control_center/activities/StylusMainActivity").navigation()
        finish()
    }

    fun onBackViewClicked(view: View?) {
        handleBack()
    }

    /**
     * Clears keep-screen-on and sets state 2, so a later back press returns RESULT_OK instead of
     * closing silently.
     */
    private fun showUpgradeSuccess() {
        Logger.d(" refreshUISuccess")
        showUpgradingLayout()
        mBinding.getRoot().setKeepScreenOn(false)
        upgradeState = 2

        mBinding.resultNotice.visibility = View.VISIBLE
        mBinding.resultNotice.text = getResources().getString(R.string.disconnect_then_connect)
        mBinding.loadStateText.setText(getResources().getString(R.string.upgrade_success))
        mBinding.ivDevice.setImageResource(R.mipmap.ota_ear_upgrad_success_new)
    }

    /**
     * 0 means upgrading, 2 means success, and any other value, including the initial 4 and
     * failure's 1, just finishes.
     */
    fun handleBack() {
        when (upgradeState) {
            0 -> {//升级中 弹窗取消升级
                // Cancel only dismisses the dialog, while confirm stops the upgrade, clears isOta
                // and closes the page.
                val mPopWindow = ValvoDexNewUIPopWindow(
                    this,
                    PopWindowType.FullContentBtnPopWindow(
                        getResources().getString(R.string.str_prompta),
                        getResources().getString(R.string.str_upgrading),
                        getResources().getString(R.string.str_cancel),
                        getResources().getString(R.string.str_sure),
                        onBtnCancelListener = { dismissPopup(it!!) },
                        onBtnConfirm = { cancelUpgradeAndFinish(it!!) },
                        PopWindowPar(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL, false, false),
                        null,
                        null
                    )
                )
                mPopWindow.show()
            }

            2 -> {//升级成功
                val intent = Intent()
                // This branch runs only when upgradeState is 2, so the flag sent back to the
                // caller is always true.
                intent.putExtra("is_ungrade_success_flag", upgradeState == 2)
                setResult(RESULT_OK, intent)
                finish()
            }

            else -> {//默认，升级失败等 直接关闭页面
                finish()
            }
        }
    }


    /**
     * Also clears both global OTA flags, so the app no longer treats the device as being upgraded.
     */
    fun showUpgradeFailure() {
        mBinding.root.keepScreenOn = false
        showUpgradingLayout()
        upgradeState = 1
        mBinding.resultNotice.visibility = View.VISIBLE
        mBinding.resultNotice.setText(R.string.ear_ota_fail_notice)
        mBinding.loadStateText.setText(R.string.upgrade_failure)

        mBinding.ivDevice.setImageResource(R.mipmap.ota_ear_upgrad_fail_new)
        mBinding.loadStateText.setTextColor(getColor(R.color.c_181a20))

        DeviceInfoModule.getInstance().isOta = false
        DeviceInfoModule.getInstance().isOtaDisconnect = false
    }

    /**
     * Numbers each entry of a JSON array. For example, ["Fix A","Fix B"] becomes "1.Fix A 2.Fix
     * B", and null or empty input gives "".
     */
    fun formatUpgradeLog(logInfo: String?): String {
        if (TextUtils.isEmpty(logInfo)) {
            return ""
        }
        val sb = StringBuilder()
        try {
            val jsonArray = JSONArray(logInfo)
            for (i in 0 until jsonArray.length()) {
                // The last entry gets no trailing space.
                if (i == jsonArray.length() - 1) {
                    sb.append(i + 1).append(".").append(jsonArray.get(i))
                } else {
                    sb.append(i + 1).append(".").append(jsonArray.get(i)).append(" ")
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return sb.toString()
    }


    //处理 ota 升级状态
    fun handleOtaState(otaState: OTAState) {
        Logger.d("${this.getClassSimpleName()} handleOtaState: $otaState")
        when (otaState.state) {
            // State 0 is treated as an OTAEnd, so any other type with state 0 would throw
            // ClassCastException on the cast.
            0 -> {
                mBinding.getRoot().setKeepScreenOn(false)
                val errorState = otaState as OTAEnd
                // Code 0 means success. Code 16392 changes nothing beyond the keep-screen-on flag
                // already cleared above, and every other code, including 1048575, shows failure.
                when (errorState.code) {
                    1048575 -> {
                        upgradeState = 1
                        showUpgradeFailure()
                    }
                    16392 -> {}
                    0 -> {
                        mBinding.progressBar.progress = 100
                        upgradeState = 2
                        onUpgradeSuccess()
                    }
                    else -> {
                        OtaConstant.formatString(
                            "code: %d(0x%X), %s",
                            errorState.code,
                            errorState.code,
                            errorState.message
                        )
                        upgradeState = 1
                        showUpgradeFailure()
                    }
                }
            }
            // State 1 resets the bar to 0 and keeps the screen awake while work runs.
            1 -> {
                mBinding.getRoot().setKeepScreenOn(true)
                mBinding.progressBar.progress = 0
            }
            // Each phase fills half the bar. For example, type 0 at 80 gives round(40.0) = 40, and
            // any other type at 80 gives 40 + 50 = 90.
            2 -> {
                val workingState = otaState as OTAWorking
                var progress: Int =
                if (workingState.type == 0) {
                    (Math.round((workingState.progress / 2.0f))).toInt()
                } else {
                    (Math.round((workingState.progress / 2.0f))).toInt()+50
                }

                // Rounding can exceed the limit, since 99 rounds to 50 and adds 50, so the value
                // is capped at 100.
                progress = min(progress, 100)
                mBinding.progressBar.progress = progress
            }
        }
    }

    /**
     * Reports the new version, then shows the success layout, clears the OTA flags and asks the
     * view model to reconnect, in that order.
     */
    fun onUpgradeSuccess() {
        Logger.d("onSuccessMessage ")
        upgradeState = 2
        viewModel.reportFirmwareVersion()
        showUpgradeSuccess()
        DeviceInfoModule.getInstance().isOta = false
        DeviceInfoModule.getInstance().isOtaDisconnect = false
        viewModel.reconnectDevice2()
    }
}
